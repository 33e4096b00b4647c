import java.awt.Image;

/**
 * Implements the capsule (pill) objects.
 */
final class jnpill extends jnmovingobject {

    /** Default speed.*/
    static final int defaultSpeed = 3;

    /** Default width.*/
    static final int defaultWidth = 16;

    /** Default height.*/
    static final int defaultHeight = 8;

    /** Number of image frames.*/
    protected int pillNbFrames;

    /** Animation step.*/
    protected double pillStep = 0.25;

    /** Current animation frame.*/
    protected double pillFrame;

    /** Pill value passed to the game when caught.*/
    protected int pillValue; 

    /** Capsule images.*/
    Image[] images;

    /** Game object.*/
    jngame game;

    /** Paddle object.*/
    jnpaddle paddle;

    /**
     * Pill constructor.
     * @param game game object.
     * @param paddle paddle object.
     * @param images pill images.
     * @param pillValue pill value.
     * @param X0 pill x position.
     * @param Y0 pill y position.
     */
    public jnpill(jngame game, jnpaddle paddle, Image[] images, int pillValue, int X0, int Y0) {
        // Build the capsule with initial image, size, and positon
        super(game, images[0], defaultWidth, defaultHeight, X0, Y0, 0, defaultSpeed);
        this.game = game;
        this.paddle = paddle;
        this.images = images;
        // The animation cycles through all of the given images.
        pillNbFrames = this.images.length;
        this.pillValue = pillValue;
        pillFrame = 0;
    }

    /**
     * Moves the capsule. Checks to see if the paddle got the capsule.
     */
    public void live() {
        // Change pill image each pillStep
        pillFrame += pillStep;
        // With pillStep 0.25, each image is shown for 4 calls, so n images make a 4n-call cycle.
        if (pillFrame >= pillNbFrames) {
            pillFrame = 0;
        }
        // Only the image changes; the size stays the same, so the limits stay the same.
        change(images[(int)pillFrame], defaultWidth, defaultHeight);
        super.live();
        // If the capsule hits the paddle, kill the capsule and handle the pill
        if (paddle.isHit(X + width / 2, Y + height)) {
            game.playHit();
            game.pillEvent(pillValue);
            // The pill dies right after its event so it cannot be caught twice.
            die();
        }
    }
} // Class jnpill
