import app.resource.ResourceReader;

import com.nokia.mid.ui.DirectGraphics;

public class TileMap
{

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
    int bobX;
    int bobY;
    int turnX;
    int turnY;
    byte bobOffsets[] = {
        0, 3, 7, 10, 14, 17, 20, 22, 24, 26, 
        28, 29, 29, 30
    };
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
    int bounceDir;
    static final byte TILE_12 = 12;
    static final byte TILE_13 = 13;
    static final byte TILE_50 = 50;
    static final byte TILE_51 = 51;
    static final byte TILE_52 = 52;
    static final byte TILE_53 = 53;
    static final byte TILE_14 = 14;
    static final byte TILE_15 = 15;
    static final byte TILE_20 = 20;
    static final byte TILE_23 = 23;
    static final byte TILE_100 = 100;
    static final byte TILE_101 = 101;
    static final byte TILE_102 = 102;
    static final byte TILE_103 = 103;
    static final byte TILE_37 = 37;
    static final byte TILE_38 = 38;
    static final byte TILE_104 = 104;
    static final byte TILE_25 = 25;
    static final byte TILE_26 = 26;
    static final byte TILE_27 = 27;
    static final byte TILE_28 = 28;
    static final byte TILE_29 = 29;
    static final byte TILE_30 = 30;
    static final byte TILE_36 = 36;
    static final byte TILE_31 = 31;
    static final byte TILE_32 = 32;
    static final byte TILE_35 = 35;
    static final byte TILE_34 = 34;
    static final byte TILE_33 = 33;
    static final byte TILE_1 = 1;
    static final byte TILE_2 = 2;
    static final byte TILE_4 = 4;
    static final byte TILE_8 = 8;
    static final byte TILE_16 = 16;
    static final byte TILE_32_B = 32;
    static final byte TILE_64 = 64;
    static byte tileTypeTable[] = null;

    public TileMap(int i, int j)
    {
        bobX = 0;
        bobY = 0;
        turnX = 0;
        turnY = 0;
        bounceDir = -1;
        instance = this;
        viewTilesX = i / tileWidth + 1;
        viewTilesY = j / tileHeight + 1;
        if(i % tileWidth != 0)
            viewTilesX++;
        if(j % tileWidth != 0)
            viewTilesY++;
    }

    boolean loadLevel(int i)
    {
        try
        {
            int j = 0;
            if(i == 17)
                i = 16;
            ResourceCanvas.loadTheme(levelTheme[i]);
            byte rawData[] = new ResourceReader("/data3.bin", 17).readEntry(i);
            mapWidth = rawData[0];
            mapHeight = rawData[1];
            // dimensions are stored as unsigned bytes
            if(mapWidth < 0)
                mapWidth += 256;
            if(mapHeight < 0)
                mapHeight += 256;
            mapData = new byte[mapWidth * mapHeight];
            System.arraycopy(rawData, 2, mapData, 0, mapData.length);
            for(j = 0; j < mapData.length; j++)
            {
                if(mapData[j] == 100)
                {
                    startX = j % mapWidth * tileWidth;
                    startY = j / mapWidth * tileHeight;
                    break;
                }
            }

        }
        catch(Exception exception)
        {
            return false;
        }
        tileTypeTable[31] = 1;
        tileTypeTable[32] = 1;
        return true;
    }

    void draw(DirectGraphics directgraphics)
    {
        int i = viewX / tileWidth;
        int j = viewY / tileHeight;
        int k = viewX % tileWidth;
        int l = viewY % tileHeight;
        int i1 = 0;
        for(int j1 = j; j1 < j + viewTilesY && j1 < mapHeight; j1++)
        {
            for(int k1 = i; k1 < i + viewTilesX && k1 < mapWidth; k1++)
            {
                byte byte0 = mapData[k1 + j1 * mapWidth];
                if(byte0 == 0)
                    continue;
                if(byte0 > 0 && byte0 <= 38)
                {
                    directgraphics.drawPixels(ResourceCanvas.tileSets[byte0 - 1], true, 0, 8, (k1 - i) * tileWidth - k, (j1 - j) * tileHeight - l, 8, 8, 0, 444);
                }
                if(byte0 >= 70 && byte0 <= 99)
                {
                    directgraphics.drawPixels(ResourceCanvas.tileSets[23], true, 0, 8, (k1 - i) * tileWidth - k, (j1 - j) * tileHeight - l, 8, 8, 0, 444);
                    if(GameCanvas.state == 4 || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(k1 * tileWidth + 3, j1 * tileHeight + 4, 4, 2, 0, 0, 0);
                }
                if(byte0 >= 25 && byte0 <= 32 || byte0 == 37)
                {
                    if(GameCanvas.state == 4 || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(k1 * tileWidth + 3, j1 * tileHeight + 4, 4, 0, 0, 0, 0);
                }
                if(byte0 == 102 || byte0 == 101)
                {
                    if(GameCanvas.state == 4)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(k1 * tileWidth + 3, j1 * tileHeight + 4, 4, 1, 0, 0, 0);
                }
                if(byte0 == 33 || byte0 == 38)
                {
                    if(GameCanvas.state == 4 || !OptionsScreen.effectsOn)
                        continue;
                    GameCanvas.instance.spawnBurstSimple(k1 * tileWidth + 4, j1 * tileHeight + 4, 4, Math.abs(ChumbaMIDlet.random.nextInt() % 3), 2, -1, 0);
                }
                if(byte0 != 103 || GameCanvas.state == 4)
                    continue;
                int l1 = ChumbaMIDlet.random.nextInt() % 4;
                int i2 = ChumbaMIDlet.random.nextInt() % 4;
                GameCanvas.instance.spawnBurstSimple(k1 * tileWidth + 4, j1 * tileHeight + 4, 4, Math.abs(ChumbaMIDlet.random.nextInt() % 3), 1, l1, i2);
            }

        }

    }

    void setTurnX(int i)
    {
        turnX = i;
    }

    void setTurnY(int i)
    {
        turnY = i;
    }

    void centerOn(int i, int j)
    {
        viewX = i - viewTilesX / 2 * tileWidth + Player.width / 2;
        viewY = j - viewTilesY / 2 * tileHeight + Player.height;
        if(OptionsScreen.swayOn)
        {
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
            viewY += bobOffsets[Math.abs(bobY)] * (bobY < 0 ? 1 : -1);
        }
        clampView();
    }

    void nudge(int i)
    {
        viewX += nudgeX[i % nudgeX.length];
        viewY += nudgeY[i % nudgeY.length];
        clampView();
    }

    void moveBounce(int i)
    {
        bounceDir = -bounceDir;
        viewY += i * bounceDir;
        clampView();
        if(viewX < 0)
            viewX = -viewX;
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

    byte tileAt(int i, int j)
    {
        if(i < 0 || i / tileWidth >= mapWidth || j < 0 || j / tileHeight >= mapHeight)
            return 0;
        return (byte)(mapData[i / tileWidth + j / tileWidth * mapWidth] & 0x7f);
    }

    void setTile(int i, int j, byte byte0)
    {
        if(i < 0 || i / tileWidth >= mapWidth || j < 0 || j / tileHeight >= mapHeight)
            return;
        mapData[i / tileWidth + j / tileWidth * mapWidth] = byte0;
    }

    byte getTileType(int i, int j)
    {
        if(i < 0 || i / tileWidth >= mapWidth || j < 0 || j / tileHeight >= mapHeight)
            return 0;
        return mapTileCode((byte)(mapData[i / tileWidth + j / tileWidth * mapWidth] & 0x7f));
    }

    byte mapTileCode(byte byte0)
    {
        if(byte0 > 127 || byte0 < 0)
            return 0;
        return tileTypeTable[byte0];
    }
}
