/*
 * Paints a particle as a filled circle in its colour and keeps a short history of the positions it
 * was handed. The history and its opacities are created on the first paint and kept per painter
 * instance.
 */
package be.lorbefen.elektrofried.painters;

import be.lorbefen.elektrofried.sprites.Particle;

import java.awt.Graphics2D;

import org.jdesktop.swingx.painter.Painter;

public class ParticlePainter  implements Painter<Particle> {

    /**
     * Newest position sits at index 0; -1 marks a slot not yet filled.
     */
    private int[] prevMoveX;
    private int[] prevMoveY;
    private float[] trailOpacity;

    @Override
    public void paint(Graphics2D graphics, Particle sprite, int x1, int y1) {

        graphics.setColor(sprite.getColor());
        // A 0 to 360 degree arc fills the whole ellipse inside the box at the rounded top-left
        // corner, sized two radii square.
        graphics.fillArc((int) Math.round(sprite.getX1()), (int) Math.round(sprite.getY1()), (int) sprite.getWidth(), (int) sprite.getHeight(), 0, 360);

        final int blurSize = 1;
        // Lazy setup runs once, on the first paint of this painter.
        if (prevMoveX == null) {
            prevMoveX = new int[blurSize];
            prevMoveY = new int[blurSize];
            trailOpacity = new float[blurSize];
            float incrementalFactor = 0.2f/(blurSize + 1);

            for (int i = 0; i < blurSize; i++) {
                prevMoveX[i] = -1;
                prevMoveY[i] = -1;
                // With blurSize 1 the factor is 0.2/2 = 0.1, so trailOpacity[0] = 0.2 - 0.1 - 0 =
                // 0.1.
                trailOpacity[i] = 0.2f - incrementalFactor - i * incrementalFactor;
            }
        }

        // previous positions are read but no trail is drawn
        for (int i = 0; i < blurSize; i++) {
            int x = prevMoveX[i];
        }

        // Shifts each entry one slot older, dropping the oldest; with one slot this loop does not
        // run.
        for (int i = blurSize - 1; i > 0; i--) {
            prevMoveX[i] = prevMoveX[i-1];
            prevMoveY[i] = prevMoveY[i-1];
        }
        // The passed coordinates become the newest history entry.
        prevMoveX[0] = x1;
        prevMoveY[0] = y1;

    }
}
