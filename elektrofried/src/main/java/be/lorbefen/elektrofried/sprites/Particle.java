package be.lorbefen.elektrofried.sprites;

import be.lorbefen.elektrofried.painters.ParticlePainter;

import java.awt.Color;

import org.jdesktop.swingx.painter.Painter;

public class Particle implements Sprite<Particle> {

    /** x position with origin at top left */
    private double x1;
    /** y position with origin at top left  */
    private double y1;
    /** particle radius */
    private double radius;
    private Color color;

    private Painter<Particle> painter;

    /**
     * Leaves the position at 0 and the color null; each particle gets its own painter instance.
     */
    protected Particle(double radius) {
        this.painter = new ParticlePainter();
        this.setRadius(radius);
    }

    /**
     * x1 and y1 are stored as the top-left corner, so the given centre is shifted by the radius;
     * centre (10, 10) with radius 5 stores (5, 5).
     */
    public Particle(double x1, double y1, double radius) {
        this(radius);
        this.setX1(x1 - radius);
        this.setY1(y1 - radius);
        this.setColor(Color.black);
    }

    @Override
    public double getX1() {
        return x1;
    }

    @Override
    public double getY1() {
        return y1;
    }

    public double getCenterX() {
        return x1 + getRadius();
    }

    public double getCenterY() {
        return y1 + getRadius();
    }

    @Override
    public double getWidth() {
        return getRadius() * 2d;
    }

    @Override
    public double getHeight() {
        return getRadius() * 2d;
    }

    @Override
    public Painter<Particle> getPainter() {
        return painter;
    }

    public void setPainter(Painter<Particle> painter) {
        this.painter = painter;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    /**
     * Collision detection between two sprites
     * Method assumes both sprites are circular
     *
     * @param particle sprite to check collision against
     * @return true for collision
     */
    public boolean checkCollision(Particle particle) {

        // calculate distance between both centra
        double d1 = (getX1() + getRadius()) - (particle.getX1() + particle.getRadius());
        double d2 = (getY1() + getRadius()) - (particle.getY1() + particle.getRadius());

        double d = Math.sqrt((d1 * d1) + (d2 * d2));
        double distance = getRadius() + particle.getRadius();

        // Strict comparison, so circles that just touch at a distance equal to the radius sum do
        // not collide; a particle with a positive radius always collides with itself.
        if (d < distance) {
            // there is a collision
            return true;
        }
        return false;
    }
}
