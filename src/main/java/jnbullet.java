import java.awt.Image;

/**
 * Implements bullets.
 */
final class jnbullet extends jnmovingobject {

    /** Default speed.*/
    static final int defaultSpeed = 6;

    /** Default image width.*/
    static final int defaultWidth = 4;

    /** Default image height.*/
    static final int defaultHeight = 6;

    /** Game object.*/
    jngame game;

    /**
     * Bullet constructor.
     * @param game game object.
     * @param image image.
     * @param X initial X.
     * @param Y initial Y.
     */
    public jnbullet(jngame game, Image image, int X, int Y) {
        // Initialize the bullet at the given position, moving up
        super(game, image, defaultWidth, defaultHeight, X, Y, 0, -defaultSpeed);
        this.game = game;
    }

    /**
     * Moves the bullet.
     */
    public void live() {
        // Bullets start with DY -6. DY becomes positive only after setY bounces off the top, so a
        // bullet dies at the top or at the first block it touches.
        super.live();
        // If the bullet bounced off the top limit or hit a block, kill it.
        if (dY > 0 || game.hitBlock(X + width / 2, Y, false)) {
            die();
        }
    }
} // Class jnbullet
