import java.awt.Image;

/**
 * Abstract class for any kind of displayable object in the game.
 * Objects update (move), draw and die.
 */
abstract class jnobject {

    /** Image width.*/
    protected int width;

    /** Image height.*/
    protected int height;

    /** Initial X coordinate.*/
    protected int X0;

    /** Initial Y coordinate.*/
    protected int Y0;

    /** X coordinate.*/
    protected int X;

    /** Y coordinate.*/
    protected int Y;

    /** Minimum X coordinate.*/
    protected int minX;

    /** Maximum X coordinate.*/
    protected int maxX;

    /** Minimum Y coordinate.*/
    protected int minY;

    /** Maximum Y coordinate.*/
    protected int maxY;

    /** True while the object is alive.*/
    protected boolean alive;

    /** Reference to the game panel.*/
    jngame game;

    /** Image for this object.*/
    Image image;

    /**
     * Object constructor.
     * @param game Game object.
     * @param image Object image.
     * @param width Image width.
     * @param height Image height.
     * @param X0 X coordinate.
     * @param Y0 Y coordinate.
     */
    public jnobject(jngame game, Image image, int width, int height, int X0,
      int Y0) {
        this.game = game;
        this.image = image;
        this.width = width;
        this.height = height;
        this.X0 = X0;
        this.Y0 = Y0;
        X = X0;
        Y = Y0;
        // Compute limits from the game area size
        minX = 0;
        // The limits keep the whole image inside the game area. For example, a 12-wide object in a
        // 200-wide area has maxX = 188.
        maxX = this.game.getWidth() - this.width;
        minY = 0;
        maxY = this.game.getHeight() - this.height;
        // Initialize display variable and draw the object
        alive = true;
        // draw() runs from this constructor, before any subclass constructor body. Overrides of
        // draw() may only use fields that are set at this point.
        draw();
    }

    /**
     * Updates the coordinates.
     *
     * @param x New X coordinate.
     * @param y New Y coordinate.
     */
    public void setXY(int x, int y) {
        // setX and setY are overridable, so moving objects bounce or die here instead of being
        // clamped.
        setX(x);
        setY(y);
    }

    /**
     * Updates the abscissa.
     *
     * @param x New X coordinate.
     */
    public void setX(int x) {
        // Out-of-range values are clamped silently.
        if (x > maxX) {
            X = maxX;
        } else if (x < minX) {
            X = minX;
        } else {
            X = x;
        }
    }

    /**
     * Updates the ordinate.
     *
     * @param y New Y coordinate.
     */
    public void setY(int y) {
        if (y > maxY) {
            Y = maxY;
        } else if (y < minY) {
            Y = minY;
        } else {
            Y = y;
        }
    }

    /**
     * Resets the X and Y coordinates.
     */
    public void reset() {
        // Restores the starting position without clamping it.
        X = X0;
        Y = Y0;
    }

    /**
     * Redraws the object.
     */
    public void draw() {
        game.drawImage(image, X, Y);
    }

    /**
     * Redraws the object if it is still alive. Derived classes may redefine
     * this method.
     */
    public void live() {
        if (alive) {
            draw();
        }
    }

    /**
     * Destroys the object (i.e. sets the alive flag to false).
     */
    public void die() {
        alive = false;
    }

    /**
     * Checks if the given coordinates fall within the object area.
     *
     * @param x X coordinate to check.
     * @param y Y coordinate to check.
     * @return Boolean value.
     */
    public boolean isHit(int x, int y) {
        // The edges are excluded by the strict comparisons, and a dead object is never hit.
        return (alive && x > X && x < X + width && y > Y && y < Y + height);
    }

    /**
     * Changes the image and size.
     *
     * @param image New image.
     * @param width New width.
     * @param height New height.
     */
    public void change(Image image, int width, int height) {
        // The position is not adjusted: X or Y may lie beyond the new limits until the next setX
        // or setY.
        this.image = image;
        this.width = width;
        this.height = height;
        // Compute limits from the game area size
        minX = 0;
        maxX = game.getWidth() - this.width;
        minY = 0;
        maxY = game.getHeight() - this.height;
    }

    /**
     * Checks if the object is alive.
     *
     * @return Boolean value.
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * Returns the width.
     *
     * @return Width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height.
     *
     * @return Height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the abscissa.
     *
     * @return X coordinate.
     */
    public int getX() {
        return X;
    }

    /**
     * Returns the ordinate.
     *
     * @return Y coordinate.
     */
    public int getY() {
        return Y;
    }
} // Class jnobject
