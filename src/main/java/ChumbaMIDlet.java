import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.store.RecordBuffer;
import app.store.ScoreStore;

/**
 * Main MIDlet class for the Chumba platformer.
 * Manages transitions between the main menu, level selection,
 * gameplay, scoring, and options screens. Holds global state
 * including level unlock progress and option settings persisted
 * via RMS record stores.
 */
public class ChumbaMIDlet extends MIDlet {
	/** Singleton reference to the active MIDlet instance. */
	static ChumbaMIDlet instance;
	private GameCanvas gameCanvas;

	/** Resource loading screen shown once on game start. */
	ResourceCanvas resourceCanvas;
	/** Shared RNG seeded from current time. */
	static Random random = new Random(System.currentTimeMillis());

	/** Total number of levels in the game. */
	static final int LEVEL_COUNT = 16;

	/** Tracks which levels the player has unlocked. */
	private static boolean[] levelUnlocked = new boolean[LEVEL_COUNT];

	/** Initializes localized strings and restores saved progress. */
	public ChumbaMIDlet() {
		// Set first: every static show method and every screen reaches the display through this
		// reference.
		instance = this;
		// Must run before any screen is built. It replaces the OK, EXIT and BACK commands, and
		// screens keep and identity-compare those exact objects.
		new GameStrings();
		loadProgress();
		resourceCanvas = new ResourceCanvas();
	}

	/** Called by the application management software to start the MIDlet. */
	public void startApp() {
		// loadImages blocks while it repaints the progress bar, so the loading canvas must be
		// current before it starts.
		Display.getDisplay(this).setCurrent(resourceCanvas);
		resourceCanvas.loadImages();
		showMenu();
	}

	/** Called by the application management software to pause the MIDlet. */
	public void pauseApp() {
	}

	/** Called by the application management software to shutdown the MIDlet. */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Shuts down the application and releases the singleton reference.
	 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this no static show method may run, since they all dereference instance.
		ChumbaMIDlet.instance = null;
	}

	/**
	 * Starts gameplay at the specified level.
	 * Creates a new GameCanvas and launches the game loop thread.
	 *
	 * @param level zero-based level index to play
	 */
	public void startLevel(int level){
		// Set before the canvas is created so its construction sees the chosen level.
		GameCanvas.level = level;
		gameCanvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(gameCanvas);
		new Thread(gameCanvas).start();
	}

	/** Displays the main menu screen with its background animation thread. */
	public static void showMenu(){
		MenuScreen menu = new MenuScreen();
		Display.getDisplay(ChumbaMIDlet.instance).setCurrent(menu);
		new Thread(menu).start();
	}

	/**
	 * Displays a score form for the given value.
	 */
	static void showScoreForm(int score){
		ScoreForm scoreForm = new ScoreForm(score);
		Display.getDisplay(ChumbaMIDlet.instance).setCurrent(scoreForm);
	}

	/** Navigates to the options/help screen. */
	static void showOptions(){
		OptionsScreen options = new OptionsScreen();
		Display.getDisplay(ChumbaMIDlet.instance).setCurrent(options);
	}

	/**
	 * Loads saved progress from the RMS record store.
	 * Creates default data on first run with only the first level unlocked.
	 */
	static void loadProgress(){
		ScoreStore scoreStore = new ScoreStore();
		String storeName = "levels";
		// The record layout is shared with unlockLevel: sway, effects, then one flag per level. A
		// first run writes 2 + 16 = 18 booleans with only level 0 unlocked.
		if(!scoreStore.exists(storeName)){
			RecordBuffer data = new RecordBuffer("data");
			data.writeBoolean(true);  //sway
			data.writeBoolean(true);  //effects
			data.writeBoolean(true);  //level0
			for(int i = 0; i < levelUnlocked.length - 1; i++){
				data.writeBoolean(false); //level1->
			}
			ScoreStore store = new ScoreStore("levels");
			store.saveBuffer(data);
			store.close();
		}else{
			scoreStore.close();
		}
		ScoreStore store = new ScoreStore("levels");
		RecordBuffer data = store.findBuffer("data");
		store.close();
		// Read back in exactly the order written.
		OptionsScreen.swayOn = data.readBoolean();
		OptionsScreen.effectsOn = data.readBoolean();
		for(int i = 0; i < levelUnlocked.length; i++){
			levelUnlocked[i] = data.readBoolean();
		}
	}

	/**
	 * Queries whether a specific level has been unlocked.
	 *
	 * @param id zero-based level index to check
	 * @return true if the level is available to play
	 */
	static boolean isLevelUnlocked(int id){
		// id must lie in 0..LEVEL_COUNT-1 or the array access throws.
		return levelUnlocked[id];
	}

	/**
	 * Unlocks a new level and persists progress to RMS.
	 * Clears the record store before saving.
	 *
	 * @param id zero-based level index to unlock
	 */
	static void unlockLevel(int id){
		levelUnlocked[id] = true;
		RecordBuffer data = new RecordBuffer("data");
		// Options are rewritten too, because they share this one record; field order must match
		// loadProgress.
		data.writeBoolean(OptionsScreen.swayOn);
		data.writeBoolean(OptionsScreen.effectsOn);
		for(int i = 0; i < levelUnlocked.length; i++){
			data.writeBoolean(levelUnlocked[i]);
		}
		ScoreStore store = new ScoreStore("levels");
		// Emptied first so the store ends up holding just the record written here.
		store.clear();
		store.saveBuffer(data);
		store.close();
	}
}
