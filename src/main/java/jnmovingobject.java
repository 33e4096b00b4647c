import java.awt.Image;

/**
 * Implements movable and resizable objects (pills, balls, ...) Such an
 * object interacts with the other objects.
 */
abstract class jnmovingobject extends jnobject {

    /** Initial DX.*/
    protected int dX0;

    /** Initial DY.*/
    protected int dY0;

    /** Current DX.*/
    protected int dX;

    /** Current DY.*/
    protected int dY;

    /**
     * Object constructor.
     *
     * @param game Game object.
     * @param image Object image.
     * @param width Width.
     * @param height Height.
     * @param X0 Initial (and current) X coordinate.
     * @param Y0 Initial (and current) Y coordinate.
     * @param dX0 Initial (and current) DX.
     * @param dY0 Initial (and current) DY.
     */
    public jnmovingobject(jngame game, Image image, int width, int height,
      int X0, int Y0, int dX0, int dY0) {
        super(game, image, width, height, X0, Y0);
        this.dX0 = dX0;
        this.dY0 = dY0;
        // The starting velocity is kept in dX0/dY0 so that reset() can restore it.
        dX = dX0;
        dY = dY0;
    }

    /**
     * Destroys the object (i.e. sets dX and dY to zero).
     */
    public void die() {
        // Stops the motion so a dead object no longer moves.
        dX = 0;
        dY = 0;
        super.die();
    }

    /**
     * Updates image X coordinate within areas.
     *
     * @param x New abscissa.
     */
    public void setX(int x) {
        // Keeps the object inside the area and bounces it horizontally at either side.
        if (x > maxX) {
            X = maxX;
            invertDX();
        } else if (x < minX) {
            X = minX;
            invertDX();
        } else {
            X = x;
        }
    }

    /**
     * Updates image Y coordinate.
     *
     * @param y New ordinate.
     */
    public void setY(int y) {
        // Going past the bottom limit kills the object instead of bouncing it; Y keeps its last
        // value.
        if (y > maxY) {
            die();
        } else if (y < minY) {
            // At the top the object is clamped to minY and bounces down.
            Y = minY;
            invertDY();
        } else {
            Y = y;
        }
    }

    /**
     * Updates image DX and DY.
     *
     * @param dX New DX.
     * @param dY New DY.
     */
    public void setDXDY(int dX, int dY) {
        this.dX = dX;
        this.dY = dY;
    }

    /**
     * Updates image DX.
     *
     * @param dX New DX.
     */
    public void setDX(int dX) {
        this.dX = dX;
    }

    /**
     * Updates image DY.
     *
     * @param dY New DY.
     */
    public void setDY(int dY) {
        this.dY = dY;
    }

    /**
     * Change DX and DY signs (useful for instance for bounces in corners).
     */
    public void invertDXDY() {
        dX = -dX;
        dY = -dY;
    }

    /**
     * Change DX sign (useful for vertical bounces).
     */
    public void invertDX() {
        dX = -dX;
    }

    /**
     * Change DY sign (useful for horizontal bounces).
     */
    public void invertDY() {
        dY = -dY;
    }

    /**
     * Resets the DX and DY coordinates.
     */
    public void reset() {
        // Restores both the starting velocity and the starting position. The alive flag is left as
        // it is.
        dX = dX0;
        dY = dY0;
        super.reset();
    }

    /**
     * Updates the moving object coordinates (X and Y) and redraws the image if
     * the object is still alive.
     */
    public void live() {
        // alive is tested once: if setY kills the object, it is still drawn this tick at its last
        // Y.
        if (alive) {
            setX(X + dX);
            setY(Y + dY);
            draw();
        }
    }

    /**
     * Returns the current X speed.
     *
     * @return DX.
     */
    public int getDX() {
        return dX;
    }

    /**
     * Returns the current Y speed.
     *
     * @return DY.
     */
    public int getDY() {
        return dY;
    }
} // Class jnmovingobject
