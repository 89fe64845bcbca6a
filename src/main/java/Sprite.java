import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for all game sprites.
 * Provides common position tracking, state flags,
 * and a health countdown.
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
	/** Left inset of the hit box, passed by the subclass. */
	int hitInsetX;
	/** Top inset of the hit box, passed by the subclass. */
	int hitInsetY;
	/** Health reduced by takeHit(). */
	int health;

	/**
	 * The width and height are the frame size. The insets are stored separately for hit checks.
	 */
	public Sprite(int width, int height, int hitInsetX, int hitInsetY){
		this.width = width;
		this.height = height;
		this.hitInsetX = hitInsetX;
		this.hitInsetY = hitInsetY;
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
	 * Takes the damage off the remaining health and returns true
	 * when none is left.
	 *
	 * @return true if the health has reached zero
	 */
	boolean takeHit(int damage){
		// Health can drop below zero, and every later hit also returns true. For example, 10
		// health hit three times by 4 gives 6, 2, then -2, which returns true.
		health -= damage;
		return health <= 0;
	}
}
