import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Main class for the Java application Javanoid. Handles menu commands and
 * initialization of the game window.
 */
public class javanoid implements ActionListener, ItemListener {

    /**
     * Width of the game window.
     */
    public static final int WIDTH = 237;
    /**
     * Heigth of the game window.
     */
    public static final int HEIGHT = 280;
    /**
     * Reference to the main frame.
     */
    Frame frame;
    /**
     * Reference to the game panel.
     */
    jngame game;
    /**
     * Menu bar.
     */
    MenuBar menuBar;
    /**
     * Game menu.
     */
    Menu gameMenu;
    /**
     * Help menu.
     */
    Menu helpMenu;
    /**
     * Sound check in game menu.
     */
    CheckboxMenuItem soundCheck;
    /**
     * Start command in game menu.
     */
    MenuItem startItem;
    /**
     * Pause command in game menu.
     */
    MenuItem pauseItem;
    /**
     * Exit command in game menu.
     */
    MenuItem exitItem;
    /**
     * Controls command in help menu.
     */
    MenuItem controlsItem;
    /**
     * Manual command in help menu.
     */
    MenuItem manualItem;

    /**
     * Main method. Builds a Javanoid object and calls its init() method.
     *
     * @param argv Array of command line arguments (unused).
     */
    public static void main(String argv[]) {
        // The frame and menus are built in init(), outside the constructor.
        javanoid jn = new javanoid();
        jn.init();
    }

    /**
     * Initializes the game and the GUI.
     */
    public void init() {
        // Create the frame, set the size and create the game
        frame = new Frame("Javanoid");
        frame.setSize(WIDTH, HEIGHT);
        // The game is created after the frame is assigned, so anything reached through this object
        // during game construction finds the frame set.
        game = new jngame(this);
        // Build a border layout
        frame.setLayout(new BorderLayout());
        frame.setBackground(Color.lightGray);
        // Build the menu bar, the game menu and the different items
        frame.setMenuBar(menuBar = new MenuBar());
        menuBar.add(gameMenu = new Menu("Game", false));
        gameMenu.add(startItem = new MenuItem("New Game"));
        startItem.addActionListener(this);
        gameMenu.add(pauseItem = new MenuItem("Pause"));
        pauseItem.addActionListener(this);
        gameMenu.add(soundCheck = new CheckboxMenuItem("Sound"));
        soundCheck.addItemListener(this);
        // Sound is checked once at startup: if the game's first sound slot is null, the Sound item
        // stays disabled for the whole run.
        if (game.sounds[0] == null) {
            soundCheck.setEnabled(false);
        }
        gameMenu.addSeparator();
        gameMenu.add(exitItem = new MenuItem("Exit"));
        exitItem.addActionListener(this);
        menuBar.add(helpMenu = new Menu("Help", false));
        helpMenu.add(manualItem = new MenuItem("Manual..."));
        manualItem.addActionListener(this);
        helpMenu.add(controlsItem = new MenuItem("Controls..."));
        controlsItem.addActionListener(this);
        // The game panel fills the center of the frame, below the menu bar.
        frame.add("Center", game);
        frame.doLayout();
        // Closing the window ends the process directly with status 0.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        // Keys delivered to the frame are forwarded to the game panel.
        frame.addKeyListener(game);
        // The frame is shown last, once the menus, panel and listeners are all in place.
        frame.show();
    }

    /**
     * Turns pause item label to resume (and back to pause).
     *
     * @param mode Boolean true = pause mode, false = resume mode.
     */
    public void setPauseItem(boolean mode) {
        // true shows "Pause" and enables New Game; false shows "Resume" and disables New Game, so
        // no new game can start while paused.
        pauseItem.setLabel((mode) ? "Pause" : "Resume");
        startItem.setEnabled(mode);
    }

    /**
     * Updates the sound check item.
     */
    public void setSoundCheck() {
        // Flips only the check mark. AWT raises no ItemEvent for setState, so itemStateChanged is
        // not triggered by this call.
        soundCheck.setState(!soundCheck.getState());
    }

    /**
     * Handles menu events.
     *
     * @param e ActionEvent object.
     */
    public void actionPerformed(ActionEvent e) {
        // Get the source object
        Object source = e.getSource();
        // Menu events that arrive before the game exists are ignored.
        if (game != null) {
            if (source == startItem) {
                // New game item
                setPauseItem(true);
                // The current game is stopped before the new one starts.
                game.stopGame();
                game.startGame(false);
                // Focus goes back to the game panel so key input reaches it after using the menu.
                game.requestFocus();
            } else if (source == pauseItem) {
                // Pause/resume item
                boolean mode = (pauseItem.getLabel() == "Pause");
                // mode is true when pausing: the label becomes "Resume" and New Game is disabled
                // until resume.
                setPauseItem(!mode);
                game.setPause(mode);
                // Focus is returned only on resume; while paused the panel does not need keys.
                if (!mode) {
                    game.requestFocus();
                }
            } else if (source == exitItem) {
                // Exit game
                System.exit(0);
            } else if (source == controlsItem) {
                // Display controls manual
                game.dispControlsDialog();
            } else if (source == manualItem) {
                // Display game manual
                game.dispManualDialog();
            }
        }
    }

    /**
     * Handles check menu events.
     *
     * @param e ItemEvent object.
     */
    public void itemStateChanged(ItemEvent e) {
        // Just toggle the sound mode
        Object source = e.getSource();
        // As in actionPerformed, events before the game exists are ignored.
        if (game != null) {
            if (source == soundCheck) {
                game.toggleSound();
                game.requestFocus();
            }
        }
    }
} // Class javanoid
