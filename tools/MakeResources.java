import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources:
 * chumba.txt, the two logos, and the packed files data1.bin (images and
 * the tile type table), data2.bin (tile pixels) and data3.bin (maps).
 * The art is a blank placeholder: every image and tile is a flat colour.
 * Run from the project's root: java tools/MakeResources.java
 */
public class MakeResources {
	static final String OUT = "src/main/resources/";

	public static void main(String[] args) throws IOException {
		new File(OUT).mkdirs();
		writeText();
		write("zgroup.png", png(128, 56, 0x2060A0));
		write("menu.png", png(128, 18, 0x205020));
		writeImages();
		writeTiles();
		writeMaps();
	}

	// ---------------------------------------------------------------- text

	static void writeText() throws IOException {
		List<String> lines = new ArrayList<>();
		lines.add("0=PAUSED");
		lines.add("1=LOADING");
		lines.add("2=Collect the coins and find the exit");
		lines.add("3=LIVES");
		lines.add("4=WELL DONE,YOU HAVE FINISHED,ALL LEVELS,PRESS FIRE");
		for(int i = 0; i < SIGNS.length; i++) {
			lines.add((100 + i) + "=" + SIGNS[i]);
		}
		String[] menu = {"Play", "Options", "High scores", "About", "Exit"};
		for(int i = 0; i < menu.length; i++) {
			lines.add((200 + i) + "=" + menu[i]);
		}
		String[] options = {"Options", "Effects", "Camera sway", "Off", "On"};
		for(int i = 0; i < options.length; i++) {
			lines.add((210 + i) + "=" + options[i]);
		}
		lines.add("220=OK");
		lines.add("221=EXIT");
		lines.add("222=BACK");
		for(int i = 0; i < LEVEL_NAMES.length; i++) {
			lines.add((230 + i) + "=" + LEVEL_NAMES[i]);
		}
		lines.add("250=Levels");
		StringBuilder text = new StringBuilder();
		for(String line : lines) {
			text.append(line).append('\n');
		}
		write("chumba.txt", text.toString().getBytes("UTF-8"));
	}

	static final String[] LEVEL_NAMES = {
		"First steps", "Vines", "Hanging on", "Old bridge", "Deep jungle",
		"Boxes", "Jungle temple", "Dunes", "Sand slide", "Buried gate",
		"Frozen lake", "Ice cave", "Avalanche", "Castle gate", "Dungeon", "Throne"
	};

	/** sign messages, keys 100-129; signs are numbered in the order the maps hold them */
	static final String[] SIGNS = {
		"WALK WITH 4 AND 6,JUMP WITH 2", "1 AND 3 JUMP,SIDEWAYS", "REACH THE EXIT",
		"JUMP INTO THE VINE,CLIMB WITH 2 AND 8", "SPIKES HURT", "HANG ON THE LEDGE,8 LETS GO",
		"2 CLIMBS UP", "FIND THE THREE,BRIDGE PARTS", "STAND ON THE SWITCH", "WATCH THE BOXES",
		"PUNCH WITH 5", "THE KEY OPENS,THE WALLS", "THE TEMPLE", "SLIDE DOWN", "BRING BOTH,BOMB PARTS",
		"RUN AWAY FROM,THE BOMB", "ICE IS SLIPPERY", "MIND THE GAP", "WATCH THE WAVES",
		"THE DUNGEON", "ALMOST THERE", "CHECKPOINT", "CHECKPOINT", "CHECKPOINT", "CHECKPOINT",
		"CHECKPOINT", "CHECKPOINT", "CHECKPOINT", "CHECKPOINT", "CHECKPOINT"
	};

	// -------------------------------------------------------------- images

	/** data1.bin entries 0-15: width, height and colour of each image */
	static final int[][] IMAGES = {
		{162, 7, 0xFFFFFF},  // 0 letters A-Z and #
		{16, 14, 0xE02020},  // 1 wandering enemy
		{36, 12, 0xFFFF40},  // 2 spark
		{30, 14, 0x2040FF},  // 3 player body
		{100, 11, 0xFFFFFF}, // 4 digits 10x11
		{60, 7, 0xFFFF00},   // 5 digits 6x7
		{28, 18, 0xFF8000},  // 6 punch
		{24, 10, 0xC000C0},  // 7 wave
		{12, 7, 0x2040FF},   // 8 arm and tail
		{10, 15, 0x102080},  // 9 feet
		{26, 9, 0xFF4040},   // 10 patroller
		{25, 5, 0xFFFFA0},   // 11 particles
		{25, 5, 0xA0FFFF},   // 12 particles
		{25, 5, 0xFFA0FF},   // 13 particles
		{45, 14, 0x806040},  // 14 box
		{56, 8, 0xFFD000},   // 15 HUD items
	};

	/** type codes of the tile type table */
	static final int SOLID = 1, VINE = 2, LEDGE = 4, PATROL = 8, DEADLY = 32, SLIDE = 64;

	static void writeImages() throws IOException {
		List<byte[]> entries = new ArrayList<>();
		for(int[] image : IMAGES) {
			entries.add(png(image[0], image[1], image[2]));
		}
		byte[] types = new byte[128];
		for(int v = 1; v <= 8; v++) {
			types[v] = SOLID;
		}
		types[9] = VINE;
		types[10] = VINE;
		types[11] = LEDGE;
		types[12] = LEDGE;
		types[13] = DEADLY;
		types[14] = SLIDE;
		types[15] = SLIDE;
		types[16] = DEADLY;
		types[36] = SOLID;           // bridge
		types[50 + 9] = PATROL;      // patroller on vine 9
		types[50 + 10] = PATROL;     // patroller on vine 10
		entries.add(types);
		write("data1.bin", pack(entries));
	}

	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// --------------------------------------------------------------- tiles

	/** tile shapes: how much of the 8x8 tile its colour covers, the rest is empty */
	static final int FULL = 0, ITEM = 1, STRIPE = 2, BAR = 3, SPIKES = 4, DIAGONAL_DOWN_RIGHT = 5, DIAGONAL_DOWN_LEFT = 6;

	/** colours of map values 1-16 for each theme sheet: castle, jungle, sand, snow */
	static final int[] THEME_COLOURS = {0x777, 0x4A2, 0xDB6, 0xEEF};
	/** shapes of map values 1-16 */
	static final int[] THEME_SHAPES = {
		FULL, FULL, FULL, FULL, FULL, FULL, FULL, FULL,
		STRIPE, STRIPE, BAR, BAR, SPIKES, DIAGONAL_DOWN_RIGHT, DIAGONAL_DOWN_LEFT, SPIKES
	};
	/** colours and shapes of map values 17-36 */
	static final int[][] ITEM_TILES = {
		{0x335, FULL},  // 17 background
		{0x353, FULL},  // 18 background
		{0x533, FULL},  // 19 background
		{0xF4F, ITEM},  // 20 extra life
		{0x335, FULL},  // 21 background
		{0x353, FULL},  // 22 background
		{0xFF0, ITEM},  // 23 coin (replaced by the animation frames)
		{0x864, BAR},   // 24 sign once read
		{0x0FF, ITEM},  // 25 bridge part
		{0x0CF, ITEM},  // 26 bridge part
		{0x09F, ITEM},  // 27 bridge part
		{0xFC0, ITEM},  // 28 key
		{0xF00, ITEM},  // 29 bomb part
		{0xC00, ITEM},  // 30 bomb part
		{0x960, FULL},  // 31 wall opened by the key
		{0x960, FULL},  // 32 wall opened by the key
		{0xFFF, ITEM},  // 33 goal (replaced by the theme's tile)
		{0xFFF, ITEM},  // 34 invulnerability
		{0x422, FULL},  // 35 bomb spot once armed
		{0x963, FULL},  // 36 bridge
	};

	static void writeTiles() throws IOException {
		List<byte[]> entries = new ArrayList<>();
		for(int colour : THEME_COLOURS) {
			short[] sheet = new short[32 * 32];
			for(int i = 0; i < 16; i++) {
				int c = THEME_SHAPES[i] == FULL && i % 2 == 1 ? darker(colour) : colour;
				if(i == 12 || i == 15) {
					c = 0xF00;  // deadly tiles
				}
				if(i == 8 || i == 9) {
					c = 0x0A0;  // vines
				}
				drawTile(sheet, i % 4, i / 4, c, THEME_SHAPES[i]);
			}
			entries.add(shorts(sheet));
		}
		short[] items = new short[32 * 40];
		for(int i = 0; i < ITEM_TILES.length; i++) {
			drawTile(items, i % 4, i / 4, ITEM_TILES[i][0], ITEM_TILES[i][1]);
		}
		entries.add(shorts(items));
		short[] goals = new short[32 * 8];
		int[] goalColours = {0x4F4, 0xFA4, 0x4FF, 0xFFF};  // jungle, sand, snow, castle
		for(int i = 0; i < 4; i++) {
			drawTile(goals, i, 0, goalColours[i], ITEM);
		}
		entries.add(shorts(goals));
		short[] coins = new short[32 * 8];
		for(int i = 0; i < 4; i++) {
			drawTile(coins, i, 0, 0xFF0 - i * 0x110, ITEM);
		}
		entries.add(shorts(coins));
		short[] punches = new short[8 * 8];
		drawTile(punches, 0, 0, 0xF80, ITEM);
		entries.add(shorts(punches));
		write("data2.bin", pack(entries));
	}

	static int darker(int colour) {
		return colour - (colour >> 2 & 0x333);
	}

	static void drawTile(short[] sheet, int column, int row, int colour, int shape) {
		int scan = sheet.length == 64 ? 8 : 32;
		for(int y = 0; y < 8; y++) {
			for(int x = 0; x < 8; x++) {
				boolean on;
				switch(shape) {
					case ITEM: on = x >= 2 && x < 6 && y >= 2 && y < 6; break;
					case STRIPE: on = x >= 3 && x < 5; break;
					case BAR: on = y < 3; break;
					case SPIKES: on = y >= 4 && Math.abs(x % 4 - 1.5) <= (y - 4) / 2.0 + 0.5; break;
					case DIAGONAL_DOWN_RIGHT: on = Math.abs(x - y) <= 1; break;
					case DIAGONAL_DOWN_LEFT: on = Math.abs(7 - x - y) <= 1; break;
					default: on = true;
				}
				if(on) {
					sheet[(row * 8 + y) * scan + column * 8 + x] = (short) colour;
				}
			}
		}
	}

	static byte[] shorts(short[] values) {
		byte[] bytes = new byte[values.length * 2];
		for(int i = 0; i < values.length; i++) {
			bytes[2 * i] = (byte) (values[i] >> 8);
			bytes[2 * i + 1] = (byte) values[i];
		}
		return bytes;
	}

	// ---------------------------------------------------------------- maps

	/** map characters and the map values they stand for */
	static final String LEGEND =
		".0 #1 =2 B3 %4 |9 !10 -11 _12 ^13 \\14 /15 ~17 :18 L20 o23 " +
		"x25 y26 z27 K28 b29 m30 [31 ]32 G33 I34 f37 F38 P59 W51 w52 C53 " +
		"S100 X101 Y102 E103 T104";

	static int signCount = 70;

	static void writeMaps() throws IOException {
		List<byte[]> entries = new ArrayList<>();
		for(String[] map : Levels.MAPS) {
			entries.add(map(map));
		}
		write("data3.bin", pack(entries));
	}

	/** a map entry: width, height, then the values row by row; 's' is the next sign, 'p' and 'c' move down and left */
	static byte[] map(String[] rows) {
		int width = rows[0].length();
		byte[] data = new byte[2 + width * rows.length];
		data[0] = (byte) width;
		data[1] = (byte) rows.length;
		for(int y = 0; y < rows.length; y++) {
			if(rows[y].length() != width) {
				throw new IllegalArgumentException("row " + y + " of a map is " + rows[y].length() + " wide, not " + width);
			}
			for(int x = 0; x < width; x++) {
				char ch = rows[y].charAt(x);
				int value;
				if(ch == 's') {
					value = signCount++;
				}else if(ch == 'p') {
					value = valueOf('P') | 0x80;
				}else if(ch == 'c') {
					value = valueOf('C') | 0x80;
				}else {
					value = valueOf(ch);
				}
				data[2 + y * width + x] = (byte) value;
			}
		}
		return data;
	}

	static int valueOf(char ch) {
		for(String pair : LEGEND.split(" ")) {
			if(pair.charAt(0) == ch) {
				return Integer.parseInt(pair.substring(1));
			}
		}
		throw new IllegalArgumentException("no map value for '" + ch + "'");
	}

	// ------------------------------------------------------------- packing

	/** a header of (size, offset) pairs, little endian, then each entry XORed with 0xAA */
	static byte[] pack(List<byte[]> entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offset = entries.size() * 8;
		for(byte[] entry : entries) {
			writeInt(out, entry.length);
			writeInt(out, offset);
			offset += entry.length;
		}
		for(byte[] entry : entries) {
			for(byte b : entry) {
				out.write(b ^ 0xAA);
			}
		}
		return out.toByteArray();
	}

	static void writeInt(ByteArrayOutputStream out, int n) {
		for(int i = 0; i < 4; i++) {
			out.write(n >> (8 * i));
		}
	}

	static void write(String name, byte[] data) throws IOException {
		try(FileOutputStream out = new FileOutputStream(OUT + name)) {
			out.write(data);
		}
	}
}

/** the maps of data3.bin: entries 0-15 the levels, 16 the menu's background */
class Levels {
	static final String[] ROOM = {
		"################",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#..............#",
		"#S.............#",
		"#.............E#",
		"################",
		"################",
	};

	static final String[] MENU = {
		"~~~~~~~~~~~~~~~~~~~~",
		"~..................~",
		"~..o.o.o......o.o..~",
		"~..................~",
		"~.....|.....####...~",
		"~.....|............~",
		"~.....P...w..W..w..~",
		"~.....|............~",
		"~.....|............~",
		"~###..|.....o.o.o..~",
		"~.....|............~",
		"~.....|....######..~",
		"~..o..|............~",
		"~.....|............~",
		"~.####|...o.o......~",
		"~.....|............~",
		"~.....|......####..~",
		"~..w..W..w.........~",
		"~..................~",
		"~..o.o.........o...~",
		"~.........###......~",
		"~..................~",
		"~.####.............~",
		"~.........o.o.o....~",
		"~...........w..W..w~",
		"~..................~",
		"~..o.o.o...........~",
		"~.......#######....~",
		"~..................~",
		"~..................~",
		"~~~~~~~~~~~~~~~~~~~~",
		"~~~~~~~~~~~~~~~~~~~~",
	};

	static final String[][] MAPS = {
		ROOM, ROOM, ROOM, ROOM, ROOM, ROOM, ROOM, ROOM,
		ROOM, ROOM, ROOM, ROOM, ROOM, ROOM, ROOM, ROOM, MENU
	};
}
