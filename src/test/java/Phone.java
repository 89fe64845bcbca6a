import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, with its record
 * stores in files under a home of its own, and plays it as a player does:
 * keys on the canvases, commands on the forms and lists.
 */
class Phone {
	/**
	 * The nanoTime suffix gives each test run a home of its own, so stores from earlier runs are
	 * never read.
	 */
	static final File HOME = new File("target/phone-" + System.nanoTime());

	/** starts the MIDlet on a phone whose record stores are empty */
	static void start() {
		delete(HOME);
		restart();
	}

	/** starts the MIDlet again, keeping the record stores */
	static void restart() {
		// This must be set before the emulator starts, since its file record stores live under
		// user.home.
		System.setProperty("user.home", HOME.getPath());
		stop();
		Thread thread = new Thread(() -> Headless.main(new String[] {
			"--usesystemclassloader", "--rms", "file", "--resizableDevice", "128", "128", "ChumbaMIDlet"}));
		// As a daemon thread, the emulator never keeps the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
		// Returning only once the menu shows means callers can drive the menu at once.
		waitFor("the menu", () -> ChumbaMIDlet.instance != null && current() instanceof MenuScreen);
	}

	/** ends the running MIDlet and its threads, as switching the phone off would */
	static void stop() {
		if(ChumbaMIDlet.instance == null) {
			return;
		}
		// Each screen is told to leave in its own way. The game must be gone before quit, so its
		// loop does not run on.
		if(current() instanceof MenuScreen) {
			((MenuScreen) current()).menuState = MenuScreen.STATE_LEAVE;
		}else if(current() instanceof GameCanvas) {
			GameCanvas.state = GameCanvas.stateQuit;
			waitFor("the game to end", () -> !(current() instanceof GameCanvas));
		}
		// The pause lets the game and menu threads see the new state before the MIDlet quits.
		sleep(100);
		ChumbaMIDlet.quit();
	}

	/** moves the menu's highlight from the top to the item and chooses it */
	static void choose(int item) {
		screen(MenuScreen.class);
		for(int i = 0; i < item; i++) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
	}

	/** unlocks the levels up to the given one and starts it from the level list */
	static void play(int level) {
		for(int i = 1; i <= level; i++) {
			ChumbaMIDlet.unlockLevel(i);
		}
		choose(0);
		List list = screen(List.class);
		// The list shows levels 0 to level, so the level number is also its index.
		list.setSelectedIndex(level, true);
		command(GameStrings.okCommand);
		waitFor("level " + level + " to run", () -> GameCanvas.level == level && GameCanvas.state == GameCanvas.stateRunning);
		screen(GameCanvas.class);
	}

	static Player hero() {
		return canvas().hero;
	}

	/** holds a key until the condition holds */
	static void holdUntil(int keyCode, String what, BooleanSupplier condition) {
		GameCanvas canvas = canvas();
		canvas.keyPressed(keyCode);
		try {
			waitFor(what, condition);
		}finally {
			canvas.keyReleased(keyCode);
		}
	}

	/** while paused, puts the player with his feet in the given tile row and lets him fall from there */
	static void place(int column, int feetRow) {
		// '#' toggles the pause. The position is set only while paused, so the game loop cannot
		// move him mid-change.
		press('#');
		waitFor("the pause", () -> GameCanvas.state == GameCanvas.statePaused);
		Player.playerX = column * 8;
		// For example, feetRow 13 gives playerY 96.
		Player.playerY = (feetRow - 1) * 8;
		hero().startFall();
		press('#');
		waitFor("the player to stand", () -> hero().state == Player.STATE_IDLE);
	}

	/** the first sprite of the given kind in play */
	static <T> T entity(Class<T> kind) {
		return entity(kind, canvas().entities);
	}

	static <T> T entity(Class<T> kind, java.util.Vector<?> sprites) {
		// toArray takes a snapshot, since the game thread changes the Vector while it is searched.
		for(Object sprite : sprites.toArray()) {
			if(kind.isInstance(sprite)) {
				return kind.cast(sprite);
			}
		}
		return null;
	}

	static void ticks(int count) {
		// At 40 ms a tick, 5 ticks is 200 ms.
		sleep(40L * count);
	}

	static Displayable current() {
		ChumbaMIDlet midlet = ChumbaMIDlet.instance;
		return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
	}

	static GameCanvas canvas() {
		return (GameCanvas) current();
	}

	/** the key code of a game action, as this phone maps it */
	static int key(int gameAction) {
		return canvas().getKeyCode(gameAction);
	}

	static void press(int keyCode) {
		GameCanvas canvas = canvas();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** waits until the phone shows a screen of the given kind; setCurrent takes effect a moment later */
	static <T> T screen(Class<T> kind) {
		waitFor(kind.getName(), () -> kind.isInstance(current()));
		return kind.cast(current());
	}

	/** holds a key down for the given number of game ticks (40 ms each) */
	static void hold(int keyCode, int ticks) {
		GameCanvas canvas = canvas();
		canvas.keyPressed(keyCode);
		sleep(ticks * 40);
		canvas.keyReleased(keyCode);
	}

	/** chooses a command on the current form or list */
	static void command(Command command) {
		Displayable screen = current();
		((CommandListener) screen).commandAction(command, screen);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Each wait gives up after 15 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while(!condition.getAsBoolean()) {
			if(System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		}catch(InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Children are deleted first, since File.delete fails on a directory that is not empty. A
	 * missing directory gives null and is skipped.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if(children != null) {
			for(File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
