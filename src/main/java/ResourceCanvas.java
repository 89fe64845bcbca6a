import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.resource.ResourceReader;

/**
 * Resource loading canvas and level asset manager.
 * Reads images from /data1.bin and theme-specific tile data from
 * /data2.bin via ResourceReader, cutting the tile data into
 * per-tile short arrays. Also provides tile animation cycling
 * and goal tile selection based on level theme.
 */
public class ResourceCanvas extends FullCanvas {
	/** Pixel data for each tile slot. */
	static short[][] tileSets = new short[TileMap.SPRITE_MAX][];
	/** Image for the patrolling sprite. */
	static Image walkerImage;
	/** Pre-loaded image for the wandering enemy. */
	static Image enemyImage;
	/** Pre-loaded image for the player's body. */
	static Image playerImage;
	/** Pre-loaded image for the player's arm and tail. */
	static Image limbImage;
	/** Pre-loaded image for the player's feet. */
	static Image feetImage;
	/** Pre-loaded image for the riding box. */
	static Image boxImage;
	/** Pre-loaded image for the player's punch. */
	static Image punchImage;
	/** Pre-loaded image for the spark of a hit or blast. */
	static Image sparkImage;
	/** Three particle images. */
	static Image[] particleImages = new Image[3];
	/** Pixel data for the animated tile frames. */
	static short[] animTiles;
	/** Pixel data for the goal tile of each theme. */
	static short[] goalTiles;
	/** Pre-loaded image for the large digits. */
	static Image bigDigitImage;
	/** Pre-loaded image for the small digits. */
	static Image smallDigitImage;
	/** Pre-loaded image for the letters. */
	static Image letterImage;
	/** Pre-loaded image for the wave projectile. */
	static Image waveImage;
	/** Pre-loaded image for the items shown in the HUD. */
	static Image itemImage;
	/** Flag indicating the current level uses snow themed graphics. */
	static boolean isSnowLevel = false;
	/** Flag indicating the current level uses castle themed graphics. */
	static boolean isCastleLevel = false;
	/** Tile slot constant. */
	static final byte ANIM_SLOT = 23;
	/** Tile slot constant. */
	static final byte BOARD_SLOT = 36;
	/** Background RGB color of the current theme. */
	static int bgColor = 0x00A5A5FF;
	/** RGB color for snow levels. */
	static int snowColor = 0x00000064;
	/** RGB color for sand levels. */
	static int sandColor = 0x00754C24;
	/** RGB color for jungle levels. */
	static int jungleColor = 0x00A5A5FA;
	/** RGB color for castle levels. */
	static int castleColor = 0x00000000;
	/** Logo image displayed during resource loading progress bar. */
	Image logoImage;
	/** Current progress bar width (grows as assets load). */
	int progressWidth = 1;
	/** Jungle theme level index. */
	static final byte THEME_JUNGLE = 0;
	/** Sand theme level index. */
	static final byte THEME_SAND = 1;
	/** Snow theme level index. */
	static final byte THEME_SNOW = 2;
	/** Castle theme level index. */
	static final byte THEME_CASTLE = 3;
	/** Currently loaded level theme (prevents unnecessary reloading). */
	static int currentTheme = -1;
	/** 12-bit packed form of bgColor used to fill empty tile pixels. */
	static short bgColor444;
	/** Current animation frame index. */
	static int frameIndex = 0;
	/** Animation direction (+1 or -1). */
	static int frameDirection = 1;
	/** Graphics reference, initially null. */
	static Graphics offscreenGraphics = null;
	/** Graphics reference, initially null. */
	static Graphics altGraphics = null;

	/** Loads the splash logo from the application resources. */
	public ResourceCanvas(){
		try{
			logoImage = Image.createImage("/zgroup.png");
		}catch(Exception e){
		}
	}

	/**
	 * Loads all core sprite images from data1.bin and the
	 * tile type table.
	 */
	void loadImages(){
		ResourceReader stream = new ResourceReader("/data1.bin", 17);
		letterImage = loadImage(stream, 0);
		enemyImage = loadImage(stream, 1);
		sparkImage = loadImage(stream, 2);
		playerImage = loadImage(stream, 3);
		bigDigitImage = loadImage(stream, 4);
		smallDigitImage = loadImage(stream, 5);
		punchImage = loadImage(stream, 6);
		waveImage = loadImage(stream, 7);
		limbImage = loadImage(stream, 8);
		feetImage = loadImage(stream, 9);
		walkerImage = loadImage(stream, 10);
		particleImages[0] = loadImage(stream, 11);
		particleImages[1] = loadImage(stream, 12);
		particleImages[2] = loadImage(stream, 13);
		boxImage = loadImage(stream, 14);
		itemImage = loadImage(stream, 15);
		TileMap.tileTypeTable = stream.readEntry(16);
	}

	/**
	 * Loads one image from the stream and updates the progress bar.
	 *
	 * @param fileStream the resource reader
	 * @param slotIndex the entry index to read
	 * @return the loaded Image
	 */
	Image loadImage(ResourceReader fileStream, int slotIndex){
		// Grows 4 pixels per image. Sixteen images take it from 1 to 65, so the fill ends at x 77,
		// inside the 69-pixel frame drawn from x 10.
		progressWidth += 4;
		repaint();
		// Forces the bar onto the screen now, because loading blocks this thread.
		serviceRepaints();
		return readImage(fileStream, slotIndex);
	}

	/** Renders the loading progress bar using the splash logo. */
	public void paint(Graphics g){
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(logoImage, 0, 0, 0);
		g.setColor(0, 0xFF, 0);
		g.drawRect(10, 58, 69, 6);
		g.setColor(0xFF, 0, 0);
		g.fillRect(12, 60, progressWidth, 4);
	}

	/**
	 * Loads the theme-specific tile data, cuts it into tiles and
	 * fills their empty pixels with the theme color. Does nothing
	 * if the theme is already loaded.
	 *
	 * @param theme theme index: 1 sand, 2 snow, 3 castle, otherwise jungle
	 */
	static void loadTheme(int theme) {
		// A repeated theme skips all reading. currentTheme starts at -1, so the first call always
		// loads.
		if(currentTheme == theme){
			return;
		}
		currentTheme = theme;
		ResourceReader fileStream = new ResourceReader("/data2.bin", 8);
		isSnowLevel = false;
		isCastleLevel = false;
		String tileSet = "jungle";
		bgColor = jungleColor;
		int sheet = 1;
		switch(theme){
			case THEME_SAND:
				tileSet = "sand";
				bgColor = sandColor;
				sheet = 2;
				break;
			case THEME_SNOW:
				isSnowLevel = true;
				tileSet = "snow";
				bgColor = snowColor;
				sheet = 3;
				break;
			case THEME_CASTLE:
				isCastleLevel = true;
				tileSet = "castle";
				bgColor = castleColor;
				sheet = 0;
				break;
		}
		int r = (bgColor & 0xFF0000) >> 16;
		int g = (bgColor & 0xFF00) >> 8;
		int b = bgColor & 0xFF;
		// Each 0-255 channel is divided by 17 into 0-15. Sand 0x754C24 gives 117/17=6, 76/17=4,
		// 36/17=2, so 0x642. This must be set before any fillTransparent call below.
		bgColor444 = (short) ((((r / 17) << 8) | ((g / 17) << 4) | (b / 17)));
		animTiles = readShorts(fileStream, 6);
		fillTransparent(animTiles);
		goalTiles = readShorts(fileStream, 5);
		fillTransparent(goalTiles);
		tileSets[36] = readShorts(fileStream, 7);
		// Slots 36 and 37 share one array, so filling 36 fills 37 as well.
		tileSets[37] = tileSets[36];
		fillTransparent(tileSets[36]);
		//Tiles
		short[] shorts = readShorts(fileStream, sheet);
		// The sheet is 4 tiles wide: slot i comes from column i % 4, row i / 4.
		for(int i = 0; i < 16; i++){
			tileSets[i] = cropTile(shorts, i % 4, i / 4);
			fillTransparent(tileSets[i]);
		}
		shorts = null;
		// The tile sheet is dropped and a collection requested before the background sheet is
		// read, lowering peak memory.
		System.gc();
		//background
		short[] bg_shorts = readShorts(fileStream, 4);
		// Fills slots 16-35 from a 4-wide sheet. Slot 32 is then replaced by the goal tile, and
		// slot 22 by animateTiles on every tick.
		for(int i = 0; i < 20; i++){
			tileSets[i+16] = cropTile(bg_shorts, i % 4, i / 4);
			fillTransparent(tileSets[i+16]);
		}
		bg_shorts = null;
		loadGoalTile(theme);
	}

	/**
	 * Creates an image from raw byte data at the given slot.
	 *
	 * @param resourceReader the stream to read from
	 * @param entryIndex the entry index to read
	 * @return the created Image
	 */
	static Image readImage(ResourceReader resourceReader, int entryIndex) {
		byte[] imageData = resourceReader.readEntry(entryIndex);
		return Image.createImage(imageData, 0, imageData.length);
	}

	/** Steps the animated tile in slot 22 back and forth through its frames. */
	static void animateTiles(){
		frameIndex += frameDirection;
		// Bounces over frames 0-3 in the order 1, 2, 3, 2, 1, 0, 1.
		if(frameIndex >= 3 || frameIndex <= 0){
			frameDirection *= -1;
		}
		// A new array each call, so anything still holding the old slot 22 array keeps the
		// previous frame.
		tileSets[22] = cropTile(animTiles, frameIndex, 0);
	}

	/**
	 * Loads the goal tile for the given level theme.
	 *
	 * @param theme the level theme index
	 */
	static void loadGoalTile(int theme){
		// The column is the theme index, so goalTiles holds one tile per theme in a single row.
		tileSets[32] = cropTile(goalTiles, theme, 0);
	}

	/**
	 * Crops a single tile from the overall pixel data array.
	 *
	 * @param rgb_data the 4-bit-per-channel pixel data
	 * @param x the tile column index
	 * @param y the tile row index
	 * @return the cropped tile pixel data
	 */
	static short[] cropTile(short[] rgb_data, int x, int y){
		int m = x * TileMap.tileWidth;
		// The source sheet is 4 tiles wide, so one pixel row is tileWidth * 4 shorts. With 8-pixel
		// tiles, column 1 row 2 starts at 8 + 2*8*8*4 = 520.
		int skip = y * TileMap.tileWidth * TileMap.tileHeight * 4;
		short[] data = new short[TileMap.tileWidth * TileMap.tileWidth];
		for(int i = 0; i < TileMap.tileWidth; i++){
			// Copies tileWidth rows of tileWidth shorts each.
			System.arraycopy(rgb_data, m + skip + i * TileMap.tileWidth * 4, data, i * TileMap.tileWidth, TileMap.tileWidth);
		}
		return data;
	}

	/**
	 * Replaces all zero pixels with bgColor444.
	 *
	 * @param rgb_data the pixel array to fill
	 */
	static void fillTransparent(short[] rgb_data){
		for(int i = 0; i < rgb_data.length; i++){
			// Zero counts as empty, so a pixel stored as 0x000 also takes the theme color.
			if(rgb_data[i] == 0){
				rgb_data[i] = bgColor444;
			}
		}
	}

	/**
	 * Reads a resource entry and converts its bytes to 16-bit shorts.
	 *
	 * @param resourceReader the stream to read from
	 * @param entryIndex the entry index to read
	 * @return array of 16-bit pixel values
	 */
	static short[] readShorts(ResourceReader resourceReader, int entryIndex) {
		byte[] rgb_data = resourceReader.readEntry(entryIndex);
		// Bytes are read as big-endian pairs and a trailing odd byte is dropped. If reading fails,
		// the remaining entries stay 0.
		short[] shorts = new short[rgb_data.length / 2];
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rgb_data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try{
			for(int i = 0; i < shorts.length; i++){
				shorts[i] = dataInputStream.readShort();
			}
		}catch(IOException ioexception){
		}
		return shorts;
	}

	/**
	 * Crops a tile region from an existing Image onto the
	 * background color.
	 *
	 * @param image the source image to crop from
	 * @param column the tile column index
	 * @param row the tile row index
	 * @return the cropped tile image
	 */
	static Image cropImage(Image image, int column, int row){
		int x = column * TileMap.tileWidth;
		int y = row * TileMap.tileWidth;
		Image image2 = Image.createImage(TileMap.tileWidth, TileMap.tileWidth);
		Graphics g = image2.getGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, TileMap.tileWidth, TileMap.tileWidth);
		// Drawn at a negative offset so the chosen tile lands at the origin. The rest of the
		// source falls outside the small image.
		g.drawImage(image, -x, -y, 0);
		return image2;
	}
}
