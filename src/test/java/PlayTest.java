/*
 * Plays the levels through Phone to check movement, climbing, hanging, sliding, falling, damage,
 * level clear, themed levels, pause and quitting to the score form. Keys are held until a watched
 * position or state is reached, and pixel positions are then compared using tiles of 8 pixels. On
 * level 0 the player starts at x 16 and stands at y 96. Tests with two runs call Phone.start
 * between them, so each run has empty record stores. The exit test uses Phone.restart instead, to
 * keep the unlock it has just stored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** play in the levels: moving, vines, ledges, slides, lives, level clear, themes, pause, quit */
public class PlayTest {
	/**
	 * 2 and 8 are jump and down; keys 1 and 3 are used directly in the tests for jumps to the left
	 * and right.
	 */
	static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, JUMP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8;

	@Before
	public void startPhone() {
		Phone.start();
	}

	@Test
	public void walkingStopsAtWallsAndTheMapEdgeWhileTheViewFollows() {
		Phone.play(0);
		assertEquals(0, TileMap.viewX);
		// The walk stops at x 86, short of the block at column 12 (x 96), and ten more ticks must
		// not move him.
		Phone.holdUntil(RIGHT, "the block", () -> Player.playerX == 86);
		Phone.ticks(10);
		assertEquals(86, Player.playerX);  // the block at column 12 stops him
		assertTrue(TileMap.viewX > 0);
		// Walking left, he must stop at x 0 rather than leave the map.
		Phone.holdUntil(LEFT, "the map's edge", () -> Player.playerX == 0);
		Phone.ticks(5);
		assertEquals(0, Player.playerX);
		assertEquals(96, Player.playerY);
	}

	@Test
	public void jumpsRiseAndLandAndOneAndThreeJumpSideways() {
		Phone.play(0);
		// A one-element array, so the lambda can record the lowest y reached during the jump.
		int[] highest = {Player.playerY};
		Phone.holdUntil(JUMP, "the jump", () -> Player.playerY < 90);
		Phone.waitFor("the landing", () -> {
			highest[0] = Math.min(highest[0], Player.playerY);
			return Player.playerY == 96 && Phone.hero().state == Player.STATE_IDLE;
		});
		assertTrue(highest[0] <= 72);  // a jump rises 26 pixels
		// A straight jump keeps x at the starting 16.
		assertEquals(16, Player.playerX);
		Phone.holdUntil(Canvas.KEY_NUM3, "a jump to the right", () -> Player.playerY < 90 && Player.playerX > 20);
		Phone.holdUntil(Canvas.KEY_NUM1, "a jump to the left", () -> Player.playerX < 16);
		Phone.waitFor("the landing", () -> Player.playerY == 96 && Phone.hero().state == Player.STATE_IDLE);
	}

	@Test
	public void aFallOfElevenTilesIsFatalAndOfTenIsNot() {
		Phone.play(0);
		Phone.place(5, 3);  // feet 10 tiles above the ground
		// From feet row 3 (y 16) to the ground at 96 is 80 pixels, ten tiles, and he survives.
		// From row 2 (y 8) it is 88 pixels, and lives drop below zero.
		assertEquals(3, Player.lives);
		assertEquals(96, Player.playerY);
		Phone.place(5, 2);  // 11 tiles
		assertTrue(Player.lives < 0);
	}

	@Test
	public void climbingAVine() {
		Phone.play(1);
		Phone.holdUntil(RIGHT, "the vine", () -> Player.playerX >= 60);
		// Holding jump at the vine makes him grip it; holding it on climbs to the top at y 73.
		Phone.holdUntil(JUMP, "the grip", () -> Phone.hero().state == Player.STATE_CLIMB);
		Phone.holdUntil(JUMP, "the vine's top", () -> Player.playerY == 73);
		Phone.holdUntil(DOWN, "climbing down", () -> Player.playerY >= 85);
		// While he climbs down, the state is expected to be 3.
		assertEquals(3, Phone.hero().state);
		Phone.holdUntil(JUMP, "the vine's top", () -> Player.playerY == 73);
		// Going right from the vine's top takes him onto the platform, no lower than y 73.
		Phone.holdUntil(RIGHT, "the platform", () -> Player.playerX > 80 && Phone.hero().state == Player.STATE_IDLE);
		assertTrue(Player.playerY <= 73);
	}

	@Test
	public void hangingFromLedges() {
		Phone.play(2);
		Phone.holdUntil(RIGHT, "the ledge", () -> Phone.hero().state == Player.STATE_HANG);
		int y = Player.playerY;
		int x = Player.playerX;
		// Moving along the ledge must not change y.
		Phone.holdUntil(RIGHT, "moving along", () -> Player.playerX >= x + 10);
		assertEquals(y, Player.playerY);
		// A hop lifts him more than 8 pixels, and he then catches the ledge again.
		Phone.holdUntil(JUMP, "a hop", () -> Player.playerY < y - 8);
		Phone.waitFor("hanging again", () -> Phone.hero().state == Player.STATE_HANG);
		// Past x 184 he comes down to stand on the ground at y 128.
		Phone.holdUntil(RIGHT, "the far side", () -> Player.playerX > 184 && Phone.hero().state == Player.STATE_IDLE);
		assertEquals(128, Player.playerY);

		Phone.holdUntil(RIGHT, "below the second ledge", () -> Player.playerX >= 212);
		Phone.holdUntil(JUMP, "the second ledge", () -> Phone.hero().state == Player.STATE_HANG);
		// Down lets go of the ledge, and he falls back to y 128.
		Phone.holdUntil(DOWN, "letting go", () -> Player.playerY > 116);
		Phone.waitFor("the landing", () -> Player.playerY == 128 && Phone.hero().state == Player.STATE_IDLE);
		Phone.holdUntil(JUMP, "the second ledge", () -> Phone.hero().state == Player.STATE_HANG);
		Phone.holdUntil(RIGHT, "the block", () -> Player.playerX == 238);
		// At the block's side, the up-right jump key lifts him on top, 32 pixels higher at y 96.
		Phone.holdUntil(Canvas.KEY_NUM3, "climbing up", () -> Player.playerY == 96);
		Phone.waitFor("standing on the block", () -> Phone.hero().state == Player.STATE_IDLE);
	}

	@Test
	public void slidingDownBothWays() {
		Phone.play(8);
		Phone.holdUntil(RIGHT, "the slide", () -> Phone.hero().state == Player.STATE_SLIDE);
		// On a slope down to the right, x and y grow together, so x - y stays within 2 of its
		// start. On the left slope, x + y stays the same instead.
		int sum = Player.playerX - Player.playerY;
		Phone.waitFor("sliding on", () -> Player.playerY > 60);
		assertEquals(sum, Player.playerX - Player.playerY, 2);
		// The slide ends on the ground at y 160.
		Phone.waitFor("the ground", () -> Player.playerY == 160 && Phone.hero().state == Player.STATE_IDLE);

		Phone.start();
		Phone.play(8);
		Phone.holdUntil(LEFT, "the slide", () -> Phone.hero().state == Player.STATE_SLIDE);
		sum = Player.playerX + Player.playerY;
		Phone.waitFor("sliding on", () -> Player.playerY > 60);
		assertEquals(sum, Player.playerX + Player.playerY, 2);
	}

	@Test
	public void deadlyTilesCostLivesAndBelowZeroTheLevelStartsAgain() {
		Phone.play(0);
		Phone.holdUntil(RIGHT, "the coins", () -> Player.playerX >= 80);
		Phone.waitFor("the score", () -> GameCanvas.score == 30);
		// place(25, 13) puts him at x 200, y 96, on the way to the spikes.
		Phone.place(25, 13);
		Phone.holdUntil(RIGHT, "the spikes", () -> Player.lives == 2);
		assertTrue(Phone.hero().invulnerableTime > 0);  // blinking, not hurt again for a while
		// The level is expected to start again: lives back at 3, x back at the start of 16, and
		// the coin score reset to 0.
		Phone.waitFor("the level to start again", () -> Player.lives == 3 && Player.playerX == 16);
		assertEquals(0, GameCanvas.score);
		assertEquals(0, GameCanvas.level);
	}

	@Test
	public void reachingTheExitClearsAndUnlocksTheNextLevel() {
		Phone.play(0);
		// The route crosses the block, the pit and the spikes, using key 3 for each jump up and to
		// the right.
		Phone.holdUntil(RIGHT, "the block", () -> Player.playerX == 86);
		Phone.holdUntil(Canvas.KEY_NUM3, "the top of the block", () -> Player.playerX >= 100);
		Phone.holdUntil(RIGHT, "the pit", () -> Player.playerX >= 140);
		Phone.holdUntil(Canvas.KEY_NUM3, "the far side of the pit", () -> Player.playerX >= 180);
		Phone.waitFor("the landing", () -> Phone.hero().state == Player.STATE_IDLE);
		Phone.holdUntil(RIGHT, "the spikes", () -> Player.playerX >= 198);
		Phone.holdUntil(Canvas.KEY_NUM3, "the far side of the spikes", () -> Player.playerX >= 236);
		Phone.holdUntil(RIGHT, "the exit", () -> Phone.hero().finished);
		// Lives still at 3 shows the route cost no life.
		assertEquals(3, Player.lives);
		Phone.waitFor("the next level", () -> GameCanvas.level == 1 && GameCanvas.state == GameCanvas.stateRunning);

		// restart keeps the stores, so the level list now shows the unlocked second level.
		Phone.restart();
		Phone.choose(0);
		assertEquals(2, Phone.screen(List.class).size());
	}

	@Test
	public void afterTheLastLevelTheEndScreenLeadsToTheScoreForm() {
		// Level index 15 is the last one; clearing it leaves GameCanvas.level at 16 and the state
		// at game over.
		Phone.play(15);
		Phone.place(38, 16);
		Phone.holdUntil(RIGHT, "the goal", () -> GameCanvas.state == GameCanvas.stateGameOver);
		assertEquals(16, GameCanvas.level);
		// Fire on the end screen leads to the score form.
		Phone.press(Phone.key(Canvas.FIRE));
		Phone.screen(ScoreForm.class);
	}

	@Test
	public void snowLevelsShowStarsAndKeepThePlayerSliding() {
		Phone.play(10);
		Phone.waitFor("the stars", () -> Phone.canvas().starsInit);
		Phone.holdUntil(RIGHT, "a run", () -> Player.playerX >= 50);
		int x = Player.playerX;
		// After the key is released, six ticks (240 ms) must still move him more than 4 pixels.
		Phone.ticks(6);
		assertTrue(Player.playerX > x + 4);
	}

	@Test
	public void castleLevelsSendWaves() {
		Phone.play(13);
		// On this level, waves appear in entities and move along x.
		Phone.waitFor("a wave", () -> Phone.entity(WaveSprite.class) != null);
		WaveSprite wave = Phone.entity(WaveSprite.class);
		int x = wave.x;
		Phone.waitFor("the wave to fly", () -> wave.x != x);
	}

	@Test
	public void pauseStopsPlayAndTheArrowsMoveTheView() {
		Phone.play(0);
		Phone.press('#');
		assertEquals(GameCanvas.statePaused, GameCanvas.state);
		// The blink timer keeps running while play is paused.
		int blink = Phone.canvas().blinkTimer;
		Phone.waitFor("the pause text to blink", () -> Phone.canvas().blinkTimer != blink);
		int x = Player.playerX;
		// While paused, the arrow moves only the view and the player's x stays the same. Resuming
		// brings the view back below 60.
		Phone.holdUntil(Phone.key(Canvas.RIGHT), "the view to move", () -> TileMap.viewX > 60);
		assertEquals(x, Player.playerX);
		Phone.press('#');
		assertEquals(GameCanvas.stateRunning, GameCanvas.state);
		assertTrue(TileMap.viewX < 60);
	}

	@Test
	public void quittingWithARankingScoreAsksForANick() {
		Phone.play(0);
		// 450 lies between the default 500 and 400, so it ranks third. -6 is the left soft key as
		// a full-screen canvas reports it, and it quits to the score form.
		GameCanvas.score = 450;
		Phone.press(-6);
		ScoreForm form = Phone.screen(ScoreForm.class);
		// A ranking score puts the nick field at item 2, labelled with its rank and score.
		assertSame(form.nickField, form.get(2));
		assertEquals("3. 450 ", form.nickField.getLabel());
		form.nickField.setString("Ann");
		Phone.command(GameStrings.okCommand);
		Phone.choose(2);
		Form scores = Phone.screen(Form.class);
		// Ann takes third place, and the old 400 moves down to fourth.
		assertEquals("3. Ann 00450", ((ImageItem) scores.get(2)).getLabel());
		assertEquals("4. Chumba 00400", ((ImageItem) scores.get(3)).getLabel());
	}

	@Test
	public void quittingWithoutARankingScoreShowsTheList() {
		Phone.play(0);
		Phone.press(-6);
		ScoreForm form = Phone.screen(ScoreForm.class);
		// With a score of 0 no nick field is made, and the form lists the five entries.
		assertNull(form.nickField);
		assertEquals(5, form.size());
		Phone.command(GameStrings.backCommand);
		Phone.screen(MenuScreen.class);
	}
}
