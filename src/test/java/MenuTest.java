/*
 * Checks the screens around play through Phone: the images and tile table loaded at start, the
 * menu highlight, the level list, the options record, the score form, the credits and exit. Each
 * test begins with Phone.start, which leaves empty record stores and the menu showing. Menu items
 * are picked with Phone.choose, which counts down from the top. Items 0 to 4 open the level list,
 * options, scores, credits and exit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import app.store.RecordBuffer;
import app.store.ScoreStore;

import static org.junit.Assert.*;

/** the screens around play: loading, menu, level list, options, scores, credits, exit */
public class MenuTest {
	MenuScreen menu;

	@Before
	public void startPhone() {
		Phone.start();
		menu = Phone.screen(MenuScreen.class);
	}

	@Test
	public void loadingScreenLoadsEveryImageAndTheTileTable() {
		assertEquals(162, ResourceCanvas.letterImage.getWidth());
		assertEquals(7, ResourceCanvas.letterImage.getHeight());
		assertEquals(45, ResourceCanvas.boxImage.getWidth());
		Image[] images = {ResourceCanvas.enemyImage, ResourceCanvas.sparkImage, ResourceCanvas.playerImage,
			ResourceCanvas.bigDigitImage, ResourceCanvas.smallDigitImage, ResourceCanvas.punchImage, ResourceCanvas.waveImage,
			ResourceCanvas.limbImage, ResourceCanvas.feetImage, ResourceCanvas.walkerImage,
			ResourceCanvas.particleImages[0], ResourceCanvas.particleImages[1], ResourceCanvas.particleImages[2],
			ResourceCanvas.itemImage};
		for(Image image : images) {
			assertNotNull(image);
		}
		// The tile type table is expected to hold 128 entries, with entry 1 set to 1.
		assertEquals(128, TileMap.tileTypeTable.length);
		assertEquals(1, TileMap.tileTypeTable[1]);
		// Loading ends on the menu screen.
		Phone.screen(MenuScreen.class);
	}

	@Test
	public void upAndDownMoveTheHighlightAndStopAtBothEnds() {
		Phone.press(Phone.key(Canvas.UP));
		assertEquals(0, menu.selectedItem);
		// Six presses of down from the top stop at item 4, the last of five items; later, six
		// presses of up stop at 0.
		for(int i = 0; i < 6; i++) {
			Phone.press(Phone.key(Canvas.DOWN));
		}
		assertEquals(4, menu.selectedItem);
		Phone.press(Phone.key(Canvas.UP));
		assertEquals(3, menu.selectedItem);
		for(int i = 0; i < 5; i++) {
			Phone.press(Phone.key(Canvas.UP));
		}
		assertEquals(0, menu.selectedItem);
		// Fire on item 0 opens the level list.
		Phone.press(Phone.key(Canvas.FIRE));
		Phone.screen(LevelSelectList.class);
	}

	@Test
	public void levelListShowsTheUnlockedLevelsAndStartsTheChosenOne() {
		Phone.choose(0);
		List list = Phone.screen(List.class);
		// Fresh stores unlock only the first level. Each entry shows the level index plus one,
		// then its name.
		assertEquals(1, list.size());
		assertEquals("1 First steps", list.getString(0));
		Phone.command(GameStrings.backCommand);
		Phone.screen(MenuScreen.class);

		// Unlocking level index 1 adds a second entry. Choosing it runs GameCanvas.level 1, so the
		// list index and the level match.
		ChumbaMIDlet.unlockLevel(1);
		menu = Phone.screen(MenuScreen.class);
		Phone.choose(0);
		list = Phone.screen(List.class);
		assertEquals(2, list.size());
		assertEquals("2 Vines", list.getString(1));
		list.setSelectedIndex(1, true);
		Phone.command(GameStrings.okCommand);
		Phone.waitFor("level 2 to run", () -> GameCanvas.state == GameCanvas.stateRunning);
		assertEquals(1, GameCanvas.level);
		Phone.screen(GameCanvas.class);
	}

	@Test
	public void optionsShowAndStoreBothChoices() {
		Phone.choose(1);
		OptionsScreen options = Phone.screen(OptionsScreen.class);
		assertEquals(1, options.effectsChoice.getSelectedIndex());
		assertEquals(1, options.swayChoice.getSelectedIndex());
		assertEquals("Effects", options.effectsChoice.getLabel());
		// Index 1 is selected at first for both choices and stands for on; index 0 turns effects
		// off, as the stored booleans below confirm.
		options.effectsChoice.setSelectedIndex(0, true);
		Phone.command(GameStrings.okCommand);
		Phone.screen(MenuScreen.class);

		// The options are kept in record data of store levels, read in the order sway, effects,
		// then the first level's unlock flag.
		ScoreStore store = new ScoreStore("levels");
		RecordBuffer data = store.findBuffer("data");
		store.close();
		assertTrue(data.readBoolean());   // camera sway
		assertFalse(data.readBoolean());  // effects
		assertTrue(data.readBoolean());   // level 1

		// a fresh start begins with nothing in memory and reads them back
		OptionsScreen.effectsOn = true;
		OptionsScreen.swayOn = false;
		// restart keeps the record stores, so the choices must come back from the stored record
		// and not from the static fields just set to the opposite values.
		Phone.restart();
		menu = Phone.screen(MenuScreen.class);
		Phone.choose(1);
		options = Phone.screen(OptionsScreen.class);
		assertEquals(0, options.effectsChoice.getSelectedIndex());
		assertEquals(1, options.swayChoice.getSelectedIndex());
	}

	@Test
	public void scoresListTheFiveStoredEntries() {
		Phone.choose(2);
		Form scores = Phone.screen(Form.class);
		// The fresh score table holds five default entries, each shown with a five-digit score.
		assertEquals(5, scores.size());
		assertEquals("1. Chumba 00600", ((ImageItem) scores.get(0)).getLabel());
		assertEquals("5. Chumba 00200", ((ImageItem) scores.get(4)).getLabel());
		Phone.command(GameStrings.backCommand);
		Phone.screen(MenuScreen.class);
	}

	@Test
	public void creditsShowAndAnyKeyReturns() {
		Phone.choose(3);
		assertEquals(MenuScreen.STATE_CREDITS, menu.menuState);
		// Paints the credits into a 128 by 128 image and looks for any pixel of the credit colour,
		// ignoring alpha.
		Image screen = Image.createImage(128, 128);
		menu.paint(screen.getGraphics());
		int[] pixels = new int[128 * 128];
		screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
		boolean creditColour = false;
		for(int pixel : pixels) {
			creditColour |= (pixel & 0xFFFFFF) == 0xED1C24;
		}
		assertTrue(creditColour);
		// Key 7 stands for any key here; pressing it must leave the credits.
		Phone.press(Canvas.KEY_NUM7);
		assertEquals(MenuScreen.STATE_MENU, menu.menuState);
	}

	@Test
	public void exitDestroysTheMidlet() {
		// Exit clears ChumbaMIDlet.instance, which Phone.current then treats as no screen.
		Phone.choose(4);
		assertNull(ChumbaMIDlet.instance);
		assertEquals(MenuScreen.STATE_LEAVE, menu.menuState);
	}
}
