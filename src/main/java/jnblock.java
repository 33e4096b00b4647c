import java.awt.Image;

/**
 * Implements one block in the block playing area.
 */
final class jnblock extends jnobject {

    /** Block default width.*/
    static final int defaultWidth = 24;

    /** Block default height.*/
    static final int defaultHeight = 16;

    /** Block default image.*/
    static final int defaultImage = 0;

    /** Block resistance (extra hits before the block is destroyed).*/
    protected int resistance;

    /** Block column.*/
    protected int column;

    /** Block row.*/
    protected int row;

    /**
     * Block constructor.
     *
     * @param game Game object.
     * @param image Block image.
     * @param column Block column.
     * @param row Block row.
     * @param resistance Block resistance.
     */
    public jnblock(jngame game, Image image, int column, int row,
      int resistance) {
        // Build a block with given initial position
        super(game, image, defaultWidth, defaultHeight, column * defaultWidth,
          row * defaultHeight);
        // Resistance counts the extra hits: a block with resistance r is destroyed by hit r + 1.
        this.resistance = resistance;
    }

    /**
     * Blocks do not move.
     */
    public void live() {
    }

    /**
     * Draws the block in the offline background buffer (no synchronization).
     */
    public void draw() {
        // Blocks are drawn into the background buffer, which every frame starts from, so they stay
        // visible although live() draws nothing.
        game.drawPermanentImage(image, X, Y);
    }

    /**
     * Erases the block from the offline background buffer (no synchronization).
     */
    public void clear() {
        game.clearPermanentImage(X, Y, width, height);
    }

    /**
     * Hits a block. Sets its resitance to a lower level.
     */
    public void die() {
        // At resistance 0 the block is erased and marked dead; otherwise the hit only lowers its
        // resistance.
        if (resistance == 0) {
            clear();
            super.die();
        } else {
            resistance--;
        }
    }

    /**
     * Hit a block: kill. This method directly calls the corresponding
     * jnobject method and does not affect the resistance (killer bonus).
     *
     * @return True if the block's resistance is not negative.
     */
    public boolean kill() {
        // Removes the block whatever its resistance. It returns false only if resistance was
        // negative.
        clear();
        super.die();
        return resistance >= 0;
    }

    /**
     * Hit a block: calls the corresponding jnobject method and affect the
     * resistance. Plays the touch or hit sound.
     * @return True if the block was destroyed.
     */
    public boolean hit() {
        // The touch sound plays if the block survived the hit, and the hit sound if it was
        // destroyed.
        die();
        if (alive) {
            game.playTouch();
        } else {
            game.playHit();
        }
        return !alive;
    }
} // Class jnblock
