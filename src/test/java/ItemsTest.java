/*
 * Drives the game through Phone to check pickups, the switch and bomb puzzles, the key, signs,
 * punches and enemies. Most steps hold a direction key until a watched value changes, then assert
 * on tiles, lives, score or player state. Each test starts from empty record stores. Tests that
 * try a second setting call Phone.start again before the next Phone.play, so nothing from the
 * first run carries over. Phone.place puts the player at x = column * 8 and y = (feet row - 1) *
 * 8.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** items, switches, signs and enemies in the levels */
public class ItemsTest {
	/**
	 * Keys 4, 6 and 5 are sent as raw key codes, so they do not go through the phone's game action
	 * mapping the way Phone.key does.
	 */
	static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, PUNCH = Canvas.KEY_NUM5;

	@Before
	public void startPhone() {
		Phone.start();
	}

	/**
	 * The map is stored row by row, so column 9, row 13 is index 9 + 13 * mapWidth.
	 */
	static byte cell(int column, int row) {
		return TileMap.mapData[column + row * TileMap.mapWidth];
	}

	@Test
	public void coinsScoreTenEachAndAnimate() {
		Phone.play(0);
		// Copies the tile set first, so the wait below can see it change from frame to frame; that
		// change is how the coin animation shows.
		short[] frame = ResourceCanvas.tileSets[22].clone();
		Phone.waitFor("the coins to turn", () -> !Arrays.equals(frame, ResourceCanvas.tileSets[22]));
		// The walk ends when the coin at column 9 turns to 0. The coin at column 7 is gone as
		// well, and three coins at ten points each give the score of 30.
		Phone.holdUntil(RIGHT, "the coins", () -> cell(9, 13) == 0);
		assertEquals(0, cell(7, 13));
		Phone.waitFor("the score", () -> GameCanvas.score == 30);
	}

	@Test
	public void anExtraLifeAddsOneUpToFiveAndShakesTheView() {
		Phone.play(1);
		Phone.place(31, 17);
		// place(31, 17) puts the player at x 248, y 128 before he walks into the pickup that
		// raises lives from 3 to 4.
		Phone.holdUntil(RIGHT, "the extra life", () -> Player.lives == 4);
		assertTrue(Phone.hero().shakeTime > 0);

		Phone.start();
		Phone.play(8);
		Phone.place(1, 21);
		// At 5 lives the pickup at column 4 is still taken from the map, but lives must stay at 5.
		Player.lives = 5;
		Phone.holdUntil(RIGHT, "the extra life", () -> cell(4, 21) == 0);
		assertEquals(5, Player.lives);
	}

	@Test
	public void invulnerabilityCarriesThePlayerOverSpikes() {
		Phone.play(9);
		// Walking on to x 130 crosses the spikes; lives still at 3 shows they did no harm.
		Phone.holdUntil(RIGHT, "the far side of the spikes", () -> Player.playerX >= 130);
		assertEquals(3, Player.lives);
		assertTrue(Phone.hero().invulnerableTime > 0);
	}

	@Test
	public void theGoalScoresFiftyAndClearsTheLevel() {
		Phone.play(5);
		Phone.place(39, 15);
		Phone.holdUntil(RIGHT, "the goal", () -> Phone.hero().finished);
		// pendingScore is added because the goal's points may not have moved into score yet when
		// finished turns true.
		assertTrue(GameCanvas.score + GameCanvas.pendingScore >= 50);
		Phone.waitFor("the next level", () -> GameCanvas.level == 6 && GameCanvas.state == GameCanvas.stateRunning);
	}

	@Test
	public void theSwitchBuildsTheBridgeOnlyWithAllThreeParts() {
		Phone.play(3);
		Phone.place(28, 15);
		// Without the three parts, five more ticks (200 ms) at the switch must leave tile 31, 16
		// empty and tile 30, 15 at 102.
		Phone.holdUntil(RIGHT, "the switch", () -> Player.playerX >= 235);
		Phone.ticks(5);
		assertEquals(0, cell(31, 16));
		assertEquals(102, cell(30, 15));

		Phone.place(6, 15);
		Phone.holdUntil(RIGHT, "the first part", () -> Phone.hero().hasItem((byte) 25));
		Phone.place(12, 12);
		Phone.holdUntil(RIGHT, "the second part", () -> Phone.hero().hasItem((byte) 26));
		Phone.place(21, 7);
		Phone.holdUntil(RIGHT, "the third part", () -> Phone.hero().hasItem((byte) 27));
		Phone.place(28, 15);
		// Tile 36 at column 40 is the far end of the bridge, so waiting for it covers the whole
		// build from column 31 on.
		Phone.holdUntil(RIGHT, "the switch", () -> cell(40, 16) == 36);
		assertEquals(36, cell(31, 16));
		assertEquals(1, cell(41, 16));
		// Building the bridge uses up all three parts.
		assertFalse(Phone.hero().hasItem((byte) 25) || Phone.hero().hasItem((byte) 26) || Phone.hero().hasItem((byte) 27));
		// Feet row 15 gives y = (15 - 1) * 8 = 112. The same y at x 336 means he crossed the
		// bridge on row 16 instead of falling.
		Phone.holdUntil(RIGHT, "the far side", () -> Player.playerX >= 336);
		assertEquals(112, Player.playerY);
	}

	@Test
	public void theBombOpensTheFloorAndKillsAPlayerInReach() {
		Phone.play(7);
		Phone.holdUntil(RIGHT, "both bomb parts", () -> Phone.hero().hasItem((byte) 29) && Phone.hero().hasItem((byte) 30));
		// The explosion appears in particles, not entities, once the player reaches the spot with
		// both parts.
		Phone.holdUntil(RIGHT, "the bomb spot", () -> Phone.entity(Explosion.class, Phone.canvas().particles) != null);
		assertEquals(35, cell(30, 11));
		assertFalse(Phone.hero().hasItem((byte) 29));
		// Going back to x 180 or less leaves the blast's reach. The second run below stays at the
		// spot and expects lives to drop below zero.
		Phone.holdUntil(LEFT, "a safe place", () -> Player.playerX <= 180);
		Phone.waitFor("the blast", () -> cell(30, 12) == 0);
		assertEquals(0, cell(29, 12));
		assertEquals(0, cell(31, 12));
		assertEquals(3, Player.lives);
		// The player falls through the hole to y 136 and stands there, so the three tiles cleared
		// on row 12 form a passage.
		Phone.holdUntil(RIGHT, "the hole", () -> Player.playerY > 100);
		Phone.waitFor("the chamber's floor", () -> Player.playerY == 136 && Phone.hero().state == Player.STATE_IDLE);

		Phone.start();
		Phone.play(7);
		Phone.holdUntil(RIGHT, "the bomb spot", () -> Phone.entity(Explosion.class, Phone.canvas().particles) != null);
		Phone.waitFor("the blast", () -> Player.lives < 0);
	}

	@Test
	public void theKeyOpensTheWalls() {
		Phone.play(6);
		// Without the key he stops at x 150, and five more ticks must not move him.
		Phone.holdUntil(RIGHT, "the wall", () -> Player.playerX == 150);
		Phone.ticks(5);
		assertEquals(150, Player.playerX);
		Phone.place(11, 8);
		Phone.holdUntil(RIGHT, "the key", () -> Phone.hero().hasItem((byte) 28));
		// place(17, 17) sets x to 136, in front of the same wall, which he now passes to reach x
		// 170.
		Phone.place(17, 17);
		Phone.holdUntil(RIGHT, "the way through the wall", () -> Player.playerX >= 170);
	}

	@Test
	public void signsScrollAndSaveAndTheTrapSendsThePlayerBack() {
		Phone.play(6);
		Phone.holdUntil(RIGHT, "the sign", () -> ScrollText.showing);
		assertEquals(24, cell(4, 17));
		// The sign stores the player's x as the save point, allowing a difference of up to 4
		// pixels.
		assertEquals(Player.playerX, Phone.hero().saveX, 4);

		Phone.waitFor("the message to pass", () -> !ScrollText.showing);
		Phone.place(21, 17);
		Phone.holdUntil(RIGHT, "the second sign", () -> cell(22, 17) == 24);
		int savedX = Phone.hero().saveX;
		// With lives forced to 1, the trap is expected to bring lives back to 3 and put the player
		// back at the second sign's save point.
		Player.lives = 1;
		Phone.holdUntil(RIGHT, "the trap", () -> Player.lives == 3);
		assertEquals(savedX, Player.playerX, 4);
	}

	@Test
	public void punchesKillEnemies() {
		Phone.play(4);
		Phone.holdUntil(RIGHT, "ten punches", () -> Phone.hero().punches == 10);
		Phone.holdUntil(RIGHT, "reach of the enemy", () -> Player.playerX >= 100);
		// Each poll holds punch for 3 ticks (120 ms). It passes only once a punch has been spent
		// and at least 20 points are counted.
		Phone.waitFor("a punch to land", () -> {
			Phone.hold(PUNCH, 3);
			return Phone.hero().punches < 10 && GameCanvas.score + GameCanvas.pendingScore >= 20;
		});

		Phone.start();
		Phone.play(5);
		Phone.place(25, 12);
		// On level 5, the spot at column 25 is expected to set punches to -10.
		Phone.holdUntil(RIGHT, "punches without end", () -> Phone.hero().punches == -10);
	}

	@Test
	public void enemiesMoveAndTouchingOneCostsALife() {
		Phone.play(5);
		Car box = Phone.entity(Car.class);
		assertFalse(box.movingLeft);
		// The box starts out moving right and must turn at a wall. Placing the player at x 144, y
		// 112 then puts him in its path.
		Phone.waitFor("the box to turn at the wall", () -> box.movingLeft);
		Phone.place(18, 15);
		Phone.waitFor("the box to reach the player", () -> Player.lives == 2);

		Phone.start();
		Phone.play(4);
		WanderingEnemy wanderer = Phone.entity(WanderingEnemy.class);
		int x = wanderer.x, y = wanderer.y;
		Phone.waitFor("a hop", () -> wanderer.x != x || wanderer.y != y);

		Phone.start();
		Phone.play(1);
		Phone.place(24, 17);
		// The patroller is not in entities at once, so the test waits for it after placing the
		// player at column 24.
		Phone.waitFor("the patroller", () -> Phone.entity(PatrolSprite.class) != null);
		PatrolSprite patroller = Phone.entity(PatrolSprite.class);
		int top = patroller.y;
		Phone.waitFor("the patroller to climb", () -> patroller.y != top);
		// It climbs on the spot: y changes while x stays at column 28, that is 28 * 8 = 224.
		assertEquals(28 * 8, patroller.x);
	}
}
