import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import javax.imageio.ImageIO;

/**
 * Game panel. Loads the art and the sounds, runs the game loop (demo or real
 * game), handles the keys and the mouse, the levels, the blocks, the pills
 * and the help dialogs.
 */
class jngame extends jnbuffer implements KeyListener, Runnable {

    /** Levels, one string per block row: '0' to '2' block resistance, '#' unbreakable block, '.' no block.*/
    static final String levels[][] = {
        {"000000000", "111111111", "000000000", "000000000"},
        {"222222222", "1#11#11#1", "111111111", "000000000"},
        {"#2.....2#", "#12...21#", "#0121210#", "..00000.."}
    };

    /** Number of columns of blocks.*/
    static final int nbColumns = 9;

    /** Number of rows of the game area (in block heights).*/
    static final int nbRows = 13;

    /** Block row of the first level row (the top rows hold the texts).*/
    static final int firstRow = 2;

    /** Paddle offset from the bottom of the game area.*/
    static final int paddleOffset = 20;

    /** Number of lives at the start of a game.*/
    static final int nbLives = 3;

    /** Score of a destroyed block.*/
    static final int blockScore = 10;

    /** Chance that a destroyed block lets a pill fall.*/
    static final double pillChance = 0.2;

    /** Number of pill kinds (big, small, fire, glue, killer, more balls, slow).*/
    static final int nbPills = 7;

    /** Ball speed with the slow pill.*/
    static final int slowSpeed = 4;

    /** Delay between two game steps in milliseconds.*/
    static final int delay = 25;

    /** Manual text.*/
    static final String manualText =
      "Break every block with the ball and keep the ball from falling "
      + "below the paddle.\n\n"
      + "Blocks: yellow ones break at the first hit, orange ones at the "
      + "second, red ones at the third. Grey blocks never break, but a "
      + "killer ball goes through anything. Each broken block scores "
      + blockScore + " points and may let a pill fall: catch it with the "
      + "paddle.\n\n"
      + "Pills: blue = big paddle, grey = small paddle, red = fire (Space or "
      + "click shoots), green = glue (the ball sticks to the paddle until "
      + "launched), purple = killer ball, cyan = two more balls, yellow = "
      + "slower ball. A new pill ends the bonus before it.\n\n"
      + "You have " + nbLives + " lives: when no ball is left you lose one, "
      + "with none left the game is over. A level ends when every breakable "
      + "block is gone.";

    /** Controls text.*/
    static final String controlsText =
      "Left / Right arrows or mouse: move the paddle\n"
      + "Space or mouse click: launch the ball, fire\n"
      + "S: sound on / off\n\n"
      + "Game menu: New Game, Pause / Resume, Sound, Exit";

    /** Block images (resistance 0, 1, 2 and unbreakable).*/
    Image[] blockImages = new Image[4];

    /** Ball images (normal and killer).*/
    Image[] ballImages = new Image[2];

    /** Paddle images (normal, small, big and fire).*/
    Image[] paddleImages = new Image[4];

    /** Pill images, one array per pill kind.*/
    Image[][] pillImages = new Image[nbPills][1];

    /** Bullet image.*/
    Image bulletImage;

    /** Sounds (start, touch and hit), null when they can't be loaded.*/
    AudioClip[] sounds = new AudioClip[3];

    /** Sound on.*/
    boolean soundOn = false;

    /** Blocks of the current level.*/
    Vector<jnblock> blocks = new Vector<jnblock>();

    /** Balls in play.*/
    Vector<jnball> balls = new Vector<jnball>();

    /** Pills and bullets in play.*/
    Vector<jnmovingobject> objects = new Vector<jnmovingobject>();

    /** Paddle.*/
    jnpaddle paddle;

    /** Demo mode.*/
    boolean demo;

    /** Pause mode.*/
    volatile boolean paused = false;

    /** Game over.*/
    boolean gameOver;

    /** Fire mode (fire pill).*/
    boolean fireMode;

    /** Score.*/
    int score;

    /** Lives left.*/
    int lives;

    /** Level number.*/
    int level;

    /** Paddle direction asked by the keys (-1 left, 0 none, 1 right).*/
    volatile int keyDirection = 0;

    /** Last mouse abscissa.*/
    volatile int mouseX;

    /** The mouse moved since the last step.*/
    volatile boolean mouseMoved = false;

    /** Launch or fire asked (Space or click).*/
    volatile boolean fire = false;

    /** Game loop thread.*/
    Thread thread;

    /** True while the game loop runs.*/
    volatile boolean running = false;

    /** Manual dialog.*/
    Dialog manualDialog;

    /** Controls dialog.*/
    Dialog controlsDialog;

    /**
     * Game constructor. Loads the images and the sounds and registers the
     * listeners.
     *
     * @param jn Javanoid reference.
     */
    public jngame(javanoid jn) {
        // The panel size is the grid in block cells: nbColumns wide, nbRows high.
        super(jn, nbColumns * jnblock.defaultWidth,
          nbRows * jnblock.defaultHeight);
        // One loop fills both arrays. Block index is resistance 0 to 2, plus 3 for unbreakable.
        // Paddle index is normal, small, big, then fire at 3.
        for (int i = 0; i < 4; i++) {
            blockImages[i] = loadImage("block" + i + ".png");
            paddleImages[i] = loadImage("paddle" + i + ".png");
        }
        for (int i = 0; i < 2; i++) {
            ballImages[i] = loadImage("ball" + i + ".png");
        }
        // Index i must match pill kind i as handled in pillEvent.
        for (int i = 0; i < nbPills; i++) {
            pillImages[i][0] = loadImage("pill" + i + ".png");
        }
        bulletImage = loadImage("bullet.png");
        String soundNames[] = {"start.wav", "touch.wav", "hit.wav"};
        // A missing sound file leaves its slot null. The S key checks sounds[0] before turning the
        // sound on.
        for (int i = 0; i < sounds.length; i++) {
            URL url = getClass().getResource(soundNames[i]);
            if (url != null) {
                sounds[i] = Applet.newAudioClip(url);
            }
        }
        // Keys go to the panel once it has the focus, the mouse always
        addKeyListener(this);
        // The listeners only record state. step() reads it on the game thread, hence the volatile
        // fields.
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                mouseX = e.getX();
                mouseMoved = true;
            }

            // A drag moves the paddle like a plain move, so it still follows while a button is
            // held.
            public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }

            // A press only sets a flag, which step() consumes once, as with Space.
            public void mousePressed(MouseEvent e) {
                fire = true;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * Loads an image from the class path.
     *
     * @param name Resource name.
     * @return Image.
     */
    Image loadImage(String name) {
        try {
            // A read failure is rethrown unchecked, so the constructor fails rather than keep a
            // null image.
            return ImageIO.read(getClass().getResource(name));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts a game and its loop.
     *
     * @param demo True for the demo, false for a real game.
     */
    public void startGame(boolean demo) {
        // The level is built before the thread starts, so the first step sees a full level.
        initGame(demo);
        // running must be true before start(), or run() could leave its loop at once.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Ends the running game loop and waits for it.
     */
    public void stopGame() {
        // The loop ends after its current step and sleep. join waits for it, so afterwards only
        // the caller runs step().
        running = false;
        if (thread != null) {
            try {
                // An interrupt while waiting is ignored, and the reference is dropped anyway.
                thread.join();
            } catch (InterruptedException e) {
            }
            thread = null;
        }
    }

    /**
     * Pauses or resumes the game.
     *
     * @param mode True to pause, false to resume.
     */
    public void setPause(boolean mode) {
        // Read by the loop thread on each step, so the field is volatile.
        paused = mode;
    }

    /**
     * Initializes the score, the lives and the first level.
     *
     * @param demo True for the demo, false for a real game.
     */
    void initGame(boolean demo) {
        // demo must be set before loadLevel, since newBall reads it for the paddle and the launch.
        this.demo = demo;
        score = 0;
        lives = nbLives;
        level = 1;
        gameOver = false;
        loadLevel();
    }

    /**
     * Builds the blocks of the current level on the next background, and a
     * new paddle and ball. After the last level play goes on from the first.
     */
    void loadLevel() {
        clearBackground();
        blocks.clear();
        // Levels wrap: level 4 uses the first layout again, as (4 - 1) % 3 = 0.
        String rows[] = levels[(level - 1) % levels.length];
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < nbColumns; column++) {
                // Each row string needs at least nbColumns characters; extra ones are ignored.
                char c = rows[row].charAt(column);
                if (c != '.') {
                    // '#' gives resistance -1, a digit its value, e.g. '2' - '0' = 2. Resistance
                    // -1 selects block image 3.
                    int resistance = (c == '#') ? -1 : c - '0';
                    // Layout row r sits on grid row r + firstRow, below the text rows.
                    blocks.add(new jnblock(this,
                      blockImages[(resistance < 0) ? 3 : resistance], column,
                      row + firstRow, resistance));
                }
            }
        }
        // Each level starts with a new paddle and a waiting ball, which also ends any bonus.
        newBall();
    }

    /**
     * Builds a new paddle and a new ball waiting on it (launched at once in
     * the demo), and ends the bonus, pills and bullets.
     */
    void newBall() {
        // A new paddle per ball resets its size and image, so a lost life or a new level ends
        // paddle bonuses.
        paddle = new jnpaddle(this, paddleImages, paddleOffset, demo);
        fireMode = false;
        // Pills and bullets go with the old ball, so none falls onto the new paddle.
        objects.clear();
        balls.clear();
        jnball ball = new jnball(this, paddle, ballImages);
        balls.add(ball);
        // Nobody launches the demo ball, so it is launched here.
        if (demo) {
            ball.launch();
            // A zero horizontal speed is drawn again, so the demo ball never starts moving
            // straight up and down.
            do {
                ball.setRandomDX();
            } while (ball.getDX() == 0);
        }
    }

    /**
     * Game loop: one step, then a fixed sleep.
     */
    public void run() {
        // A fixed sleep after each step, so a slow step makes a longer frame rather than being
        // caught up.
        while (running) {
            step();
            try {
                // An interrupt only cuts the sleep short. The loop ends only through running.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One game step: moves the paddle, launches or fires, lets every object
     * live, drops the dead ones, handles a lost ball and the level's end,
     * then draws the texts and updates the screen. When paused or over,
     * only draws.
     */
    void step() {
        // Read and cleared at once, so one press gives one launch or shot. A press made while
        // paused or over is dropped.
        boolean shoot = fire;
        fire = false;
        // Paused or over: everything is drawn where it is and nothing moves. The texts below are
        // still drawn.
        if (paused || gameOver) {
            paddle.draw();
            for (jnball ball : balls) {
                ball.draw();
            }
            for (jnmovingobject object : objects) {
                object.draw();
            }
        } else {
            // Move the paddle: demo, keys or mouse
            if (demo) {
                // The demo paddle centres on the first ball. The demo restart below keeps at least
                // one ball for the next step.
                paddle.followBall(balls.get(0).getX() + jnball.defaultWidth / 2);
            } else if (keyDirection != 0) {
                paddle.followKeys(keyDirection);
            } else if (mouseMoved) {
                // Cleared before mouseX is read, so a move arriving in between is followed again
                // next step, not lost.
                mouseMoved = false;
                paddle.followMouse(mouseX);
            }
            // Launch the waiting balls, else fire in fire mode
            if (shoot && !demo) {
                // Launching any waiting ball takes the press. Bullets fire only when no ball
                // waited, so one press never does both.
                boolean launched = false;
                for (jnball ball : balls) {
                    if (!ball.isLaunched()) {
                        ball.launch();
                        launched = true;
                    }
                }
                if (!launched && fireMode) {
                    // One bullet starts above each paddle edge: at x and at x + paddle width -
                    // bullet width.
                    int y = paddle.getY() - jnbullet.defaultHeight;
                    objects.add(new jnbullet(this, bulletImage, paddle.getX(), y));
                    objects.add(new jnbullet(this, bulletImage, paddle.getX()
                      + paddle.getWidth() - jnbullet.defaultWidth, y));
                }
            }
            paddle.live();
            // Objects may be added while they live (pills, balls)
            for (int i = 0; i < balls.size(); i++) {
                // Index loops reach items added while living, which then live in this same step. A
                // for-each over a Vector would throw ConcurrentModificationException.
                balls.get(i).live();
            }
            for (int i = 0; i < objects.size(); i++) {
                objects.get(i).live();
            }
            // Dead items are dropped only after all have lived, so no list shrinks during the
            // loops above.
            balls.removeIf(ball -> !ball.isAlive());
            objects.removeIf(object -> !object.isAlive());
            // Unbreakable blocks (resistance -1) don't count: the level ends when no breakable
            // block is alive.
            boolean levelEnd = true;
            for (jnblock block : blocks) {
                if (block.isAlive() && block.resistance >= 0) {
                    levelEnd = false;
                }
            }
            // Checked first: the demo restarts from level 1 on a cleared level or a lost ball, and
            // spends no life.
            if (demo && (levelEnd || balls.isEmpty())) {
                initGame(true);
            } else if (levelEnd) {
                // A cleared level is checked before a lost ball, so losing the last ball as the
                // level ends costs no life.
                level++;
                loadLevel();
            } else if (balls.isEmpty()) {
                // A life goes only when every ball is gone, not per ball.
                lives--;
                if (lives > 0) {
                    newBall();
                } else {
                    // The paddle and blocks stay for drawing. Objects are cleared so no pill or
                    // bullet stays on the screen.
                    gameOver = true;
                    objects.clear();
                }
            }
        }
        // Draw the texts and show the frame
        int y = getStringAscent();
        drawString("Score " + score, 2, y);
        String text = "Level " + level;
        drawString(text, (width - getStringWidth(text)) / 2, y);
        text = "Lives " + lives;
        drawString(text, width - getStringWidth(text) - 2, y);
        if (gameOver) {
            text = "GAME OVER";
            drawString(text, (width - getStringWidth(text)) / 2, height / 2);
        }
        update(null);
    }

    /**
     * Hits the live block at the given point, if any. A destroyed block
     * scores and, out of the demo, may let a pill fall.
     *
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param killMode Killer ball: the block goes at once.
     * @return True if the ball must bounce (a block was hit in normal mode).
     */
    public boolean hitBlock(int x, int y, boolean killMode) {
        // Only the first block that contains the point is hit.
        for (jnblock block : blocks) {
            if (block.isHit(x, y)) {
                boolean destroyed;
                // kill() and hit() report whether this hit destroyed the block; only then does it
                // score.
                if (killMode) {
                    playHit();
                    destroyed = block.kill();
                } else {
                    destroyed = block.hit();
                }
                if (destroyed) {
                    score += blockScore;
                    // Pills fall only outside the demo, for about one destroyed block in five
                    // (0.2).
                    if (!demo && Math.random() < pillChance) {
                        // Math.random() is below 1, so the kind is 0 to nbPills - 1.
                        int pill = (int)(Math.random() * nbPills);
                        // The pill starts centred on the block: block x + (block width - pill
                        // width) / 2.
                        objects.add(new jnpill(this, paddle, pillImages[pill],
                          pill, block.getX() + (block.getWidth()
                          - jnpill.defaultWidth) / 2, block.getY()));
                    }
                }
                // A killer ball keeps its course. A normal ball bounces, even off an unbreakable
                // block.
                return !killMode;
            }
        }
        return false;
    }

    /**
     * Handles a pill caught by the paddle: ends the bonus before it, then
     * gives the pill's bonus.
     *
     * @param pillValue Pill kind: 0 big paddle, 1 small paddle, 2 fire,
     * 3 glue, 4 killer ball, 5 more balls, 6 slower ball.
     */
    public void pillEvent(int pillValue) {
        // Every pill resets all bonuses, so only the latest holds. fireMode is set first, since
        // the branch below reads it.
        fireMode = (pillValue == 2);
        if (pillValue == 0) {
            paddle.setBig();
        } else if (pillValue == 1) {
            paddle.setSmall();
        } else if (fireMode) {
            paddle.setFire();
        } else {
            paddle.setNormal();
        }
        // Every ball gets each flag, so a pill of another kind resets them. For example, any pill
        // but 6 restores defaultSpeed.
        for (jnball ball : balls) {
            ball.setGlue(pillValue == 3);
            ball.setKiller(pillValue == 4);
            ball.setSpeed((pillValue == 6) ? slowSpeed : jnball.defaultSpeed);
        }
        // Both new balls copy the first ball, one for each direction, 1 and -1.
        if (pillValue == 5) {
            jnball ball = balls.get(0);
            balls.add(new jnball(this, paddle, ballImages, ball, 1));
            balls.add(new jnball(this, paddle, ballImages, ball, -1));
        }
    }

    /**
     * Turns the sound on or off.
     */
    public void toggleSound() {
        soundOn = !soundOn;
    }

    /**
     * Plays the start sound.
     */
    public void playStart() {
        play(0);
    }

    /**
     * Plays the touch sound.
     */
    public void playTouch() {
        play(1);
    }

    /**
     * Plays the hit sound.
     */
    public void playHit() {
        play(2);
    }

    /**
     * Plays a sound if the sound is on.
     *
     * @param i Sound index.
     */
    void play(int i) {
        if (soundOn) {
            sounds[i].play();
        }
    }

    /**
     * Displays the manual dialog (brings it forward if it is open).
     */
    public void dispManualDialog() {
        // One dialog per kind: reused while open, rebuilt after its closer clears the field.
        if (manualDialog == null) {
            manualDialog = textDialog("Javanoid Manual", manualText, 20);
            manualDialog.addWindowListener(new jnmanualcloser(this));
        }
        manualDialog.setVisible(true);
    }

    /**
     * Displays the controls dialog (brings it forward if it is open).
     */
    public void dispControlsDialog() {
        if (controlsDialog == null) {
            controlsDialog = textDialog("Javanoid Controls", controlsText, 6);
            controlsDialog.addWindowListener(new jncontrolscloser(this));
        }
        controlsDialog.setVisible(true);
    }

    /**
     * Builds a dialog showing a text.
     *
     * @param title Dialog title.
     * @param text Text to show.
     * @param rows Number of text rows.
     * @return Dialog.
     */
    Dialog textDialog(String title, String text, int rows) {
        // Non-modal, so the game window stays usable while the text is shown.
        Dialog dialog = new Dialog(frame, title, false);
        // rows sets the visible height and 40 columns the width. With vertical scrolling only, the
        // text wraps.
        TextArea area = new TextArea(text, rows, 40,
          TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        dialog.add("Center", area);
        dialog.pack();
        return dialog;
    }

    /**
     * Handles key presses: arrows move the paddle, Space launches or fires,
     * S turns the sound on or off.
     *
     * @param e KeyEvent object.
     */
    public void keyPressed(KeyEvent e) {
        // Runs on the event thread and only sets volatile fields that step() reads.
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_LEFT) {
            keyDirection = -1;
        } else if (code == KeyEvent.VK_RIGHT) {
            keyDirection = 1;
        } else if (code == KeyEvent.VK_SPACE) {
            fire = true;
        } else if (code == KeyEvent.VK_S && sounds[0] != null) {
            toggleSound();
            jn.setSoundCheck();
        }
    }

    /**
     * Handles key releases: the paddle stops.
     *
     * @param e KeyEvent object.
     */
    public void keyReleased(KeyEvent e) {
        // Releasing either arrow stops the paddle, even while the other is still held.
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
            keyDirection = 0;
        }
    }

    /**
     * Handles typed keys (unused).
     *
     * @param e KeyEvent object.
     */
    public void keyTyped(KeyEvent e) {
    }
} // Class jngame
