/*
 * Drives the game through JUnit. Each test builds the application and waits for the demo's paddle,
 * and at the end stops the loop and disposes the help dialogs and the frame. Menu commands are
 * dispatched as ActionEvents on the AWT event thread, keys go straight to the panel's key
 * listeners, and mouse events go through dispatchEvent so they reach the panel's mouse listeners.
 * Timing tests let the game thread run and poll with waitFor; rule tests first call
 * newGameStepByStep, so the loop has ended and each step() runs only when the test calls it. Exit
 * is checked in a child JVM started on this class's main.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests of Javanoid through the window that javanoid builds: menu commands,
 * keys and mouse go to the listeners it registers. Rule tests end the game
 * loop and run its steps one by one.
 */
public class jngameTest {

    /** Application under test.*/
    javanoid jn;

    /** Its game panel.*/
    jngame game;

    /**
     * Opens the window, as main() does, and waits for the demo.
     */
    @Before
    public void open() throws Exception {
        jn = new javanoid();
        jn.init();
        game = jn.game;
        // The paddle is assigned in newBall, which initGame reaches through loadLevel, so a
        // non-null paddle means the first game has been set up.
        waitFor(() -> game.paddle != null);
    }

    /**
     * Ends the loop and closes the windows.
     */
    @After
    public void close() {
        // stopGame joins the loop thread, so no step runs while the windows are disposed; for a
        // test that already stopped the loop, thread is null and only running is cleared.
        game.stopGame();
        // Each dialog is null unless the test opened it; the help-dialog test also leaves it null
        // after closing it.
        for (Dialog dialog : new Dialog[] {game.manualDialog, game.controlsDialog}) {
            if (dialog != null) {
                dialog.dispose();
            }
        }
        jn.frame.dispose();
    }

    /**
     * Runs Exit in its own JVM (it ends the program).
     *
     * @param argv Unused.
     */
    public static void main(String argv[]) throws Exception {
        // The child JVM of exitEndsProgram runs this; Exit must end the process by itself, with
        // status 0, for that test to pass.
        jngameTest test = new jngameTest();
        test.open();
        test.menu(test.jn.exitItem);
    }

    /**
     * Waits until the condition holds (at most 5 seconds).
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // 100 polls of 50 ms bound the wait to about 5 seconds; the assertion re-checks
        // afterwards, so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Chooses a menu command on the event thread.
     */
    void menu(MenuItem item) throws Exception {
        // invokeAndWait returns only after the menu's listener has run, so the next lines see its
        // effects, such as the new game thread.
        EventQueue.invokeAndWait(() -> item.dispatchEvent(new ActionEvent(item,
          ActionEvent.ACTION_PERFORMED, item.getLabel())));
    }

    /**
     * Presses or releases a key on the panel.
     */
    void key(int id, int code) {
        // The event is handed to the listeners directly, so the panel needs no keyboard focus.
        KeyEvent e = new KeyEvent(game, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : game.getKeyListeners()) {
            // Any id other than KEY_PRESSED is treated as a release.
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(e);
            } else {
                listener.keyReleased(e);
            }
        }
    }

    /**
     * Moves the mouse or presses its button on the panel.
     */
    void mouse(int id, int x) {
        // dispatchEvent runs the panel's mouse listeners; only x is used by them, and y stays
        // fixed at 100.
        game.dispatchEvent(new MouseEvent(game, id, 0, 0, x, 100, 1, false));
    }

    /**
     * Starts a new game from the menu and ends its loop, so that the test
     * runs the steps.
     */
    void newGameStepByStep() throws Exception {
        menu(jn.startItem);
        // After this, ball and paddle stay put until the test steps, because the new ball waits on
        // the paddle and no input is pending.
        game.stopGame();
    }

    /**
     * Runs steps until the condition holds (at most 200).
     */
    void stepUntil(BooleanSupplier condition) {
        // No sleep here: at most 200 steps, about 5 seconds of game time at the loop's 25 ms
        // delay.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            game.step();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first live block of the given resistance.
     */
    jnblock block(int resistance) {
        // Blocks are stored row by row as loadLevel built them, so this finds the topmost,
        // leftmost match.
        for (jnblock block : game.blocks) {
            if (block.isAlive() && block.resistance == resistance) {
                return block;
            }
        }
        return null;
    }

    /**
     * Hits the center of a block.
     */
    boolean hit(jnblock block, boolean killMode) {
        // Aiming at the centre keeps the point inside this block, away from any edge it shares
        // with a neighbour.
        return game.hitBlock(block.getX() + block.getWidth() / 2,
          block.getY() + block.getHeight() / 2, killMode);
    }

    @Test
    public void opensOnDemoWherePaddleFollowsBall() throws Exception {
        assertTrue(game.demo && game.paddle.demo);
        jnball ball = game.balls.get(0);
        assertTrue(ball.isLaunched());
        int x = ball.getX();
        int y = ball.getY();
        // newBall retries setRandomDX until DX is non-zero, so both coordinates of the demo ball
        // change.
        waitFor(() -> ball.getX() != x && ball.getY() != y);
        game.stopGame();
        // Taken before the step, because a demo step calls followBall with exactly this centre
        // before the ball moves.
        int center = game.balls.get(0).getX() + jnball.defaultWidth / 2;
        game.step();
        int maxX = game.getWidth() - jnpaddle.defaultWidth;
        // The paddle is centred under the ball and clamped to the panel: with a paddle width of 40
        // and a centre of 10, 10 - 20 = -10 clamps to 0.
        assertEquals(Math.max(0, Math.min(maxX, center - jnpaddle.defaultWidth / 2)),
          game.paddle.getX());
    }

    @Test
    public void demoStartsOverWhenBallLostOrLevelEnds() throws Exception {
        game.stopGame();
        // Once the dead ball is removed in step, balls is empty and the demo calls initGame(true),
        // which resets the score.
        game.balls.get(0).die();
        game.score = 50;
        game.step();
        assertTrue(game.demo && game.balls.get(0).isLaunched());
        assertEquals(0, game.score);
        game.level = 2;
        // Kill mode also removes unbreakable blocks, so no live breakable block remains and the
        // next step sees a level end.
        for (jnblock block : game.blocks) {
            hit(block, true);
        }
        // hitBlock adds pills only outside the demo.
        assertTrue(game.objects.isEmpty());
        game.step();
        assertEquals(1, game.level);
        // Level 1's first row holds resistance 0 blocks, so finding a live one shows that level 1
        // was rebuilt.
        assertTrue(block(0).isAlive());
    }

    @Test
    public void newGameStopsDemoAndWaitsOnPaddle() throws Exception {
        Thread demoLoop = game.thread;
        menu(jn.startItem);
        // The New Game command must have joined the demo loop before starting its own.
        assertFalse(demoLoop.isAlive());
        assertTrue(game.thread.isAlive());
        assertFalse(game.demo || game.paddle.demo);
        assertEquals(0, game.score);
        assertEquals(3, game.lives);
        assertEquals(1, game.level);
        jnball ball = game.balls.get(0);
        Thread.sleep(200);
        // With the loop running for 200 ms and no input, the ball still rests on the paddle, one
        // ball height above its top.
        assertFalse(ball.isLaunched());
        assertEquals(game.paddle.getY() - jnball.defaultHeight, ball.getY());
    }

    @Test
    public void spaceOrClickLaunchesBall() throws Exception {
        newGameStepByStep();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        game.step();
        assertTrue(game.balls.get(0).isLaunched());
        // Negative DY is upward, since AWT y grows downward.
        assertTrue(game.balls.get(0).getDY() < 0);
        // A second new game gives an unlaunched ball again, for the click.
        newGameStepByStep();
        mouse(MouseEvent.MOUSE_PRESSED, 100);
        game.step();
        assertTrue(game.balls.get(0).isLaunched());
    }

    @Test
    public void arrowsAndMouseMovePaddleAfterMenu() throws Exception {
        menu(jn.startItem);
        int x = game.paddle.getX();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
        waitFor(() -> game.paddle.getX() > x);
        // Released first: in step a non-zero key direction takes priority over the mouse.
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
        // Holding left drives the paddle until it is clamped at 0.
        waitFor(() -> game.paddle.getX() == 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
        mouse(MouseEvent.MOUSE_MOVED, 120);
        waitFor(() -> game.paddle.getX() == 120 - jnpaddle.defaultWidth / 2);
    }

    @Test
    public void launchedBallBreaksBlocksAndScores() throws Exception {
        menu(jn.startItem);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        waitFor(() -> game.score > 0);
        // Level 1 has no unbreakable block, and each destroyed block adds blockScore exactly once,
        // so score equals blockScore times the dead blocks.
        assertEquals(game.score, jngame.blockScore * game.blocks.stream()
          .filter(block -> !block.isAlive()).count());
    }

    @Test
    public void lostBallCostsLifeAndGameOverStopsPlay() throws Exception {
        newGameStepByStep();
        jnball ball = game.balls.get(0);
        ball.launch();
        // Falling straight down at the left edge while the paddle is moved to x 200, the ball
        // misses the paddle.
        ball.setXY(0, 150);
        ball.setDXDY(0, 6);
        game.paddle.followMouse(200);
        stepUntil(() -> game.lives == 2);
        assertFalse(ball.isAlive());
        // newBall replaced the lost ball with an unlaunched one.
        assertFalse(game.balls.get(0).isLaunched());
        game.lives = 1;
        game.balls.get(0).die();
        // With one life, losing the last ball takes lives to 0 and sets gameOver.
        game.step();
        assertTrue(game.gameOver);
        assertEquals(0, game.lives);
        int x = game.paddle.getX();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
        game.step();
        // A game-over step only draws, so the held key moves nothing.
        assertEquals(x, game.paddle.getX());
        menu(jn.startItem);
        // New Game calls initGame, which clears gameOver and restores the lives.
        assertFalse(game.gameOver);
        assertEquals(3, game.lives);
    }

    @Test
    public void pillFromBlockCaughtByPaddle() throws Exception {
        newGameStepByStep();
        // A destroyed block sometimes lets a pill of a random kind fall
        for (int i = 0; i < 20 && game.objects.isEmpty(); i++) {
            game.loadLevel();
            for (jnblock block : game.blocks) {
                hit(block, true);
            }
        }
        jnpill pill = (jnpill)game.objects.get(0);
        assertTrue(pill.pillValue >= 0 && pill.pillValue < jngame.nbPills);
        // On a full level, put the paddle below it, catch it, see its bonus
        game.loadLevel();
        // loadLevel cleared the pill, so a big-paddle pill (kind 0) is placed at the same spot;
        // its bonus gives a known width to check.
        game.objects.add(pill = new jnpill(game, game.paddle,
          game.pillImages[0], 0, pill.getX(), pill.getY()));
        mouse(MouseEvent.MOUSE_MOVED, pill.getX() + jnpill.defaultWidth / 2);
        stepUntil(() -> game.objects.isEmpty());
        // The pill vanished above the paddle's top, so it was caught rather than lost below.
        assertTrue(pill.getY() < game.paddle.getY());
        assertEquals(jnpaddle.defaultWidthBig, game.paddle.getWidth());
    }

    @Test
    public void pauseFreezesAndResumeGoesOn() throws Exception {
        menu(jn.startItem);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        jnball ball = game.balls.get(0);
        waitFor(() -> ball.isLaunched());
        menu(jn.pauseItem);
        assertEquals("Resume", jn.pauseItem.getLabel());
        // Assumes the pause command disables New Game.
        assertFalse(jn.startItem.isEnabled());
        int x = ball.getX();
        int y = ball.getY();
        Thread.sleep(200);
        // A paused step only draws, so the ball does not move.
        assertEquals(x, ball.getX());
        assertEquals(y, ball.getY());
        menu(jn.pauseItem);
        assertEquals("Pause", jn.pauseItem.getLabel());
        waitFor(() -> ball.getX() != x || ball.getY() != y);
    }

    @Test
    public void soundMenuAndKeyToggleSound() throws Exception {
        // Needs the start sound resource; without it keyPressed ignores S.
        assertNotNull(game.sounds[0]);
        assertTrue(jn.soundCheck.isEnabled());
        assertFalse(game.soundOn);
        EventQueue.invokeAndWait(() -> jn.soundCheck.dispatchEvent(new ItemEvent(
          jn.soundCheck, ItemEvent.ITEM_STATE_CHANGED, "Sound", ItemEvent.SELECTED)));
        assertTrue(game.soundOn);
        game.playStart();
        // S toggles soundOn and asks the application to update its Sound check box.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_S);
        assertFalse(game.soundOn);
        assertTrue(jn.soundCheck.getState());
    }

    @Test
    public void helpDialogsOpenComeForwardAndClose() throws Exception {
        for (MenuItem item : new MenuItem[] {jn.manualItem, jn.controlsItem}) {
            boolean manual = (item == jn.manualItem);
            menu(item);
            Dialog dialog = manual ? game.manualDialog : game.controlsDialog;
            // The dialog is non-modal and shown asynchronously, so the test polls for it.
            waitFor(() -> dialog.isShowing());
            menu(item);
            // While open, a second command brings the same dialog forward instead of building
            // another.
            assertSame(dialog, manual ? game.manualDialog : game.controlsDialog);
            EventQueue.invokeAndWait(() -> dialog.dispatchEvent(
              new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            // The close listener must clear the field and dispose the dialog, so the next command
            // builds a new one.
            assertNull(manual ? game.manualDialog : game.controlsDialog);
            assertFalse(dialog.isDisplayable());
            menu(item);
            assertNotSame(dialog, manual ? game.manualDialog : game.controlsDialog);
        }
    }

    @Test
    public void exitEndsProgram() throws Exception {
        // Exit ends its JVM, so it runs in a child JVM with the same class path, starting this
        // class's main.
        Process process = new ProcessBuilder(System.getProperty("java.home")
          + File.separator + "bin" + File.separator + "java", "-cp",
          System.getProperty("java.class.path"), "jngameTest").inheritIO().start();
        // waitFor returns false if the child is still running after 20 seconds.
        assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    @Test
    public void resistanceAndUnbreakableBlocks() throws Exception {
        newGameStepByStep();
        jnblock block = block(1);
        // A resistance 1 block bounces the ball and survives its first hit without scoring.
        assertTrue(hit(block, false));
        assertTrue(block.isAlive());
        assertEquals(0, game.score);
        assertTrue(hit(block, false));
        assertFalse(block.isAlive());
        assertEquals(jngame.blockScore, game.score);
        // A destroyed block is no longer hit, so the same point returns false: no bounce.
        assertFalse(hit(block, false));
        // loadLevel keeps the score, so the later check still expects one block's worth.
        game.level = 2;
        game.loadLevel();
        block = block(-1);
        for (int i = 0; i < 5; i++) {
            // An unbreakable block bounces a normal ball every time and never breaks or scores.
            assertTrue(hit(block, false));
        }
        assertTrue(block.isAlive());
        assertEquals(jngame.blockScore, game.score);
    }

    @Test
    public void killerBallGoesThroughBlocks() throws Exception {
        newGameStepByStep();
        game.level = 2;
        game.loadLevel();
        jnblock block = block(2);
        // A killer ball does not bounce and destroys even a resistance 2 block at once.
        assertFalse(hit(block, true));
        assertFalse(block.isAlive());
        assertEquals(jngame.blockScore, game.score);
        // An unbreakable block scores nothing even for a killer ball.
        assertFalse(hit(block(-1), true));
        assertEquals(jngame.blockScore, game.score);
    }

    @Test
    public void eachPillGivesItsBonusAndEndsThePrevious() throws Exception {
        newGameStepByStep();
        jnball ball = game.balls.get(0);
        // Only pills 0 and 1 change the width; every other pill restores the normal width.
        int widths[] = {jnpaddle.defaultWidthBig, jnpaddle.defaultWidthSmall,
          jnpaddle.defaultWidth, jnpaddle.defaultWidth, jnpaddle.defaultWidth,
          jnpaddle.defaultWidth, jnpaddle.defaultWidth};
        for (int pill = 0; pill < jngame.nbPills; pill++) {
            game.pillEvent(pill);
            assertEquals(widths[pill], game.paddle.getWidth());
            assertEquals(pill == 2, game.paddle.image == game.paddleImages[3]);
            assertEquals(pill == 2, game.fireMode);
            // Checking every flag after each pill shows that a new pill undoes the previous bonus,
            // such as glue after the killer pill.
            assertEquals(pill == 3, ball.glueMode);
            assertEquals(pill == 4, ball.killMode);
            assertSame(game.ballImages[(pill == 4) ? 1 : 0], ball.image);
            assertEquals((pill == 6) ? jngame.slowSpeed : jnball.defaultSpeed,
              ball.getSpeed());
        }
        // Pill 5 added two balls, split from the first, to the one in play.
        assertEquals(3, game.balls.size());
        // A lost life ends the bonus
        game.pillEvent(0);
        for (jnball each : game.balls) {
            each.die();
        }
        // With every ball dead, step loses a life and newBall builds a normal paddle and a single
        // ball.
        game.step();
        assertEquals(jnpaddle.defaultWidth, game.paddle.getWidth());
        assertEquals(1, game.balls.size());
    }

    @Test
    public void fireModeShootsBulletsThatBreakBlocks() throws Exception {
        newGameStepByStep();
        game.balls.get(0).launch();
        // A launched ball with zero speed stays where it is, so Space cannot launch it and fires
        // instead.
        game.balls.get(0).setDXDY(0, 0);
        game.pillEvent(2);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        game.step();
        // Two bullets, one at each end of the paddle.
        assertEquals(2, game.objects.size());
        assertTrue(game.objects.get(0) instanceof jnbullet);
        // The bullets rise, break a block and die, leaving objects empty.
        stepUntil(() -> game.score > 0 && game.objects.isEmpty());
    }

    @Test
    public void glueHoldsBallUntilSpace() throws Exception {
        newGameStepByStep();
        jnball ball = game.balls.get(0);
        ball.launch();
        game.pillEvent(3);
        ball.setDXDY(0, 6);
        // With glue, a falling ball that reaches the paddle sticks and counts as unlaunched again.
        stepUntil(() -> !ball.isLaunched());
        for (int i = 0; i < 10; i++) {
            game.step();
        }
        assertTrue(ball.isAlive() && !ball.isLaunched());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        game.step();
        // Space launches the stuck ball upward.
        assertTrue(ball.isLaunched() && ball.getDY() < 0);
    }

    @Test
    public void levelEndLoadsNextLevelThenFirstAgain() throws Exception {
        newGameStepByStep();
        // Level 4 maps to levels[0], since (4 - 1) % 3 = 0.
        for (int level = 2; level <= 4; level++) {
            int background = game.numBackground;
            game.pillEvent(0);
            // Unbreakable blocks stay alive; the level still ends, since only breakable blocks
            // count.
            for (jnblock block : game.blocks) {
                if (block.resistance >= 0) {
                    block.kill();
                }
            }
            game.step();
            assertEquals(level, game.level);
            // One block per non-'.' character: 36 for levels 1 and 2, 24 for level 3.
            assertEquals(String.join("", jngame.levels[(level - 1) % 3])
              .replace(".", "").length(), game.blocks.size());
            // Only level 1 has no '#' block.
            assertEquals(level != 4, block(-1) != null);
            // loadLevel calls clearBackground, which moves to another background.
            assertTrue(game.numBackground != background);
            assertEquals(jnpaddle.defaultWidth, game.paddle.getWidth());
            assertFalse(game.balls.get(0).isLaunched());
        }
    }
}
