/*
 * Holds electrons orbiting one shared center and checks collisions against all of them. The
 * constructor adds the requested count through addElektron, which alternates between wide and tall
 * orbits based on the current count. Painting goes through a CloudPainter, which passes each
 * electron to its own painter.
 */
package be.lorbefen.elektrofried.sprites;

import be.lorbefen.elektrofried.painters.CloudPainter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.painter.Painter;

public class ElektronCloud implements Cloud {
    private List<Particle> elektrons = new ArrayList<Particle>();
    private Painter<Cloud> painter = new CloudPainter<Cloud>();

    private double centerX;
    private double centerY;


    /**
     * movement speed of the elektron
     * higher the value faster the elektron will move around
     */
    private double speed;


    public ElektronCloud (int centerX, int centerY, int amount, double speed) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.speed = speed;

        for (int i = 0; i < amount; i++) {
            // Each electron still gets its own small random speed increase inside Elektron.
            this.addElektron(Color.red, speed);
        }
    }


    public void addElektron (Color color) {
        addElektron(color, getSpeed());
    }

    public void addElektron (Color color, double speed) {
        double diff1;
        double diff2;

        // Count 0 (even) gives an x radius of 150 to 350 and a y radius of 100 to 200. Count 1
        // (odd) gives an x radius of 100 to 200 and a y radius of 150 to 350.
        if (getParticleAmount() % 2 == 1) {
            diff1 = 50d + (Math.random() * 200);
            diff2 = (Math.random() * 100);
        } else {
            diff1 = (Math.random() * 100);
            diff2 = 50d + (Math.random() * 200);
        }

        // diff2 feeds the x radius and diff1 feeds the y radius; each electron has radius 5.
        Elektron e = new Elektron(centerX, centerY, 100 + diff2, 100 + diff1, speed, 5);
        e.setColor(color);
        elektrons.add(e);
    }

    public double getSpeed() {
        return speed;
    }


    /**
     * calculates collision on the particles of this cloud
     *
     * @param sprite sprite to check collision for
     * @return true for collision
     */
    public boolean checkCollision(Particle sprite) {
        boolean result = false;
        for (Particle particle : getParticles()) {
           // Uses |= so every particle is tested; true if any overlaps, false for an empty cloud.
           result |= particle.checkCollision(sprite);
        }

        return result;
    }


    @Override
    public Painter<Cloud> getPainter() {
        return painter;
    }

    public void setPainter(Painter<Cloud> painter) {
        this.painter = painter;
    }

    @Override
    public double getX1() {
        return centerX;
    }

    @Override
    public double getY1() {
        return centerY;
    }

    /**
     * The cloud reports no size; only its particles have extent.
     */
    @Override
    public double getWidth() {
        return 0d;
    }

    @Override
    public double getHeight() {
        return 0d;
    }

    @Override
    public List<Particle> getParticles() {
        // Returns the live list, so changes made through it change the cloud.
        return elektrons;
    }

    public int getParticleAmount() {
        return getParticles().size();
    }
}
