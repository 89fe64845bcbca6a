/*
 * Moves an enemy one pixel per update toward a pending 24-pixel jump, and when idle occasionally
 * picks a new jump among the eight directions whose target cell holds the wander marker. paint
 * draws it with a random one-pixel jitter and a flipping two-frame animation. writeTile commits
 * the pending jump at once and stamps the wanderer code into the map cell it lands on.
 */
import javax.microedition.lcdui.Graphics;

public class WanderingEnemy extends Sprite
{

    static final int WIDTH = 8;
    static final int HEIGHT = 7;
    static int START_HEALTH = 10;
    boolean flip;
    boolean paused;
    int moveX;
    int moveY;
    /**
     * One slot per direction, so eight covers every candidate a single pick can collect.
     */
    int candidateX[];
    int candidateY[];

    public WanderingEnemy()
    {
        super(WIDTH, HEIGHT, 1, 1);
        flip = false;
        paused = false;
        candidateX = new int[8];
        candidateY = new int[8];
        health = START_HEALTH;
    }

    void update()
    {
        // Each pending axis shrinks by one per call, so a 24-pixel jump takes 24 updates.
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
        // The absolute value modulo 100 lies in 0 to 99; only 0 to 5 continue, a 6 in 100 chance
        // per idle update.
        if(Math.abs(ChumbaMIDlet.random.nextInt() % 100) > 5)
            return;
        int count = 0;
        // Targets lie three tiles away; keeping x below (mapWidth - 4) tiles keeps x + 24 inside
        // the map, so 40 columns allow x up to 287, reaching 311 of 320.
        if(x < (TileMap.mapWidth - 4) * TileMap.tileWidth && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = TileMap.tileWidth * 3;
            candidateY[count++] = 0;
        }
        if(x >= 3 * TileMap.tileWidth && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = -TileMap.tileWidth * 3;
            candidateY[count++] = 0;
        }
        if(x < (TileMap.mapWidth - 4) * TileMap.tileWidth && y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y - TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = TileMap.tileWidth * 3;
            candidateY[count++] = (-TileMap.tileHeight) * 3;
        }
        if(x >= TileMap.tileWidth * 3 && y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y - TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = -TileMap.tileWidth * 3;
            candidateY[count++] = (-TileMap.tileHeight) * 3;
        }
        if(y >= TileMap.tileHeight * 3 && TileMap.instance.tileAt(x, y - TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = 0;
            candidateY[count++] = (-TileMap.tileHeight) * 3;
        }
        if(y < (TileMap.mapHeight - 4) * TileMap.tileHeight && TileMap.instance.tileAt(x, y + TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = 0;
            candidateY[count++] = TileMap.tileHeight * 3;
        }
        if(x >= TileMap.tileWidth * 3 && y < (TileMap.mapHeight - 4) * TileMap.tileHeight && TileMap.instance.tileAt(x - TileMap.tileWidth * 3, y + TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = -TileMap.tileWidth * 3;
            candidateY[count++] = TileMap.tileHeight * 3;
        }
        if(y < (TileMap.mapHeight - 4) * TileMap.tileHeight && x < (TileMap.mapWidth - 4) * TileMap.tileWidth && TileMap.instance.tileAt(x + TileMap.tileWidth * 3, y + TileMap.tileHeight * 3) == TileMap.TILE_WANDER_CELL)
        {
            candidateX[count] = TileMap.tileWidth * 3;
            candidateY[count++] = TileMap.tileHeight * 3;
        }
        if(count == 0)
            return;
        // Picks one collected direction at random; moveX and moveY then drain in update.
        int choice = Math.abs(ChumbaMIDlet.random.nextInt()) % count;
        moveX = candidateX[choice];
        moveY = candidateY[choice];
    }

    void paint(Graphics g)
    {
        // nextInt() % 2 is -1, 0 or 1, so the sprite is drawn up to one pixel off and restored
        // afterwards.
        int jitterX = ChumbaMIDlet.random.nextInt() % 2;
        int jitterY = ChumbaMIDlet.random.nextInt() % 2;
        x += jitterX;
        y += jitterY;
        g.setClip(x - TileMap.viewX, y - TileMap.viewY, WIDTH, HEIGHT);
        flip = !flip;
        int row = 0;
        // Image rows: row 1 when moving right, row 0 otherwise; columns alternate each paint.
        if(moveX > 0)
            row = 1;
        int column = 0;
        if(flip)
            column = 1;
        g.drawImage(ResourceCanvas.enemyImage, (x - TileMap.viewX) - column * WIDTH, (y - TileMap.viewY) - row * HEIGHT, 0);
        x -= jitterX;
        y -= jitterY;
    }

    boolean isAlive()
    {
        return true;
    }

    void writeTile()
    {
        active = true;
        // Applies the whole pending move at once, without clearing moveX and moveY, then marks the
        // landing cell with the wanderer code.
        x += moveX;
        y += moveY;
        int tileX = x / TileMap.tileWidth;
        int tileY = y / TileMap.tileHeight;
        TileMap.mapData[tileX + tileY * TileMap.mapWidth] = TileMap.TILE_WANDERER;
        changed = true;
    }
}
