import javax.microedition.lcdui.Command;

import app.text.TextConfig;

/**
 * Localized string store for the game's user interface text.
 * Loads all strings from a text resource file (chumba.txt).
 * Indices 220-222 hold localized button labels (OK, EXIT, BACK).
 */
public class GameStrings {
	/** Localized OK button command. */
	static Command okCommand = new Command("OK", Command.OK, 1);
	/** Localized EXIT button command. */
	static Command exitCommand = new Command("EXIT", Command.EXIT, 1);
	/** Localized BACK button command. */
	static Command backCommand = new Command("BACK", Command.BACK, 1);
	/** Text shown while paused, index 0. */
	static String pauseText = null;
	/** Text shown while a level loads, index 1. */
	static String loadingText = null;
	/** HUD label before the lives count, index 3. */
	static String livesLabel = null;
	/** Hint, index 2. */
	static String hintText = null;
	/** Thirty messages loaded from index 100 onwards. */
	static String[] messages = new String[30];
	/** Five menu option labels. */
	static String[] menuItems = new String[5];
	/** Options title and labels, loaded from index 210 onwards. */
	static String[] optionLabels = new String[5];
	/** Sixteen level titles for the level select screen. */
	static String[] levelNames = new String[ChumbaMIDlet.LEVEL_COUNT];
	/** Title of the level select screen. */
	static String levelListTitle = null;
	/** Text shown after the last level, index 4. */
	static String endText = null;
	/** Loads all strings from the localized resource file. */
	public GameStrings(){
		// Index map of the text file: 0-4 single texts, 100-129 messages, 200-204 menu, 210-214
		// options, 220-222 commands, 230 onward level names, 250 list title.
		TextConfig textConfig = new TextConfig();
		textConfig.load("/chumba.txt");
		pauseText = textConfig.lookup(0);
		loadingText = textConfig.lookup(1);
		hintText = textConfig.lookup(2);
		livesLabel = textConfig.lookup(3);
		endText = textConfig.lookup(4);

		// Replaces the English defaults. Screens compare commands by identity, so they must be
		// created after this.
		okCommand = new Command(textConfig.lookup(220), Command.OK, 1);
		exitCommand = new Command(textConfig.lookup(221), Command.EXIT, 1);
		backCommand = new Command(textConfig.lookup(222), Command.BACK, 1);

		levelListTitle = textConfig.lookup(250);

		// Sixteen levels use 230..245. More than 20 levels would reach 250 and overwrite the list
		// title index.
		for(int i = 0; i < levelNames.length; i++){
			levelNames[i] = textConfig.lookup(230 + i);
		}
		// Exactly five entries, matching the five rows MenuScreen centers and lets the cursor
		// reach.
		for(int i = 0; i < 5; i++){
			menuItems[i] = textConfig.lookup(200 + i);
		}
		for(int i = 0; i < 5; i++){
			optionLabels[i] = textConfig.lookup(210 + i);
		}
		for(int i = 0; i < 30; i++){
			messages[i] = textConfig.lookup(i + 100);
		}
	}
}
