import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for all game sprites.
 * Provides common position tracking, state flags,
 * and a countdown mechanism.
 * Subclasses must implement update, paint, writeTile, and isAlive.
 */
public abstract class Sprite {
	/** Current x position in the game world. */
	int x;
	/** Current y position in the game world. */
	int y;
	/** Activity flag. */
	boolean active;
	/** Set when the sprite leaves play or has been written into the map. */
	boolean changed;
	/** Frame bitmap width in pixels. */
	int width;
	/** Frame bitmap height in pixels. */
	int height;
	/** Frame count passed by the subclass. */
	int frameCount;
	/** Frame step passed by the subclass. */
	int frameStep;
	/** Countdown value reduced by countDown(). */
	int delay;

	public Sprite(int width, int height, int frameCount, int frameStep){
		this.width = width;
		this.height = height;
		this.frameCount = frameCount;
		this.frameStep = frameStep;
	}

	/** Updates the sprite's state each game tick. */
	abstract void update();

	/** Renders the sprite onto the graphics context. */
	abstract void paint(Graphics graphics);

	/** Applies the sprite's tile-based effect to the map. */
	abstract void writeTile();

	/** Returns true if this sprite has not been destroyed. */
	abstract boolean isAlive();

	/**
	 * Decrements the remaining delay ticks and returns true
	 * when the delay has expired.
	 *
	 * @return true if the delay countdown has reached zero
	 */
	boolean countDown(int ticks){
		delay -= ticks;
		return delay <= 0;
	}
}
