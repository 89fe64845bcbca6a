/*
 * Holds the level's tile grid and the camera over it in static fields that sprites and the canvas
 * also read. loadLevel fills the grid from a resource entry and records the start cell. draw
 * paints the visible cells at the camera offset and spawns spark bursts on certain tiles.
 * centerOn, nudge, moveBounce and the scroll methods shift the camera and clamp it to the map.
 * tileAt, setTile and getTileType convert pixel positions to cells, reading outside the map as 0
 * and ignoring writes there.
 */
import app.resource.ResourceReader;

import com.nokia.mid.ui.DirectGraphics;

public class TileMap
{

    /**
     * Tile codes 1 to SPRITE_MAX are drawn straight from tileSets at index code minus 1.
     */
    static final int SPRITE_MAX = 38;
    static int mapWidth = 40;
    static int mapHeight = 17;
    static int viewTilesX;
    static int viewTilesY;
    static int tileWidth = 8;
    static int tileHeight = 8;
    static byte mapData[];
    static int viewX;
    static int viewY;
    static int startX;
    static int startY;
    static TileMap instance;
    byte levelTheme[] = {
        0, 0, 0, 0, 0, 0, 0, 1, 1, 1,
        2, 2, 2, 3, 3, 3, 0
    };
    static final int STEP_NEG = -1;
    static final int STEP_POS = 1;
    static final int STEP_DOWN = 1;
    static final int STEP_UP = -1;
    /**
     * Sway step counters run from -13 to 13 and index bobOffsets by absolute value.
     */
    int bobX;
    int bobY;
    /**
     * Turn direction per axis, -1, 0 or 1, set by setTurnX and setTurnY and read by centerOn.
     */
    int turnX;
    int turnY;
    byte bobOffsets[] = {
        0, 3, 7, 10, 14, 17, 20, 22, 24, 26, 
        28, 29, 29, 30
    };
    /**
     * Shake offsets cycled by nudge: X has 36 entries and Y 18, so Y runs two cycles per X cycle.
     */
    byte nudgeX[] = {
        0, 3, 7, 10, 13, 15, 17, 18, 19, 20, 
        19, 18, 17, 15, 12, 10, 7, 3, 0, -3, 
        -7, -10, -13, -15, -17, -18, -19, -20, -19, -18, 
        -17, -15, -13, -10, -7, -3
    };
    byte nudgeY[] = {
        0, 7, 12, 17, 19, 19, 17, 12, 7, 0, 
        -7, -12, -17, -19, -19, -17, -12, -6
    };
    /**
     * Starts at -1 and is flipped before use, so the first moveBounce moves the view down.
     */
    int bounceDir;
    static final byte TILE_12 = 12;
    static final byte TILE_13 = 13;
    static final byte TILE_PATROLLER_OFFSET = 50;
    static final byte TILE_WANDERER = 51;
    static final byte TILE_WANDER_CELL = 52;
    static final byte TILE_BOX = 53;
    static final byte TILE_SLIDE_RIGHT = 14;
    static final byte TILE_SLIDE_LEFT = 15;
    static final byte TILE_LIFE = 20;
    static final byte TILE_COIN = 23;
    static final byte TILE_START = 100;
    static final byte TILE_BOMB_SPOT = 101;
    static final byte TILE_SWITCH = 102;
    static final byte TILE_EXIT = 103;
    static final byte TILE_PUNCHES = 37;
    static final byte TILE_ENDLESS_PUNCHES = 38;
    static final byte TILE_TRAP = 104;
    static final byte TILE_BRIDGE_1 = 25;
    static final byte TILE_BRIDGE_2 = 26;
    static final byte TILE_BRIDGE_3 = 27;
    static final byte TILE_KEY = 28;
    static final byte TILE_BOMB_1 = 29;
    static final byte TILE_BOMB_2 = 30;
    static final byte TILE_BOARD = 36;
    static final byte TILE_WALL_1 = 31;
    static final byte TILE_WALL_2 = 32;
    static final byte TILE_ARMED_BOMB = 35;
    static final byte TILE_INVULNERABLE = 34;
    static final byte TILE_GOAL = 33;
    static final byte TYPE_SOLID = 1;
    static final byte TYPE_VINE = 2;
    static final byte TYPE_LEDGE = 4;
    static final byte TYPE_PATROLLER = 8;
    static final byte TILE_16 = 16;
    static final byte TYPE_DEADLY = 32;
    static final byte TYPE_SLIDE = 64;
    static byte tileTypeTable[] = null;

    public TileMap(int screenWidth, int screenHeight)
    {
        bobX = 0;
        bobY = 0;
        turnX = 0;
        turnY = 0;
        bounceDir = -1;
        instance = this;
        // One more column than fits whole, plus one when the width leaves a partial tile: 128
        // pixels gives 17, 130 gives 18.
        viewTilesX = screenWidth / tileWidth + 1;
        viewTilesY = screenHeight / tileHeight + 1;
        if(screenWidth % tileWidth != 0)
            viewTilesX++;
        if(screenHeight % tileWidth != 0)
            viewTilesY++;
    }

    boolean loadLevel(int level)
    {
        try
        {
            int index = 0;
            if(level == 17)
                level = 16;
            ResourceCanvas.loadTheme(levelTheme[level]);
            byte rawData[] = new ResourceReader("/data3.bin", 17).readEntry(level);
            mapWidth = rawData[0];
            mapHeight = rawData[1];
            // dimensions are stored as unsigned bytes
            if(mapWidth < 0)
                mapWidth += 256;
            if(mapHeight < 0)
                mapHeight += 256;
            // Cells follow the two size bytes row by row; an entry too short for width times
            // height makes arraycopy throw, so loadLevel returns false.
            mapData = new byte[mapWidth * mapHeight];
            System.arraycopy(rawData, 2, mapData, 0, mapData.length);
            // Only the first start cell counts; if none is found, startX and startY keep their old
            // values.
            for(index = 0; index < mapData.length; index++)
            {
                if(mapData[index] == TILE_START)
                {
                    startX = index % mapWidth * tileWidth;
                    startY = index / mapWidth * tileHeight;
                    break;
                }
            }

        }
        catch(Exception exception)
        {
            return false;
        }
        // Runs after the try, so the walls are marked solid only for a level that loaded.
        tileTypeTable[TILE_WALL_1] = TYPE_SOLID;
        tileTypeTable[TILE_WALL_2] = TYPE_SOLID;
        return true;
    }

    void draw(DirectGraphics directgraphics)
    {
        // Camera pixels split into first visible cell and sub-tile offset: viewX 21 gives column 2
        // drawn at x -5.
        int firstColumn = viewX / tileWidth;
        int firstRow = viewY / tileHeight;
        int offsetX = viewX % tileWidth;
        int offsetY = viewY % tileHeight;
        for(int row = firstRow; row < firstRow + viewTilesY && row < mapHeight; row++)
        {
            for(int column = firstColumn; column < firstColumn + viewTilesX && column < mapWidth; column++)
            {
                // Bytes with bit 7 set read as negative and match none of the ranges below, so
                // such cells draw nothing and spawn nothing.
                byte tile = mapData[column + row * mapWidth];
                if(tile == 0)
                    continue;
                if(tile > 0 && tile <= SPRITE_MAX)
                {
                    // The trailing 444 is the pixel format argument to the Nokia drawPixels call,
                    // with tileWidth as scan length.
                    directgraphics.drawPixels(ResourceCanvas.tileSets[tile - 1], true, 0, tileWidth, (column - firstColumn) * tileWidth - offsetX, (row - firstRow) * tileHeight - offsetY, tileWidth, tileHeight, 0, 444);
                }
                if(tile >= 70 && tile <= 99)
                {
                    // Codes 70 to 99 share tile image 23; a continue here also skips every check
                    // after it for this cell.
                    directgraphics.drawPixels(ResourceCanvas.tileSets[23], true, 0, tileWidth, (column - firstColumn) * tileWidth - offsetX, (row - firstRow) * tileHeight - offsetY, tileWidth, tileHeight, 0, 444);
                    if(GameCanvas.state == GameCanvas.statePaused || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(column * tileWidth + 3, row * tileHeight + 4, 4, 2, 0, 0, 0);
                }
                if(tile >= 25 && tile <= 32 || tile == 37)
                {
                    if(GameCanvas.state == GameCanvas.statePaused || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(column * tileWidth + 3, row * tileHeight + 4, 4, 0, 0, 0, 0);
                }
                // Switch and bomb spots spark even with effects off; only pausing stops them.
                if(tile == TILE_SWITCH || tile == TILE_BOMB_SPOT)
                {
                    if(GameCanvas.state == GameCanvas.statePaused)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(column * tileWidth + 3, row * tileHeight + 4, 4, 1, 0, 0, 0);
                }
                if(tile == TILE_GOAL || tile == TILE_ENDLESS_PUNCHES)
                {
                    if(GameCanvas.state == GameCanvas.statePaused || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(column * tileWidth + 4, row * tileHeight + 4, 4, Math.abs(ChumbaMIDlet.random.nextInt() % 3), 2, -1, 0);
                }
                // The exit always sparks unless paused, with random offsets from -3 to 3 since %
                // keeps the sign.
                if(tile != TILE_EXIT || GameCanvas.state == GameCanvas.statePaused)
                    continue;
                int dy = ChumbaMIDlet.random.nextInt() % 4;
                int dx = ChumbaMIDlet.random.nextInt() % 4;
                GameCanvas.instance.spawnBurstSimple(column * tileWidth + 4, row * tileHeight + 4, 4, Math.abs(ChumbaMIDlet.random.nextInt() % 3), 1, dy, dx);
            }

        }

    }

    void setTurnX(int turn)
    {
        turnX = turn;
    }

    void setTurnY(int turn)
    {
        turnY = turn;
    }

    void centerOn(int x, int y)
    {
        // Puts the player at the view's middle tile: 17 view tiles, x 100 and width 8 give 100 -
        // 64 + 4 = 40.
        viewX = x - viewTilesX / 2 * tileWidth + Player.width / 2;
        viewY = y - viewTilesY / 2 * tileHeight + Player.height;
        if(OptionsScreen.swayOn)
        {
            // Each call steps bobX toward 13 or -13 while turning and back toward 0 when not,
            // easing the offset in and out.
            if(turnX == 1 && bobX < bobOffsets.length - 1)
                bobX++;
            if(turnX == -1 && bobX > -(bobOffsets.length - 1))
                bobX--;
            if(turnX == 0 && bobX > 0)
                bobX--;
            if(turnX == 0 && bobX < 0)
                bobX++;
            if(turnY == 1 && bobY < bobOffsets.length - 1)
                bobY++;
            if(turnY == -1 && bobY > -(bobOffsets.length - 1))
                bobY--;
            if(turnY == 0 && bobY > 0)
                bobY--;
            if(turnY == 0 && bobY < 0)
                bobY++;
            viewX += bobOffsets[Math.abs(bobX)] * (bobX >= 0 ? 1 : -1);
            // Vertical sign is inverted: negative bobY adds the offset, so bobY -5 moves the view
            // down 17 pixels.
            viewY += bobOffsets[Math.abs(bobY)] * (bobY < 0 ? 1 : -1);
        }
        clampView();
    }

    void nudge(int step)
    {
        // Step must be zero or more, since % keeps the sign; step 9 gives X +20 and Y 0.
        viewX += nudgeX[step % nudgeX.length];
        viewY += nudgeY[step % nudgeY.length];
        clampView();
    }

    void moveBounce(int amount)
    {
        // Alternates direction on every call, so repeated calls shake the view up and down by
        // amount.
        bounceDir = -bounceDir;
        viewY += amount * bounceDir;
        clampView();
        if(viewX < 0)
            viewX = -viewX;
        // With 40 columns and 17 view tiles the limit is 192, so a clamped viewX of 199 drops by 2
        // × (199 % 191) = 16 to 183.
        if(viewX > mapWidth * tileWidth - (viewTilesX - 1) * tileWidth)
            viewX -= 2 * (viewX % (mapWidth * tileWidth - (viewTilesX - 1) * tileWidth - 1));
        if(viewY < 0)
            viewY = -viewY;
        if(viewY > mapHeight * tileHeight - (viewTilesY - 1) * tileHeight)
            viewY -= 2 * (viewY % (mapHeight * tileHeight - (viewTilesY - 1) * tileHeight - 1));
    }

    void clampView()
    {
        if(viewX < 0)
            viewX = 0;
        // With 40 columns and 17 view tiles the limit is 320 - 120 = 200, and anything above
        // becomes 199.
        if(viewX > mapWidth * tileWidth - (viewTilesX - 2) * tileWidth)
            viewX = mapWidth * tileWidth - (viewTilesX - 2) * tileWidth - 1;
        if(viewY < 0)
            viewY = 0;
        if(viewY > mapHeight * tileHeight - (viewTilesY - 2) * tileHeight)
            viewY = mapHeight * tileHeight - (viewTilesY - 2) * tileHeight - 1;
    }

    void scrollLeft()
    {
        viewX -= 4;
        clampView();
    }

    void scrollRight()
    {
        viewX += 4;
        clampView();
    }

    void scrollUp()
    {
        viewY -= 4;
        clampView();
    }

    void scrollDown()
    {
        viewY += 4;
        clampView();
    }

    byte tileAt(int x, int y)
    {
        // Coordinates are in pixels; anything outside the map reads as tile 0.
        if(x < 0 || x / tileWidth >= mapWidth || y < 0 || y / tileHeight >= mapHeight)
            return 0;
        // Bit 7 is masked off, so a stored 0xB3 reads as 51, the wanderer code.
        return (byte)(mapData[x / tileWidth + y / tileWidth * mapWidth] & 0x7f);
    }

    void setTile(int x, int y, byte tile)
    {
        if(x < 0 || x / tileWidth >= mapWidth || y < 0 || y / tileHeight >= mapHeight)
            return;
        // Stores the byte as given, bit 7 included.
        mapData[x / tileWidth + y / tileWidth * mapWidth] = tile;
    }

    byte getTileType(int x, int y)
    {
        if(x < 0 || x / tileWidth >= mapWidth || y < 0 || y / tileHeight >= mapHeight)
            return 0;
        return mapTileCode((byte)(mapData[x / tileWidth + y / tileWidth * mapWidth] & 0x7f));
    }

    byte mapTileCode(byte tile)
    {
        // A byte can't exceed 127, so only negative codes return 0 here; others index
        // tileTypeTable directly.
        if(tile > 127 || tile < 0)
            return 0;
        return tileTypeTable[tile];
    }
}
