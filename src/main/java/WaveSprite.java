import javax.microedition.lcdui.Graphics;

/**
 * A sprite that travels horizontally with a repeating vertical
 * offset pattern. The static onScreen flag tracks whether one
 * is currently active.
 */
public class WaveSprite extends Sprite {
	/** True when a wave is currently active in the game. */
	static boolean onScreen;
	/** Frame width in pixels. */
	static final int WIDTH = 12;
	/** Frame height in pixels. */
	static final int HEIGHT = 10;
	/** Movement direction: true = right, false = left. */
	boolean facingRight = true;
	/** Current index into the wave offset table. */
	int waveIndex;
	/** Repeating vertical offset pattern (sine approximation). */
	byte[] waveOffsets = { 2, 1, 1, 0, 0, -1, -1, -2, -2, -1, -1, 0, 0, 1, 1, 2 };

	/** Constructs a wave and marks it as on screen. */
	public WaveSprite() {
		super(WIDTH, HEIGHT, 1, 1);
		waveIndex = 0;
		// onScreen is static, so it tracks a single wave; a second wave would share the flag.
		onScreen = true;
	}

	/**
	 * Updates wave movement with the vertical offset pattern.
	 * Moves horizontally in the current direction and self-destructs
	 * when it goes 30 pixels outside the viewport.
	 */
	void update(){
		// The offsets sum to zero, so each 16-tick cycle returns to the start height after
		// swinging between +4 and -4 pixels.
		y += waveOffsets[waveIndex];
		waveIndex++;
		waveIndex %= waveOffsets.length;
		if(facingRight){
			x++;
		}else{
			x--;
		}
		// Removed 30 pixels past either viewport edge. changed marks it as out of play and
		// onScreen frees the slot.
		if(x > TileMap.viewX + GameCanvas.width + 30){
			changed = true;
			onScreen = false;
		}
		if(x < TileMap.viewX - 30){
			changed = true;
			onScreen = false;
		}
	}

	/** Always reports alive; removal is handled by update(). */
	boolean isAlive(){
		return true;
	}

	/** Renders the wave, picking the frame by direction. */
	void paint(Graphics graphics) {
		graphics.setClip(x - TileMap.viewX, y - TileMap.viewY, WIDTH, HEIGHT);
		int offset = 0;
		// Right-facing draws the second 12-pixel frame of the image.
		if(facingRight){
			offset = 1;
		}
		graphics.drawImage(ResourceCanvas.waveImage, x - TileMap.viewX - (offset * WIDTH), y - TileMap.viewY, 0);
	}

	/** Waves do not modify tiles. */
	void writeTile() {
	}

	/**
	 * Overrides the base hit: clears onScreen and always
	 * reports the wave as destroyed.
	 */
	boolean takeHit(int damage){
		// Any hit destroys the wave, whatever the damage.
		onScreen = false;
		return true;
	}
}
