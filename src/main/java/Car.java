/*
 * Moves a box sprite back and forth along solid ground and turns it around at edges and walls.
 * Every third update it advances a five-step animation cycle, checks the tile below and ahead in
 * its current direction, and either steps or reverses. paint draws the matching frame from a
 * sprite strip, and writeTile stores the box back into the map data with its direction kept in the
 * high bit.
 */
import javax.microedition.lcdui.Graphics;

public class Car extends Sprite {
	static final int spriteWidth = 15;
	static final int spriteHeight = 7;
	static int START_HEALTH = 10;
	boolean movingLeft = true;
	int frame = 0;
	int tick = 0;
	/**
	 * Cycle position to image column; cycle 0,1,2,3,4 shows columns 0,1,2,1,0.
	 */
	int[] frames = {0, 1, 2, 1, 0};
	/**
	 * Only positions 3 and 4 move, so one full cycle of 15 updates shifts the box 4 pixels.
	 */
	int[] steps = {0, 0, 0, 2, 2};

	public Car() {
		super(spriteWidth, spriteHeight, 1, 0);
		health = START_HEALTH;
	}

	void update() {
		tick += 1;
		if (tick < 3) return;
		tick = 0;
			
		/* calculate direction and next frame number */
		frame = (frame + 1) % 5;
		if (movingLeft) {
			// Probes 5 pixels to the left: one pixel below the bottom edge for ground, and 3
			// pixels down for a wall.
			byte groundAhead =
				TileMap.instance.tileAt(x - 5, y + spriteHeight + 1);
			byte wallAhead =
				TileMap.instance.tileAt(x - 5, y + 3);
			if ((TileMap.instance.mapTileCode(groundAhead) == TileMap.TYPE_SOLID) &&
						 (x > 0) &&
						 TileMap.instance.mapTileCode(wallAhead) != TileMap.TYPE_SOLID) {
				x -= steps[frame];
			}
			else {
				/* turn around */
				movingLeft = !movingLeft;
			}
		}
		else {
			byte groundAhead =
				TileMap.instance.tileAt(x + spriteWidth, y + spriteHeight + 1);
			byte wallAhead =
				TileMap.instance.tileAt(x + spriteWidth, y + 3);
			if ((TileMap.instance.mapTileCode(groundAhead) == TileMap.TYPE_SOLID) &&
						 (x < ((TileMap.mapWidth - 2) * TileMap.tileWidth)) &&
						 TileMap.instance.mapTileCode(wallAhead) != TileMap.TYPE_SOLID) {
				x += steps[frame];
			}
			else {
				movingLeft = !movingLeft;
			}
		}
	}

	void paint(Graphics g) {
		g.setClip(x - TileMap.viewX, y - TileMap.viewY,
				  spriteWidth, spriteHeight);
		// adjust for direction
		int row = 0;
		if (movingLeft == false) {
			row = 1;
		}
      
		// Shifting the image left by frames[frame]*15 and up by row*7 puts that cell under the
		// clip; for example, frame 2 shifts it 30 pixels.
		g.drawImage(ResourceCanvas.boxImage,
					x - TileMap.viewX - frames[frame] * spriteWidth,
					y - TileMap.viewY - row * spriteHeight, 0);
	}

	void writeTile() {
		// the car is now stored as a map tile
		changed = true;
		// tile coordinates of the car
		int tileX = x / TileMap.tileWidth;
		int tileY = y / TileMap.tileHeight;
		// adjust on right locations
		if(TileMap.instance.tileAt(x, y) != 0) {
			// A nonzero tile at the box's corner moves the write one column left.
			tileX--;
		}
		byte tile = 0;
		if(movingLeft == true) {
			tile |= 0x80;
		}
		// The 0x80 bit records a left-facing box.
		TileMap.mapData[tileX + tileY * TileMap.mapWidth] = (byte)(TileMap.TILE_BOX + tile);
	}

	boolean isAlive() {
		return true;
	}
}
