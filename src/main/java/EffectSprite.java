/*
 * Animates a spark through three 12-pixel frames, one per paint; update pins it on the last frame
 * once the count passes it.
 */
import javax.microedition.lcdui.Graphics;

public class EffectSprite extends Sprite
{

    int frame;
    static final int FRAME_SIZE = 12;
    final int size = 12;

    public EffectSprite()
    {
        super(0, 0, 0, 0);
        frame = 0;
    }

    void update()
    {
        if(frame >= 3)
        {
            changed = true;
            // Set to 2 so the next paint redraws the last frame.
            frame = 2;
        }
    }

    void paint(Graphics g)
    {
        g.setClip(x - TileMap.viewX, y - TileMap.viewY, FRAME_SIZE, FRAME_SIZE);
        g.drawImage(ResourceCanvas.sparkImage, (x - TileMap.viewX) - frame * FRAME_SIZE, y - TileMap.viewY, 0);
        frame++;
    }

    boolean isAlive()
    {
        return true;
    }

    void writeTile()
    {
    }
}
