/*
 * Counts down a timed blast and then clears the tiles around it. Every 10 updates it drops one of
 * 8 phases, so the blast fires on the 80th update. It clears a 3x3 block plus one extra tile two
 * columns out on each side of the middle row, spawns a spark at each cleared tile, and sets the
 * player's lives to -1 if the player overlaps the area. paint shows the phases left as rising
 * text.
 */
import javax.microedition.lcdui.Graphics;

public class Explosion extends Sprite {
	int phasesLeft = 8;
	int frameTimer = 10;

	public Explosion() {
		super(0, 0, 0, 0);
	}

	/* this can destroy squares, timeout */
	void update() {
		frameTimer -= 1;
		if (frameTimer > 0) return;
		frameTimer = 10;
		
		phasesLeft -= 1;
		if (phasesLeft == 0) {
			/* top */
			blastAt(x - TileMap.tileWidth, y - TileMap.tileHeight, (byte)0);
			blastAt(x, y - TileMap.tileHeight, (byte)0);
			blastAt(x + TileMap.tileWidth, y - TileMap.tileHeight, (byte)0);
			/* middle */
			blastAt(x - TileMap.tileWidth, y, (byte)0);
			blastAt(x - 2 * TileMap.tileWidth, y, (byte)0);
			blastAt(x, y, (byte)0);
			blastAt(x + TileMap.tileWidth, y, (byte)0);
			blastAt(x + 2 * TileMap.tileWidth, y, (byte)0);
			/* bottom */
			blastAt(x - TileMap.tileWidth, y + TileMap.tileHeight, (byte)0);
			blastAt(x, y + TileMap.tileHeight, (byte)0);
			blastAt(x + TileMap.tileWidth, y + TileMap.tileHeight, (byte)0);
			
			changed = true;
			
			// The box starts two tiles left and one tile up and spans 5x3 tiles, which covers
			// every cleared tile.
			if (Player.rectsOverlap(x - 2 * TileMap.tileWidth, /* upper left */ 
											y - TileMap.tileHeight, 
											5 * TileMap.tileWidth,
											3 * TileMap.tileHeight,
											Player.playerX, Player.playerY, Player.width, Player.height) ) {
				Player.lives = -1;
			}
		}
	}

	void blastAt(int ax, int ay, byte newTile) {
		// Writes tile 0 at this pixel position, whatever newTile holds.
		TileMap.instance.setTile(ax, ay, (byte)0);
		GameCanvas.instance.spawnSpark(ax, ay);
	}

	boolean isAlive() {
		return false;
	}

	void paint(Graphics g) {
		GameCanvas.instance.drawText(g, phasesLeft + "",
				x - TileMap.viewX, y - TileMap.viewY + frameTimer - 20);
	}
	
	void writeTile() {

	}

}
