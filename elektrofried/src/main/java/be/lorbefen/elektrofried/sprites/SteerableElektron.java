/*
 * Blue electron that keeps a target orbit radius, starting from its x orbit radius. Callers can
 * set the target or shift it by whole steps, and each change is printed to standard output.
 */
package be.lorbefen.elektrofried.sprites;

import java.awt.Color;

public class SteerableElektron extends Elektron {

    private double targetRadius;

    public SteerableElektron(double centerX, double centerY, double orbitRadiusX, double orbitRadiusY, double defaultSpeed, int radius) {

        super(centerX, centerY, orbitRadiusX, orbitRadiusY, defaultSpeed, radius);
        setTargetRadius(orbitRadiusX);
        setColor(Color.blue);
    }

    public double getTargetRadius() {
        return targetRadius;
    }

    public void setTargetRadius(double targetRadius) {
        this.targetRadius = targetRadius;
        System.out.println("new target radius " + targetRadius);
    }

    /**
     * A negative increase lowers the target; the orbit radii are left unchanged.
     */
    public void changeTargetRadius(int increase) {
        this.targetRadius += increase;
        System.out.println("new target radius " + targetRadius);
    }
}
