package be.lorbefen.elektrofried.sprites;

import be.lorbefen.elektrofried.game.ElektroFriedGame;

import java.awt.Color;

public class Elektron extends Particle {


    public static final double DEFAULT_SPEED_INCREASE = 0.05d;
    /**
     * movement speed of the elektron
     * higher the value faster the elektron will move around
     */
    protected double speed;

    /**
     * orbit radius of this electron along the x axis
     */
    private double orbitRadiusX;

    /**
     * orbit radius of this electron along the y axis
     */
    private double orbitRadiusY;

    private final double centerX;
    private final double centerY;

    public Elektron(double centerX, double centerY, double orbitRadiusX, double orbitRadiusY, double defaultSpeed, double radius) {

        super(radius);
        this.centerX = centerX;
        this.centerY = centerY;
        this.orbitRadiusX = orbitRadiusX;
        this.orbitRadiusY = orbitRadiusY;

        // This runs before speed is assigned, which is harmless because the phase at angle 0 is 0,
        // placing the electron at (centerX + orbitRadiusX, centerY).
        setCoordinates(0d);
        // Adds a random extra in [0, 0.05), so electrons sharing a default speed run at different
        // rates.
        this.speed = defaultSpeed + (Math.random() * DEFAULT_SPEED_INCREASE);

        setColor(Color.red);
    }


    /**
     * calculate next x position for the elektron
     *
     * @param angle angle of the position on the circle
     */
    public void setXCoordinate(double angle) {
        // The phase is 40 * angle * speed radians, so angle 1 at speed 0.05 gives phase 2; X and Y
        // share the phase and trace an ellipse.
        super.setX1(getCenterX() + getOrbitRadiusX() * Math.cos((ElektroFriedGame.SPEED_MULTIPLIER * angle) * getSpeed()));
    }

    /**
     * calculate next y position for the elektron
     *
     * @param angle angle of the position on the circle
     */
    public void setYCoordinate(double angle) {
        super.setY1(getCenterY() + getOrbitRadiusY() * Math.sin((ElektroFriedGame.SPEED_MULTIPLIER * angle) * getSpeed()));
    }

    @Override
    public double getCenterX() {
        return centerX;
    }

    @Override
    public double getCenterY() {
        return centerY;
    }

    public double getOrbitRadiusX() {
        return orbitRadiusX;
    }

    public double getOrbitRadiusY() {
        return orbitRadiusY;
    }

    public void setOrbitRadius(double orbitRadius) {
        this.orbitRadiusX = orbitRadius;
        this.orbitRadiusY = orbitRadius;
    }

    public void setOrbitRadiusX(double orbitRadiusX) {
        this.orbitRadiusX = orbitRadiusX;
    }

    public void setOrbitRadiusY(double orbitRadiusY) {
        this.orbitRadiusY = orbitRadiusY;
    }

    public void setCoordinates(double angle) {
        setXCoordinate(angle);
        setYCoordinate(angle);
    }

    /**
     * The radii are set before the position is recomputed, so the new point uses them.
     */
    public void setCoordinates(double angle, double orbitRadiusX, double orbitRadiusY) {
        setOrbitRadiusX(orbitRadiusX);
        setOrbitRadiusY(orbitRadiusY);
        setCoordinates(angle);
    }

    public void setCoordinates(double angle, double orbitRadius) {
        setOrbitRadius(orbitRadius);
        setCoordinates(angle);
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

}
