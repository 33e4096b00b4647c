import java.awt.Image;

/**
 * Implements the balls.
 */
final class jnball extends jnmovingobject {

    /** Default speed.*/
    static final int defaultSpeed = 6;

    /** Default image width.*/
    static final int defaultWidth = 12;

    /** Default image height.*/
    static final int defaultHeight = 12;

    /** Default image (normal ball).*/
    static final int defaultImage = 0;

    /** Current ball speed.*/
    protected int speed;

    /** Ball launched.*/
    protected boolean launched = false;

    /** Glue mode.*/
    protected boolean glueMode = false;

    /** Killer mode.*/
    protected boolean killMode = false;

    /** Default DX.*/
    protected int defaultDX = 3;

    /** Ball X relative to the paddle.*/
    protected int posX = 0;
    /** Ball Y relative to the paddle.*/
    protected int posY = 0;
    /** Ball and killer images.*/
    Image[] images;

    /** Game object.*/
    jngame game;

    /** Paddle object.*/
    jnpaddle paddle;

    /**
     * Ball constructor.
     * @param game game object.
     * @param paddle paddle object.
     * @param images balls' images.
     */
    public jnball(jngame game, jnpaddle paddle, Image[] images) {
        // Build the ball with first image, initial size, and positon
        super(game, images[defaultImage], defaultWidth, defaultHeight,
          paddle.getX() + paddle.getWidth() / 2, paddle.getY() - defaultHeight,
          0, 0);
        // This class keeps its own game and paddle fields next to the ones in jnobject.
        this.game = game;
        this.paddle = paddle;
        this.images = images;
        speed = defaultSpeed;
        // posX centers the ball on the paddle and posY sits it just above the paddle top. For a
        // 40-wide paddle and a 12-wide ball: posX = (40 - 12) / 2 = 14, posY = -12.
        posX = (this.paddle.getWidth() - width) / 2;
        posY = -height;
    }

    /**
     * Ball constructor.
     * @param game game object.
     * @param paddle paddle object.
     * @param images balls' images.
     * @param ball ball to clone.
     * @param sign DX sign.
     */
    public jnball(jngame game, jnpaddle paddle, Image[] images, jnball ball,
      int sign) {
        // Build the ball with first image, initial size, and positon
        super(game, images[defaultImage], defaultWidth, defaultHeight,
          ball.getX(), ball.getY(), 0, 0);
        this.game = game;
        this.paddle = paddle;
        this.images = images;
        speed = defaultSpeed;
        posX = (this.paddle.getWidth() - width) / 2;
        posY = -height;
        // Initialize DX according to sign and DY
        if (sign == 1) {
            // The copy starts at the source ball's position. Its DX is one more (sign 1) or one
            // less (any other sign) than the source's, and it keeps the source's vertical
            // direction.
            setBallDX(ball.getDX() + 1, ball.getDY() < 0);
        } else {
            setBallDX(ball.getDX() - 1, ball.getDY() < 0);
        }
        // Marked launched so the copy moves freely instead of sticking to the paddle.
        launched = true;
    }

    /**
     * Launches the ball from the paddle.
     */
    public void launch() {
        // With glue, launch only releases the ball and keeps the velocity set at the last paddle
        // hit. Without glue it plays the start sound and sends the ball up with defaultDX.
        if (!glueMode) {
            // No glue: start a new ball and play sound
            game.playStart();
            setBallDX(defaultDX, true);
        }
        launched = true;
    }

    /**
     * Move the ball with collision detection.
     */
    public void live() {
        int oldX = X;
        int oldY = Y;
        // If the ball wasn't launched, move at the paddle's position
        if (!launched) {
            // An unlaunched ball is carried along with the paddle at offset (posX, posY).
            X = paddle.getX() + posX;
            Y = paddle.getY() + posY;
        }
        // Move the ball in the game area (it dies below the bottom limit)
        super.live();
        // If the ball is launched
        if (launched) {
            // Check if the ball touches the paddle
            if (dY > 0) {
                // The paddle is tested only while the ball moves down, at the ball's bottom-center
                // point.
                if (paddle.isHit(X + width / 2, Y + height)) {
                    if (glueMode) {
                        // Glue mode: launched is set to false to
                        // (re)memorize the current relative position
                        // between ball and paddle
                        launched = false;
                        // Remembers where the ball landed on the paddle so it stays there until
                        // the next launch.
                        posX = X - paddle.getX();
                        posY = Y - paddle.getY();
                    }
                    // Virtually hit the paddle and update DX and DY
                    // accordingly. DX = position relative to the center
                    setBallDX(paddle.hit(X + width / 2, dX, speed), true);
                } else if (game.hitBlock(X + width / 2, Y + height, killMode)) {
                    // Hit a block at the bottom: invert vertical speed
                    invertDY();
                }
            } else {
                // Going up: check if the ball hit a block (top)
                if (game.hitBlock(X + width / 2, Y, killMode)) {
                    invertDY();
                }
            }
            // The horizontal check is separate from the vertical one, so a single step can flip
            // both DX and DY, as when hitting a corner.
            if (dX < 0) {
                // Going left: check if the ball hit a block (left side)
                if (game.hitBlock(X, Y + height / 2, killMode)) {
                    invertDX();
                }
            } else {
                // Going right: check if the ball hit a block (right side)
                if (game.hitBlock(X + width, Y + height / 2, killMode)) {
                    invertDX();
                }
            }
        }
    }

    /**
     * Sets the speed as a function of DX.
     *
     * @param x DX.
     * @param up Vertical speed is < 0.
     */
    public void setBallDX(int x, boolean up) {
        dX = x;
        // DY is set so that DX² + DY² stays close to speed², truncated, with a minimum of 1 so the
        // ball never moves flat. For speed 6 and DX 3: sqrt(36 - 9) ≈ 5.2, so DY = 5. If |DX|
        // equals speed, DY is 1.
        dY = (int)Math.max(Math.sqrt(speed * speed - dX * dX), 1);
        // Make the ball go up
        if (up) {
            dY = -dY;
        }
    }

    /**
     * Update speed.
     *
     * @param x New speed.
     */
    public void setSpeed(int x) {
        // DX and DY are not recomputed here; the new speed takes effect at the next setBallDX
        // call.
        speed = x;
    }

    /**
     * Set glue.
     *
     * @param glue Glue mode on/off.
     */
    public void setGlue(boolean glue) {
        glueMode = glue;
    }

    /**
     * Set killer.
     *
     * @param killer Killer mode on/off.
     */
    public void setKiller(boolean killer) {
        killMode = killer;
        if (killMode) {
            // Killer mode switches to images[1]. The size stays the same, and change() recomputes
            // the movement limits.
            change(images[1], defaultWidth, defaultHeight);
        } else {
            change(images[defaultImage], defaultWidth, defaultHeight);
        }
    }

    /**
     * Randomly initialize DX at startup.
     */
    public void setRandomDX() {
        // (speed - 1) * [-1, 1), truncated toward zero: for speed 6, DX falls between -4 and 4.
        // false starts the ball moving down.
        setBallDX((int)((speed - 1) * (2 * Math.random() - 1)), false);
    }

    /**
     * Returns the current ball speed.
     *
     * @return Speed.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Checks if the ball is launched or not.
     *
     * @return Boolean launch status.
     */
    public boolean isLaunched() {
        return launched;
    }
} // Class jnball
