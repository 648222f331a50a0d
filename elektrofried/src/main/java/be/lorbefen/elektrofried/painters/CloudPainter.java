/*
 * Draws a cloud by handing each of its particles to that particle's own painter, so how each
 * particle looks is set on the particle and not here.
 */
package be.lorbefen.elektrofried.painters;

import be.lorbefen.elektrofried.sprites.Cloud;
import be.lorbefen.elektrofried.sprites.Particle;

import java.awt.Graphics2D;

import org.jdesktop.swingx.painter.Painter;

public class CloudPainter<T extends Cloud> implements Painter<Cloud> {


    @Override
    public void paint(Graphics2D g, Cloud elektronCloud, int width, int height) {

        for (Particle particle : elektronCloud.getParticles()) {

            Painter<Particle> elektronPainter = particle.getPainter();
            // The two int slots that Painter names width and height carry the particle's top-left
            // position, truncated toward zero.
            elektronPainter.paint(g, particle, (int) particle.getX1(), (int) particle.getY1());
        }

    }
}
