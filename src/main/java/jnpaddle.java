import java.awt.Image;

/**
 * Implements the paddle. The paddle is made of one image and moves
 * horizontally, following the mouse, the keys or the ball.
 */
final class jnpaddle extends jnobject {

    /** Default image width.*/
    static final int defaultWidth = 40;

    /** Default image width (larger paddle).*/
    static final int defaultWidthBig = 48;

    /** Default image width (smaller paddle).*/
    static final int defaultWidthSmall = 32;

    /** Default image height.*/
    static final int defaultHeight = 12;

    /** Default image.*/
    static final int defaultImage = 0;

    /** Number of pixels per step for the paddle.*/
    protected int stepLength = 8;

    /** Minimum X.*/
    protected int minX;

    /** Maximum X.*/
    protected int maxX;

    /** New X coordinate.*/
    protected int newX;

    /** Game is running in demo mode.*/
    protected boolean demo;

    /** Game object.*/
    jngame game;

    /** Images for the paddle.*/
    Image[] images;

    /**
     * Paddle constructor.
     * @param game game object.
     * @param images paddle images.
     * @param bottomOffset y position in bottom offset.
     * @param demo if the game is running in demo mode.
     */
    public jnpaddle(jngame game, Image[] images, int bottomOffset,
      boolean demo) {
        // Build the paddle with initial image, size, and position
        super(game, images[defaultImage], defaultWidth, defaultHeight, 
          (game.getWidth() - defaultWidth) / 2, game.getHeight() - bottomOffset);
        // This class keeps its own game field next to the one in jnobject.
        this.game = game;
        this.images = images;
        this.demo = demo;
        // Compute limits
        minX = 0;
        maxX = this.game.getWidth() - defaultWidth;
        // The paddle stays where it is until some follow method sets a new target.
        newX = X;
    }

    /**
     * Moves the paddle to the requested position (newX) and redraws it.
     */
    public void live() {
        // The target is clamped by the limits kept by change(), so a resized paddle stays inside
        // the area.
        setX(newX);
        super.live();
    }

    /**
     * Hits the paddle at the given coordinates. Updates the ball speed
     * depending upon the position.
     *
     * @param ballX Ball X coordinate.
     * @param ballDX Ball horizontal speed.
     * @param ballSpeed Ball speed.
     * @return New horizontal speed.
     */
    public int hit(int ballX, int ballDX, int ballSpeed) {
        // Compute the new X speed (between -ballSpeed and ballSpeed)
        int newBallDX = 2 * ballSpeed * (ballX - X - width / 2) / width;
        // Play sound - if X is 0, keep current DX
        game.playTouch();
        // DX = 2 * ballSpeed * (offset from paddle center) / width, truncated toward zero. For
        // width 40 and speed 6, a hit 10 px right of center gives 2*6*10/40 = 3; the edges give
        // about ±6. A result of 0 keeps the incoming DX, so the ball never bounces straight up.
        return (newBallDX != 0) ? newBallDX : ballDX;
    }

    /**
     * Moves the paddle to the same coordinates as the ball (i.e. directly
     * below).
     *
     * @param x Ball X coordinate (abscissa of its center).
     */
    public void followBall(int x) {
        // Centers the paddle under x; clamping happens in live().
        newX = x - width / 2;
    }

    /**
     * Moves the paddle from the given abscissa.
     *
     * @param x Mouse X coordinate.
     */
    public void followMouse(int x) {
        // Centers the paddle under the mouse; clamping happens in live().
        newX = x - width / 2;
    }

    /**
     * Moves the paddle from left to right and the other way around.
     *
     * @param x X multiplicator (step length).
     */
    public void followKeys(int x) {
        // Moves relative to the current X, 8 px for each unit of x; clamping happens in live().
        newX = X + x * stepLength;
    }

    /**
     * Sets normal image and size to the paddle.
     */
    public void setNormal() {
        change(images[defaultImage], defaultWidth, defaultHeight);
    }

    /**
     * Sets smaller image and size to the paddle.
     */
    public void setSmall() {
        // The images array needs at least 4 entries: 1 small, 2 big, 3 fire.
        change(images[1], defaultWidthSmall, defaultHeight);
    }

    /**
     * Sets larger image and size to the paddle.
     */
    public void setBig() {
        change(images[2], defaultWidthBig, defaultHeight);
    }

    /**
     * Sets fire image and normal size to the paddle.
     */
    public void setFire() {
        change(images[3], defaultWidth, defaultHeight);
    }
} // Class jnpaddle
