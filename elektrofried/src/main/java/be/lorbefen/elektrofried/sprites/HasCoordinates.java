package be.lorbefen.elektrofried.sprites;

/**
 * Interface for objects with coordinates
 */
public interface HasCoordinates {


    /**
     * x coordinate
     *
     * @return x position on the xAxis
     */
    double getX1();

    /**
     * y coordinate
     *
     * @return position on the yAxis
     */
    double getY1();

}
