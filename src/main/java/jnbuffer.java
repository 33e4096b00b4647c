import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.MemoryImageSource;

/**
 * Double buffered panel providing offline images. Two offline buffers are used:
 * one for the background+blocks image and one for the
 * paddle/balls/pills/killers/bullets. The update() method copies the
 * offline image to the onscreen graphics object and prepares the next frame
 * from the background buffer.
 */
abstract class jnbuffer extends Panel {

    /**
     * Buffer width.
     */
    protected int width;
    /**
     * Buffer height.
     */
    protected int height;
    /**
     * Background type.
     */
    protected int numBackground = 0;
    /**
     * Number of background types (colors).
     */
    protected int nbBackgrounds = 6;
    /**
     * Background colors, each row given as
     * {r1,g1,b1,r2,g2,b2,r3,g3,b3,r4,g4,b4} for the top left, bottom left,
     * top right and bottom right corners.
     */
    protected int backgroundColors[][] = {
        {255, 191, 0, 0, 191, 0, 0, 0, 255, 0, 191, 255},
        {0, 191, 255, 0, 0, 255, 255, 0, 0, 255, 0, 255},
        {255, 0, 255, 255, 0, 0, 0, 191, 0, 255, 191, 0},
        {255, 191, 0, 255, 0, 0, 0, 0, 255, 255, 0, 255},
        {255, 0, 255, 0, 0, 255, 0, 191, 0, 0, 191, 255},
        {0, 191, 255, 0, 191, 0, 255, 0, 0, 255, 191, 0}
    };
    /**
     * How often the onscreen graphics is to be updated (1 = at each update(),
     * 2 = once every 2 updates).
     */
    protected int frameRate = 1;
    /**
     * Current game frame.
     */
    protected int currentFrame = 0;
    /**
     * Main frame.
     */
    Frame frame;
    /**
     * Javanoid reference.
     */
    javanoid jn;
    /**
     * Offline graphics.
     */
    Graphics offGraphics;
    /**
     * Offline background graphics.
     */
    Graphics offBackGraphics;
    /**
     * Font metrics.
     */
    FontMetrics fontMetrics;
    /**
     * Offline image.
     */
    Image offImage;
    /**
     * Offline background image.
     */
    Image offBackImage;
    /**
     * Background image.
     */
    Image backImage;
    /**
     * Minimum size.
     */
    Dimension minSize;
    /**
     * Text font.
     */
    Font textFont = new Font("SansSerif", Font.BOLD, 12);
    /**
     * Text color.
     */
    Color textColor = new Color(255, 223, 0);
    /**
     * Background color.
     */
    Color backColor = Color.black;

    /**
     * Buffer constructor.
     *
     * @param jn Javanoid reference.
     * @param width Component width.
     * @param height Component height.
     */
    public jnbuffer(javanoid jn, int width, int height) {
        // The frame is read from jn, so jn.frame must be assigned before this constructor runs.
        this.jn = jn;
        frame = jn.frame;
        this.width = width;
        this.height = height;
        // Compute the panel size
        minSize = new Dimension(this.width, this.height);
        // Both the component size and the minimum size are fixed at the buffer size.
        setSize(this.width, this.height);
        // Get the font metrics
        fontMetrics = frame.getFontMetrics(textFont);
    }

    /**
     * Computes the background image according to the current background color.
     */
    void computeBackground() {
        // Builds a four-corner gradient. Each row's left and right colors are blended between top
        // and bottom, then each pixel is blended between left and right.
        int i, x, y;
        int red, green, blue;
        int red_left, green_left, blue_left, red_right, green_right, blue_right;
        double rowXFactor, colYFactor, rowXInvFactor, colYInvFactor;
        int[] backPixels = new int[width * height];

        i = 0;
        // Wraps the palette index after the last of the nbBackgrounds rows.
        if (numBackground >= nbBackgrounds) {
            numBackground = 0;
        }
        for (y = 0; y < height; y++) {
            // Percentages for elements of row y
            rowXFactor = (double)y / (height - 1);
            // rowXFactor goes from 0 on the top row to 1 on the bottom row. The left edge blends
            // indices 0-2 (top left) with 3-5 (bottom left).
            rowXInvFactor = 1 - rowXFactor;
            // Left and right colors for row y
            red_left = (int)(backgroundColors[numBackground][3] *
              rowXFactor + backgroundColors[numBackground][0] * rowXInvFactor);
            // The right edge blends indices 6-8 (top right) with 9-11 (bottom right).
            red_right = (int)(backgroundColors[numBackground][9] *
              rowXFactor + backgroundColors[numBackground][6] * rowXInvFactor);
            green_left = (int)(backgroundColors[numBackground][4] *
              rowXFactor + backgroundColors[numBackground][1] * rowXInvFactor);
            green_right = (int)(backgroundColors[numBackground][10] *
              rowXFactor + backgroundColors[numBackground][7] * rowXInvFactor);
            blue_left = (int)(backgroundColors[numBackground][5] *
              rowXFactor + backgroundColors[numBackground][2] * rowXInvFactor);
            blue_right = (int)(backgroundColors[numBackground][11] *
              rowXFactor + backgroundColors[numBackground][8] * rowXInvFactor);
            // Draw row y (along x axis)
            for (x = 0; x < width; x++) {
                // Percentages for elements of column x
                colYFactor = (double)x / (width - 1);
                colYInvFactor = 1 - colYFactor;
                // At x = 0 the pixel gets the left color and at x = width - 1 the right color. The
                // two weights add up to 1, so channels stay within 0..255.
                red = (int)(red_right * colYFactor + red_left * colYInvFactor);
                green = (int)(green_right * colYFactor +
                  green_left * colYInvFactor);
                blue = (int)(blue_right * colYFactor +
                  blue_left * colYInvFactor);
                // Packs an opaque ARGB pixel: alpha 255 in the top byte, then red, green and blue.
                backPixels[i++] = 255 << 24 | red << 16 | green << 8 |
                  blue;
            }
        }
        // The scan width equals width and the offset is 0, so pixel (x, y) is at index y * width +
        // x.
        backImage = frame.createImage(new MemoryImageSource(width, height, backPixels, 0, width));
        // Each call moves to the next color set, so every clearBackground() changes the
        // background.
        numBackground++;
    }

    /**
     * Draws the specified image in the offline buffer (no synchronization).
     *
     * @param image Image to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public void drawImage(Image image, int x, int y) {
        offGraphics.drawImage(image, x, y, this);
    }

    /**
     * Draws the specified string in the offline buffer (no synchronization).
     * This method is not permanently stored in background.
     *
     * @param string String to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public void drawString(String string, int x, int y) {
        offGraphics.drawString(string, x, y);
    }

    /**
     * Draws the specified string in the offline buffer (no synchronization).
     * This method is permanently stored in background buffer.
     *
     * @param string String to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public void drawPermanentString(String string, int x, int y) {
        offBackGraphics.drawString(string, x, y);
    }

    /**
     * Draws the specified image in the offline background buffer (no
     * synchronization). This method is permanently stored in background buffer.
     *
     * @param image Image to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public void drawPermanentImage(Image image, int x, int y) {
        offBackGraphics.drawImage(image, x, y, this);
    }

    /**
     * Restores the given area of the offline background buffer from the
     * background image (no synchronization).
     *
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param w Area width.
     * @param h Area height.
     */
    public void clearPermanentImage(int x, int y, int w, int h) {
        // Copies the same rectangle from the plain gradient image, so the gradient shows again
        // where a block used to be.
        offBackGraphics.drawImage(backImage, x, y, x + w, y + h, x, y, x + w, y + h, this);
    }

    /**
     * Clears the background image (no synchronization).
     */
    public void clearBackground() {
        // Computes a new gradient with the next color set before the background buffer is
        // repainted.
        computeBackground();
        // Before the first paint there is no background buffer yet, so only backImage is computed.
        if (offBackImage != null) {
            if (offBackGraphics == null) {
                // Sets up the same text color and font as in paint(), so permanent strings look
                // the same.
                offBackGraphics = offBackImage.getGraphics();
                offBackGraphics.setColor(textColor);
                offBackGraphics.setFont(textFont);
            }
            offBackGraphics.drawImage(backImage, 0, 0, this);
        }
    }

    /**
     * Handles paint events. If there's no offline image, build one of the right
     * size and copy the background image to it. Redraw the offscreen image on
     * screen.
     *
     * @param g Graphics object.
     */
    public void paint(Graphics g) {
        // The off-screen images are made on the first paint: Component.createImage returns null
        // until the frame is displayable.
        if (offBackImage == null) {
            // Create a properly sized offline background image (blocks)
            offBackImage = frame.createImage(width, height);
            offBackGraphics = offBackImage.getGraphics();
            offBackGraphics.setColor(textColor);
            offBackGraphics.setFont(textFont);
            // Create a properly sized offline image (paddle, balls, ...)
            offImage = frame.createImage(width, height);
            offGraphics = offImage.getGraphics();
            offGraphics.setColor(textColor);
            offGraphics.setFont(textFont);
            // Get the font metrics
            fontMetrics = offGraphics.getFontMetrics();
            // Initialize the background image and start the game
            clearBackground();
            // The game starts only after both buffers and the first background exist.
            jn.game.startGame(true);
        }
        // If no onscreen buffer (should never happen), call getGraphics
        if (g == null) {
            // Falls back to the panel's own graphics when paint is called with no graphics object.
            g = getGraphics();
        }
        // Copy the offline image to the static onscreen graphics object
        g.drawImage(offImage, 0, 0, this);
    }

    /**
     * Handles update events. This method is called by the main game loop - this
     * is where offscreen image updates are done. Use getGraphics() to update
     * the onscreen image. Performs any synchronization needed to access
     * elements shared between the various game threads.
     *
     * @param g Graphics object.
     */
    public synchronized void update(Graphics g) {
        // Handles frame rate
        currentFrame++;
        // The screen is updated only once every frameRate calls. With frameRate 2, every second
        // call copies to the screen. The next frame is always reset from the background buffer,
        // and waiting threads are woken on this panel's monitor.
        if (currentFrame >= frameRate) {
            currentFrame = 0;
            if (g == null) {
                // Falls back to the panel's own graphics when update is called with no graphics
                // object.
                g = getGraphics();
            }
            // Copy the offline image to the static onscreen graphics
            g.drawImage(offImage, 0, 0, this);
        }
        // If no offscreen buffer (should never happen), get one
        if (offGraphics == null) {
            // Recreates the moving-object graphics with the same color and font if it is missing.
            offGraphics = offImage.getGraphics();
            offGraphics.setColor(textColor);
            offGraphics.setFont(textFont);
        }
        // Prepare next frame
        offGraphics.drawImage(offBackImage, 0, 0, this);
        // Notify the other threads they may proceed
        notifyAll();
    }

    /**
     * Sets the update (screen refresh) frequency.
     *
     * @param x Frame rate (1 = every update(), 2 = every 2 update()...).
     */
    public void setFrameRate(int x) {
        // Values below 1 act like 1: the screen is copied on every update.
        frameRate = x;
    }

    /**
     * Returns the width of the string in pixels.
     *
     * @param str String whose width is to be computed.
     */
    public int getStringWidth(String str) {
        // Until the first paint these metrics come from the frame; after that, from the off-screen
        // graphics.
        return fontMetrics.stringWidth(str);
    }

    /**
     * Returns the height of the current font in pixels.
     */
    public int getStringHeight() {
        return fontMetrics.getHeight();
    }

    /**
     * Returns the ascent of the current font in pixels.
     */
    public int getStringAscent() {
        return fontMetrics.getAscent();
    }

    /**
     * Returns the width of the panel.
     */
    public int getWidth() {
        // Returns the fixed buffer width, not the component's laid-out width. Object movement
        // limits are computed from this value.
        return width;
    }

    /**
     * Returns the height of the panel.
     */
    public int getHeight() {
        // Returns the fixed buffer height, not the component's laid-out height.
        return height;
    }

    /**
     * Returns the preferred size of the panel.
     */
    public Dimension getPreferredSize() {
        // The preferred size is the minimum size, so the layout sizes the panel to the buffer.
        return getMinimumSize();
    }

    /**
     * Returns the minimum size of the panel. Synchronized for thread saftey.
     */
    public synchronized Dimension getMinimumSize() {
        return minSize;
    }
} // Class jnbuffer
