/*
 * Drawable object with position, size and a painter typed to it.
 */
package be.lorbefen.elektrofried.sprites;

import org.jdesktop.swingx.painter.Painter;

public interface Sprite<T> extends HasCoordinates {

    double getWidth();
    double getHeight();
    Painter<T> getPainter();

}
