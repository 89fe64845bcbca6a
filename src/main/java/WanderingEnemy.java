import javax.microedition.lcdui.Graphics;

public class WanderingEnemy extends Sprite
{

    static final int TILE_W = 8;
    static final int TILE_H = 7;
    static int speed = 10;
    boolean flip;
    boolean paused;
    int moveX;
    int moveY;
    int candidateX[];
    int candidateY[];

    public WanderingEnemy()
    {
        super(8, 7, 1, 1);
        flip = false;
        paused = false;
        candidateX = new int[8];
        candidateY = new int[8];
        delay = speed;
    }

    void update()
    {
        if(moveX > 0)
        {
            x++;
            moveX--;
        }
        if(moveX < 0)
        {
            x--;
            moveX++;
        }
        if(moveY > 0)
        {
            y++;
            moveY--;
        }
        if(moveY < 0)
        {
            y--;
            moveY++;
        }
        if(moveX == 0 && moveY == 0)
            pickNewDirection();
    }

    void pickNewDirection()
    {
        if(Math.abs(ChumbaMIDlet.random.nextInt() % 100) > 5)
            return;
        int i = 0;
        if(x < (TileMap.mapWidth - 4) * TileMap.tileWidth && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y) == 52)
        {
            candidateX[i] = TileMap.tileWidth * 3;
            candidateY[i++] = 0;
        }
        if(x >= 3 * TileMap.tileWidth && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y) == 52)
        {
            candidateX[i] = -TileMap.tileWidth * 3;
            candidateY[i++] = 0;
        }
        if(x < (TileMap.mapWidth - 4) * TileMap.tileWidth && y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y - TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = TileMap.tileWidth * 3;
            candidateY[i++] = (-TileMap.tileHeight) * 3;
        }
        if(x >= TileMap.tileWidth * 3 && y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y - TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = -TileMap.tileWidth * 3;
            candidateY[i++] = (-TileMap.tileHeight) * 3;
        }
        if(y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x, y - TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = 0;
            candidateY[i++] = (-TileMap.tileHeight) * 3;
        }
        if(y < (TileMap.mapHeight - 4) * TileMap.tileHeight && TileMap.instance.tileAt(x, y + TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = 0;
            candidateY[i++] = TileMap.tileHeight * 3;
        }
        if(x >= TileMap.tileWidth * 3 && y < (TileMap.mapHeight - 4) * TileMap.tileHeight && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y + TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = -TileMap.tileWidth * 3;
            candidateY[i++] = TileMap.tileHeight * 3;
        }
        if(y < (TileMap.mapHeight - 4) * TileMap.tileHeight && x < (TileMap.mapWidth - 4) * TileMap.tileWidth && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y + TileMap.tileHeight * 3) == 52)
        {
            candidateX[i] = TileMap.tileWidth * 3;
            candidateY[i++] = TileMap.tileHeight * 3;
        }
        if(i == 0)
            return;
        int j = Math.abs(ChumbaMIDlet.random.nextInt()) % i;
        moveX = candidateX[j];
        moveY = candidateY[j];
    }

    void paint(Graphics g)
    {
        int i = ChumbaMIDlet.random.nextInt() % 2;
        int j = ChumbaMIDlet.random.nextInt() % 2;
        x += i;
        y += j;
        g.setClip(x - TileMap.viewX, y - TileMap.viewY, 8, 7);
        flip = !flip;
        int k = 0;
        if(moveX > 0)
            k = 1;
        int l = 0;
        if(flip)
            l = 1;
        g.drawImage(ResourceCanvas.enemyImage, (x - TileMap.viewX) - l * 8, (y - TileMap.viewY) - k * 7, 0);
        x -= i;
        y -= j;
    }

    boolean isAlive()
    {
        return true;
    }

    void writeTile()
    {
        active = true;
        x += moveX;
        y += moveY;
        int i = x / TileMap.tileWidth;
        int j = y / TileMap.tileHeight;
        TileMap tilemap = TileMap.instance;
        TileMap.mapData[i + j * TileMap.mapWidth] = 51;
        changed = true;
    }
}
