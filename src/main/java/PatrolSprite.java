import javax.microedition.lcdui.Graphics;

/**
 * A sprite that moves vertically every sixth tick while the tile in
 * its path has code 2, reversing direction otherwise.
 * When written into the map it stores its tile value offset by 50.
 * Starts with a health of 10.
 */
public class PatrolSprite extends Sprite {
	/** Frame width in pixels. */
	static final int WIDTH = 13;
	/** Frame height in pixels. */
	static final int HEIGHT = 9;
	/** True when walking down the vine. */
	boolean movingDown = true;
	/** Animation frame flipping state. */
	boolean frameFlip = false;
	/** Tick counter for movement speed throttling. */
	int frameTick;
	/** Initial health value. */
	static int START_HEALTH = 10;

	/** Constructs a patroller with the start health. */
	public PatrolSprite() {
		super(WIDTH, HEIGHT, 2, 1);
		health = START_HEALTH;
	}

	/**
	 * Updates the walker's vertical movement.
	 * Moves every 6 ticks and reverses direction at the vine's ends.
	 */
	void update(){
		frameTick++;
		// Only every sixth call moves the sprite, one pixel at a time.
		if(frameTick < 6){
			return;
		}
		frameTick = 0;
		frameFlip = !frameFlip;
		if(movingDown){
			// Probes the row just below the 9-pixel frame, at the left edge x.
			byte below = TileMap.instance.tileAt(x, y + HEIGHT);
			if(TileMap.instance.mapTileCode(below) == TileMap.TYPE_VINE){
				y++;
			}else{
				// A turn uses up the tick without moving.
				movingDown = !movingDown;
			}
		}else{
			byte above = TileMap.instance.tileAt(x, y - 1);
			// y > 0 stops the climb at y = 0 whatever tile lies above.
			if(TileMap.instance.mapTileCode(above) == TileMap.TYPE_VINE && y > 0){
				y--;
			}else{
				movingDown = !movingDown;
			}
		}
	}

	/**
	 * Paints the walker sprite shifted 3 pixels to the left.
	 */
	void paint(Graphics graphics) {
		// The shift applies only while drawing and is undone below, so the logical position stays
		// unchanged.
		x -= 3;
		graphics.setClip(x - TileMap.viewX, y - TileMap.viewY, WIDTH, HEIGHT);
		int offset = 0;
		if(frameFlip){
			offset = 1;
		}
		// The image holds two 13-pixel frames side by side. frameFlip slides the image one frame
		// left inside the clip.
		graphics.drawImage(ResourceCanvas.walkerImage, x - TileMap.viewX - (offset * WIDTH), y - TileMap.viewY, 0);
		x += 3;
	}

	/** Stores the tile under the sprite, plus direction bit and offset 50, in the map. */
	void writeTile() {
		changed = true;
		int tx = x / TileMap.tileWidth;
		int ty = y / TileMap.tileHeight;
		byte tile = TileMap.instance.tileAt(x, y);
		if(movingDown){
			// The direction is kept in the high bit. With offset 50 as the class note says, tile 2
			// moving down stores 0xB4 and moving up stores 52.
			tile |= 0x80;
		}
		TileMap.mapData[tx + ty * TileMap.mapWidth] = (byte) (tile + TileMap.TILE_PATROLLER_OFFSET);
	}

	/** Always reports alive. */
	boolean isAlive() {
		return true;
	}
}
