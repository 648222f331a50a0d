/*
 * Sprite made of particles, which CloudPainter draws one at a time.
 */
package be.lorbefen.elektrofried.sprites;

import java.util.List;

public interface Cloud extends Sprite<Cloud> {

    List<Particle> getParticles();
}
