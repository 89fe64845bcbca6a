/*
 * A full-screen canvas that runs the game on its own thread: run() steps a state machine of
 * intro/loading, running, paused, level clear, game over and quit about every 40 ms, then
 * repaints. While running, updateGame advances the hero, the entity list, the particles, scoring,
 * damage and the death and clear timers, then recenters the TileMap camera. paint draws the map,
 * entities, hero, particles, snow stars and HUD for the current state. Enemies are created lazily
 * from special tile codes near the view and are handed back to the map when they drift away. Key
 * callbacks only set held-flags and state, which the loop thread reads.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

    TileMap camera;
    Player hero;
    /**
     * Static handle to the live canvas, set by the constructor, initEntities and initParticles;
     * ScrollText draws through it.
     */
    static GameCanvas instance;
    /**
     * Level index passed to camera.loadLevel; run() increments it on a clear and ends the game
     * once it passes 15.
     */
    static int level;
    static int width;
    static int height;
    static final int stateRunning = 1;
    static final int stateQuit = 2;
    static final int stateLoading = 3;
    static final int statePaused = 4;
    static final int stateLevelClear = 5;
    static final int stateIntro = 6;
    static final int stateGameOver = 7;
    /**
     * Written by the key callbacks and read by run() and paint, so a key press changes what the
     * next tick does.
     */
    static int state;
    static int score;
    /**
     * Points earned but not yet shown: updateGame moves one per tick into score, so a 20-point
     * punch counts up over 20 ticks; run() adds any remainder on quit.
     */
    static int pendingScore;

    Font font = null;
    /**
     * Each running or paused repaint consumes one step and moves the camera by scrollAmount;
     * loadLevel resets both to zero.
     */
    static int scrollSteps;
    static int scrollAmount;
    /**
     * Translation applied to the world layer only; the HUD is drawn after it is undone.
     */
    int offsetX;
    int offsetY;
    /**
     * 0 while playing; set to 1 when the hero finishes, then counted up each tick until 40
     * switches to stateLevelClear.
     */
    int clearTimer;
    /**
     * Pause-text blink counter cycling 10 down to 0.
     */
    int blinkTimer;


    /**
     * Snow flakes for snow levels, kept in screen coordinates in the four parallel arrays below.
     */
    static final byte STAR_COUNT = 30;
    short starX[];
    short starY[];
    byte starPhase[];
    byte starSpeed[];
    boolean starsInit;

    /**
     * Camera view position at the end of the previous tick; the difference moves the stars against
     * the scroll so they appear fixed to the world.
     */
    int prevCamX;
    int prevCamY;

    {
        // Allocated in an initializer so the star arrays exist before the constructor body runs.
        starX = new short[STAR_COUNT];
        starY = new short[STAR_COUNT];
        starPhase = new byte[STAR_COUNT];
        starSpeed = new byte[STAR_COUNT];
        starsInit = false;
    }

    /**
     * Once set, the hero is neither updated nor drawn.
     */
    boolean gameOver;
    /**
     * 0 while alive; starts at 1 when lives drop below zero and counts to 30, at which point the
     * same level reloads with the score cleared.
     */
    int deathPhase;

    public GameCanvas() {
        // Screen size is cached in statics that the drawing, spawning and ScrollText code all
        // read.
        width = getWidth();
        height = getHeight();

        instance = this;
        camera = new TileMap(width, height);
        score = 0;
        pendingScore = 0;
        // Starting in stateIntro makes the first pass of run() load the level.
        state = stateIntro;
    }

    protected void paint(Graphics g) {
        // The first Graphics font is kept for measuring the pause text width.
        if (font == null)
            font = g.getFont();

        switch (state) {
            case stateRunning:
            case statePaused:
// Apply pending scroll steps
                if (scrollSteps > 0) {
                    // One step is applied per repaint, so scrolling follows the repaint rate, not
                    // the update rate.
                    scrollSteps--;
                    camera.moveBounce(scrollAmount);
                }

// Clear the screen
                g.setColor(ResourceCanvas.bgColor);
                g.fillRect(0, 0, width, height);

                // World drawing is shifted by offsetX/offsetY and clipped to the screen.
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, width, height);
                camera.draw(DirectUtils.getDirectGraphics(g));
                drawEntities(g);
                // The hero is hidden once dead or past the level exit; the death and clear bursts
                // still show.
                if (!gameOver && !hero.finished) {
                    hero.paint(g);
                }
                drawParticles(g);

                // The stars are drawn inside the world translation, so offsetX/offsetY shift them
                // too.
                if (ResourceCanvas.isSnowLevel && OptionsScreen.effectsOn) drawStars(g);

                g.translate(-offsetX, -offsetY);

                drawHud(g);

                if (state == statePaused) {
                    blinkTimer--;
                    if (blinkTimer < 0) {
                        blinkTimer = 10;
                    }
                    // With the counter cycling 10..0, values 4 to 0 show the text: 5 frames on, 6
                    // off.
                    if (blinkTimer < 5) {
                        g.setClip(0, 0, width, height);
                        g.setColor(255, 0, 0);
                        // Centers the pause text horizontally at y 15 using the cached font's
                        // width.
                        g.drawString(GameStrings.pauseText, (getWidth() - font.charsWidth(GameStrings.pauseText.toCharArray(), 0, GameStrings.pauseText.length())) / 2, 15, 0);
                    }
                }
                break;

            case stateIntro:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                // This screen is painted by run() just before a level loads.
                drawText(g, GameStrings.loadingText, 0, 10);
                break;

            case stateGameOver:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                drawText(g, GameStrings.endText, 0, 10);
                break;
        }
    }

    /**
     * Places the stars on first use, then plots each one as a single-pixel line.
     */
    void drawStars(Graphics g) {
        int i;

        if (!starsInit) {
            starsInit = true;
            for (i = 0; i < STAR_COUNT; i++) {
                // nextInt() % width lies in -(width-1)..width-1, and abs folds it to 0..width-1.
                starX[i] = (short) Math.abs((ChumbaMIDlet.random.nextInt() % width));
                starY[i] = (short) Math.abs((ChumbaMIDlet.random.nextInt() % height));
                starPhase[i] = 0;
                // Each flake falls 1 or 2 pixels per tick.
                starSpeed[i] = (byte) (1 + Math.abs((ChumbaMIDlet.random.nextInt() % 2))) ;
            }
        }

        g.setClip(0, 0, width, height);
        g.setColor(155, 155, 255);
        for (i = 0; i < STAR_COUNT; i++) {
            g.drawLine(starX[i], starY[i], starX[i], starY[i]);
        }
    }

    /**
     * Shifts every star by the camera delta, adds a random horizontal jitter of -1, 0 or 1, and
     * lets it fall by its speed. Stars more than 4 px off an edge wrap by one screen size. For
     * example, with height 208, y 213 becomes 5.
     */
    void moveStars(int dx, int dy) {
        int i;
        for (i = 0; i < STAR_COUNT; i++) {
            starX[i] += dx;
            starX[i] += (ChumbaMIDlet.random.nextInt() % 2);

            if (starX[i] > width + 4) {
                starX[i] -= width;
            }
            if (starX[i] < -4) {
                starX[i] += width;
            }

            starY[i] += dy;
            starY[i] += starSpeed[i];

            if (starY[i] > height + 4) {
                starY[i] -= height;
                // After a vertical wrap the flake gets a new random column, so the same column
                // pattern does not repeat.
                starX[i] = (short) ((  Math.abs((ChumbaMIDlet.random.nextInt() % width) )));
            }
            if (starY[i] < -4) {
                starY[i] += height;
                starX[i] = (short) ((  Math.abs( (ChumbaMIDlet.random.nextInt() % width) )));
            }
        }
    }

    /**
     * Draws num as fixed-width digits taken from a strip image with 10 px cells. The clip is set
     * to one cell and the strip is shifted left by digit*10. div chooses the leading place: num
     * 345 with div 100 draws 3, 4, 5. With div 0 or less nothing is drawn.
     */
    void drawNumber(Graphics g, int num, int div, int x, int y) {
        while (div > 0) {
            g.setClip(x, y, 10, 11);
            g.drawImage(ResourceCanvas.bigDigitImage, x - ((num / div) % 10) * 10, y, 0);
            x += 10;
            div /= 10;
        }
        g.setClip(0, 0, width, height);
    }

    /**
     * Bitmap text from 6 px-wide glyph strips, advancing 5 px per character. The text is
     * uppercased first, so lowercase letters use the same glyphs. A comma acts as a line break: x
     * returns to the start and y moves down 10. Characters with no glyph, such as a space, only
     * advance. The clip is left on the last glyph cell.
     */
    void drawText(Graphics g, String txt, int x, int y) {
        int i;
        int sx, sy;

        sx = x;
        sy = y;

        String s = txt.toUpperCase();

        for (i = 0; i < s.length(); i++) {
            g.setClip(x, y, 6, 7);
            if ((s.charAt(i) >= 'A') && (s.charAt(i) <= 'Z')) {
                // Letter n of the alphabet sits at cell n of letterImage, so 'C' shifts the strip
                // 12 px left.
                g.drawImage(ResourceCanvas.letterImage, x - ((s.charAt(i) - 'A')) * 6, y, 0);
            }

            if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
                g.drawImage(ResourceCanvas.smallDigitImage, x - ((s.charAt(i) - '0')) * 6, y, 0);
            }

            if (s.charAt(i) == '#') {
                // '#' uses cell 26 of the letter strip, the cell just past 'Z'.
                g.drawImage(ResourceCanvas.letterImage, x - 26 * 6, y, 0);
            }

            if (s.charAt(i) == ',') {
                x = sx;
                sy += 10;
                y = sy;
            } else {
                x += 5;
            }
        }
    }

    /**
     * Draws up to six inventory slots 11 px apart along the row at height-21. Each item code picks
     * an 8 px cell in itemImage, and an unlisted code falls back to cell 0. Lives are drawn at the
     * bottom left and the score at x 52.
     */
    void drawHud(Graphics g) {
        int i;
        byte n;
        int step;

        for (i = 0; i < 6; i++) {
            n = hero.inventory[i];
            if (n > 0) {
                step = 0;
                switch (n) {
                    case TileMap.TILE_BRIDGE_1:
                        step = 1;
                        break;
                    case TileMap.TILE_BRIDGE_2:
                        step = 0;
                        break;
                    case TileMap.TILE_BRIDGE_3:
                        step = 2;
                        break;
                    case TileMap.TILE_KEY:
                        step = 6;
                        break;
                    case TileMap.TILE_BOMB_1:
                        step = 3;
                        break;
                    case TileMap.TILE_BOMB_2:
                        step = 4;
                        break;
                }
                // Slot i is clipped to its own 8x8 box at x = 4 + 11*i.
                g.setClip(4 + (i * 11), height - 21, 8, 8);
                g.drawImage(ResourceCanvas.itemImage, (4 + (i * 11)) - (step * 8), height - 21, 0);
            }
        }

        drawText(g, "" + score, 52, height - 8);
        drawText(g, GameStrings.livesLabel + " " + Player.lives, 0, height - 8);
    }

    /**
     * One running tick. Entities are spawned and culled first, so the collision test sees the list
     * for the current view. Next come damage, the death and clear timers, entity and tile
     * animation, the hero and the camera. Particles and stars are updated last.
     */
    void updateGame() {
        spawnNearbyTiles();
        cullEntities();

        if (pendingScore > 0) {
            pendingScore--;
            score++;
        }
        // The hero's hit box is shrunk by 4 px on every side. A hit or hurt flag costs one life
        // only while not dying, not clearing and not invulnerable, then grants 20 ticks of
        // invulnerability.
        if ((collideEntities(hero.playerX + 4, hero.playerY + 4, hero.width - 8, hero.height - 8) ||
                        hero.hurt) &&
                        (deathPhase == 0) &&
                        (clearTimer == 0) &&
                        (hero.invulnerableTime == 0)) {
            Player.lives--;
            hero.invulnerableTime = 20;
        }

//----------------Do Die----------------------------------

        if ((Player.lives < 0) && (deathPhase == 0)) {
            // Death is triggered only below zero lives, so a hero on 0 lives keeps playing.
            gameOver = true;
            deathPhase = 1;
            spawnBurst(hero.playerX, hero.playerY, 15, 30);

        }
        if (hero.invulnerableTime > 0) {
            // Decremented after the damage test, so the 20 ticks count from the hit that granted
            // them.
            hero.invulnerableTime--;
        }

        if ((hero.finished) && (clearTimer == 0)) {
            clearTimer = 1;
            spawnBurst(hero.playerX, hero.playerY, 15, 30);

        }

        if (deathPhase > 0) {
            deathPhase++;

            if (deathPhase == 30) {
                score = 0;
                pendingScore=0;
                // level is unchanged, so stateIntro reloads the same level.
                state=stateIntro;
            }
        }

        if (clearTimer > 0) {
            clearTimer++;
            if (clearTimer == 40) {
                // The clear takes 39 ticks, about 1.5 s at the 40 ms frame target, so the burst
                // can play out.
                state = stateLevelClear;
            }
        }
//------------------------------------

        ResourceCanvas.animateTiles();
        // On castle levels, while no wave is on screen, spawnWave is tried each tick and succeeds
        // about one time in twenty.
        updateEntities();
//------------------------------------

        if (!WaveSprite.onScreen) if (ResourceCanvas.isCastleLevel) spawnWave();

        if ((!gameOver) && (!hero.finished)) hero.update();
        // The camera follows the hero only after the hero moves, so it uses this tick's position.
        camera.centerOn(hero.playerX, hero.playerY);
//------------------------------------

        if (hero.shakeTime > 0) {
            // The shake nudge comes after centering so it is not overwritten in the same tick.
            camera.nudge(hero.shakeTime);
            hero.shakeTime--;
        }
        updateParticles();
//------------------------------------

        if ((OptionsScreen.effectsOn)&&(ResourceCanvas.isSnowLevel)){
            // Negating the camera delta moves the stars opposite to the scroll.
            moveStars(-(camera.viewX - prevCamX), -(camera.viewY - prevCamY));
        }
        prevCamX = camera.viewX;
        prevCamY = camera.viewY;
    }

    /**
     * Held-key flags written by setKeyState; while paused they pan the camera through scrollView.
     */
    boolean leftHeld; //key
    boolean rightHeld;//key
    boolean upHeld;   //key
    boolean downHeld; //key
    boolean fireHeld; // fire
    boolean resumed;  // set on resume: the game thread culls and spawns around the new view

    /**
     * Milliseconds spent on the last loop pass, used for frame pacing.
     */
    long frameTime;  //Timer

    /**
     * Pans the paused view one step per held direction, so two held flags pan diagonally.
     */
    void scrollView() {
        if (leftHeld)
            camera.scrollLeft();

        if (rightHeld)
            camera.scrollRight();

        if (upHeld)
            camera.scrollUp();

        if (downHeld)
            camera.scrollDown();
    }

    /**
     * Game thread loop; it runs until state becomes stateQuit, possibly from a key callback.
     */
    public void run() {
        while (state != stateQuit) {
            long startTime = System.currentTimeMillis();
            switch (state) {
                case stateRunning:
                    // After a paused pan, the entities around the new view are rebuilt once before
                    // normal updating resumes.
                    if (resumed) {
                        resumed = false;
                        cullEntities();
                        spawnVisibleTiles();
                    }
                    updateGame();
                    break;

                case statePaused:{
                    // While paused only the camera and the spawn window move; the hero and enemies
                    // stay frozen.
                    scrollView();
                    spawnNearbyTiles();
                    cullEntities();
                    if ((OptionsScreen.effectsOn)&&(ResourceCanvas.isSnowLevel)){
                        moveStars(-(camera.viewX - prevCamX), -(camera.viewY - prevCamY));
                    }
                    prevCamX = camera.viewX;
                    prevCamY = camera.viewY;
                    break;
                    }

                case stateLevelClear:
                    // Each clear advances the level. Past 15 the game ends, otherwise the next
                    // level loads through stateIntro.
                    level++;
                    if (level > 15) {
                        state = stateGameOver;
                    } else {
                        state = stateIntro;
                    }
                    break;

                case stateIntro:
                    // The loading screen is painted synchronously before the possibly slow load.
                    repaint();
                    serviceRepaints();
                    // loadLevel returns true on failure, which ends the game; continue skips the
                    // frame delay.
                    if (loadLevel()) {
                        state = stateGameOver;
                        continue;
                    } else {
                        state = stateRunning;
                        continue;
                    }

            }
            repaint();
            serviceRepaints();
            // Frames are paced to 40 ms (about 25 per second), with a yield when a frame overruns.
            System.gc();
            frameTime = (System.currentTimeMillis() - startTime);
            try {
                if (frameTime < 40) { //if frame done early
                    Thread.currentThread().sleep(40 - frameTime);
                } else {
                    Thread.currentThread().yield();
                }
            } catch (Exception e) {
            }
        }
        // Unflushed points are added so the score form shows the full total.
        score += pendingScore;
        ChumbaMIDlet.showScoreForm(score);
    }

    /**
     * Loads the map for the current level and rebuilds per-level state. It returns false on
     * success and true when the TileMap load fails. On success it unlocks the level below 15,
     * creates fresh entity and particle lists, and makes a new Player whose start is also its save
     * point. It centers the camera before spawning so the spawn window matches the view, and it
     * clears input and timers.
     */
    boolean loadLevel() {
        if (camera.loadLevel(level)) {
            if (level < 15) {
                ChumbaMIDlet.unlockLevel(level);
            }
            initEntities();
            initParticles();
//------------------------------------
            hero = new Player(this);

            hero.playerX = camera.startX;
            hero.playerY = camera.startY;
            hero.saveX = camera.startX;
            hero.saveY = camera.startY;
            camera.centerOn(hero.playerX, hero.playerY);
            spawnVisibleTiles();

            // Cleared so keys held during loading do not carry into the new level.
            fireHeld = false;
            downHeld = false;
            upHeld = false;
            rightHeld = false;
            leftHeld = false;

            scrollSteps = 0;
            scrollAmount = 0;
            ScrollText.showing = false;

            gameOver = false;
            deathPhase = 0;
            clearTimer = 0;
//------------------------------------
            return false;
        }
        return true;
    }

    /**
     * Maps a key to the held flags for both press and release. The numeric keys are handled first
     * and each returns early, so they never reach the game-action mapping. The corner digits set
     * two flags for diagonal movement, and releasing one clears both.
     */
    void setKeyState(int keyCode, boolean press) {
//------------------------------------
        if (keyCode == Canvas.KEY_NUM5) {
            fireHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM2) {
            upHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM8) {
            downHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM4) {
            leftHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM6) {
            rightHeld = press;
            return;
        }

        if (keyCode == Canvas.KEY_NUM1) {
            upHeld = press;
            leftHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM3) {
            upHeld = press;
            rightHeld = press;
            return;
        }
        if (keyCode == Canvas.KEY_NUM7) {
            downHeld = press;
            leftHeld = press;
            return;
        }

        if (keyCode == Canvas.KEY_NUM9) {
            downHeld = press;
            rightHeld = press;
            return;
        }

//------------------------------------
        int action = getGameAction(keyCode);

        // Other keys, such as arrow keys, go through the platform's game-action mapping.
        if (action == Canvas.LEFT) {
            leftHeld = press;
        }
        if (action == Canvas.RIGHT) {
            rightHeld = press;
        }
        if (action == Canvas.UP) {
            upHeld = press;
        }
        if (action == Canvas.DOWN) {
            downHeld = press;
        }

//------------------------------------
        if (keyCode == 8) {
            fireHeld = press;
        }
    }

    public void keyPressed(int keyCode) {
        // Quits from any state.
        if (keyCode == -6) {
            state = stateQuit;
        }

        // '#' toggles pause. Resuming snaps the camera back to the hero after any paused panning
        // and sets resumed, so run() respawns around that view.
        if (keyCode == '#') {
            switch (state) {
                case stateRunning:
                    state = statePaused;
                    break;

                case statePaused:
                    camera.centerOn(hero.playerX, hero.playerY);
                    resumed = true;
                    state = stateRunning;
                    break;
            }
        }

        int action = getGameAction(keyCode);

        // On the game over screen, FIRE ends the loop, which then shows the score form.
        if ((action == Canvas.FIRE) && (GameCanvas.state == stateGameOver)) {
            GameCanvas.state = stateQuit;
        }
        setKeyState(keyCode, true);
    }

    public void keyReleased(int keyCode) {
        setKeyState(keyCode, false);
    }

    //--------------------------------------------------------------------------
    Vector entities;
    /**
     * Extra tiles around the view, in tile units, in which map objects become entities.
     */
    static final int SPAWN_MARGIN_X = 6;
    static final int SPAWN_MARGIN_Y = 6;

    /**
     * Clearing WaveSprite.onScreen lets a wave appear again on the new level.
     */
    void initEntities() {
        entities = new Vector();
        instance = this;

        WaveSprite.onScreen = false;
    }


    public void addEntity(Sprite s) {
        entities.addElement(s);
    }

    /**
     * Indices run from the last one at entry, so sprites added during the loop wait until the next
     * tick.
     */
    public void updateEntities() {
        int i;
        for (i = entities.size() - 1; i >= 0; i--) {
            ((Sprite) entities.elementAt(i)).update();
        }
    }

    /**
     * Drawn from the end of the list, so earlier-added sprites paint on top.
     */
    public void drawEntities(Graphics g) {
        int i;
        for (i = entities.size() - 1; i >= 0; i--) {
            ((Sprite) entities.elementAt(i)).paint(g);
        }
    }


    // WORLD OBJECT MANAGERS
// objects spawned in level but not seen
    public void spawnRowObjects(int startX, int startY, int len) {
        // Turns the special tiles in len cells of map row startY, starting at column startX, into
        // sprites, and stops at the map edge. Each spawning cell is overwritten in mapData so the
        // same object is not spawned again while it lives.
        if (startY >= camera.mapHeight) return;
        int x;
        byte oldTile;

        for (x = startX; x < startX + len; x++) {
            if (x >= camera.mapWidth) return;
            oldTile = TileMap.instance.tileAt(x * camera.tileWidth, startY * camera.tileHeight);

            // The sign of the raw map byte picks the patroller's direction: negative means moving
            // down. The cell keeps the tile with TILE_PATROLLER_OFFSET subtracted.
            if (TileMap.instance.mapTileCode(oldTile) == TileMap.TYPE_PATROLLER) {
                PatrolSprite p = new PatrolSprite();
                p.x = x * camera.tileWidth;
                p.y = startY * camera.tileHeight;
                p.movingDown = (camera.mapData[x + startY * camera.mapWidth] < 0);
                addEntity(p);
                camera.mapData[x + startY * camera.mapWidth] = (byte) (oldTile - TileMap.TILE_PATROLLER_OFFSET);
            }

            // A box tile becomes a Car placed 2 px lower; a negative byte means it starts moving
            // left, and the cell is emptied.
            if (oldTile == TileMap.TILE_BOX) {
                Car c = new Car();
                c.x = x * camera.tileWidth;
                c.y = startY * camera.tileHeight + 2;
                c.movingLeft = (camera.mapData[x + startY * camera.mapWidth] < 0);
                addEntity(c);
                camera.mapData[x + startY * camera.mapWidth] = 0;
            }

            if (oldTile == TileMap.TILE_WANDERER) {
                // The wanderer's cell becomes TILE_WANDER_CELL before the sprite is created at
                // that tile.
                camera.mapData[x + startY * camera.mapWidth] = TileMap.TILE_WANDER_CELL;
                Sprite s = new WanderingEnemy();
                s.x = x * camera.tileWidth;
                s.y = startY * camera.tileHeight;
                addEntity(s);
            }
        }
    }

    /**
     * Same conversion as spawnRowObjects, down len cells of column startX, stopping at the bottom
     * of the map.
     */
    public void spawnColumnObjects(int startX, int startY, int len) {
        if (startX >= camera.mapWidth) return;
        int y;
        byte oldTile;

        for (y = startY; y < startY + len; y++) {
            if (y >= camera.mapHeight) return;
            oldTile = TileMap.instance.tileAt(startX * camera.tileWidth, y * camera.tileHeight);

            if (TileMap.instance.mapTileCode(oldTile) == TileMap.TYPE_PATROLLER) {
                PatrolSprite p = new PatrolSprite();
                p.x = startX * camera.tileWidth;
                p.y = y * camera.tileHeight;
                p.movingDown = (camera.mapData[startX + y * camera.mapWidth] < 0);
                addEntity(p);
                camera.mapData[startX + y * camera.mapWidth] = (byte) (oldTile - TileMap.TILE_PATROLLER_OFFSET);
            }

            if (oldTile == TileMap.TILE_BOX) {
                Car c = new Car();
                c.x = startX * camera.tileWidth;
                c.y = y * camera.tileHeight + 2;
                c.movingLeft = (camera.mapData[startX + y * camera.mapWidth] < 0);
                addEntity(c);
                camera.mapData[startX + y * camera.mapWidth] = 0;
            }

            if (oldTile == TileMap.TILE_WANDERER) {
                camera.mapData[startX + y * camera.mapWidth] = TileMap.TILE_WANDER_CELL;

                Sprite s = new WanderingEnemy();
                s.x = startX * camera.tileWidth;
                s.y = y * camera.tileHeight;
                addEntity(s);
            }
        }
    }

// spawns objects around the current view
    public void spawnVisibleTiles() {
        // Scans the whole window of the view plus SPAWN_MARGIN tiles on each side, clamped at 0;
        // used on load and on resume. For example, with view column 10 the window starts at 4 and
        // spans viewTilesX+12 columns, and with view column 2 it starts at 0.
        int startX, startY;
        int lenX, lenY;

        startX = camera.viewX / camera.tileWidth;
        startY = camera.viewY / camera.tileHeight;
        lenX = camera.viewTilesX + SPAWN_MARGIN_X;
        lenY = camera.viewTilesY + SPAWN_MARGIN_Y;

        if (startX < SPAWN_MARGIN_X) {
            lenX += startX;
            startX = 0;
        } else {
            lenX += SPAWN_MARGIN_X;
            startX -= SPAWN_MARGIN_X;
        }

        if (startY < SPAWN_MARGIN_Y) {
            lenY += startY;
            startY = 0;
        } else {
            lenY += SPAWN_MARGIN_Y;
            startY -= SPAWN_MARGIN_Y;
        }

        int y;
        for (y = startY; y < startY + lenY; y++) {
            spawnRowObjects(startX, y, lenX);
        }
    }

    /**
     * Per-tick spawn check over the same window as spawnVisibleTiles, scanning only its border. It
     * covers the top row, the row just below the window, the left column and the column just right
     * of it.
     */
    public void spawnNearbyTiles() {
        int startX, startY;
        int lenX, lenY;

        startX = camera.viewX / camera.tileWidth;
        startY = camera.viewY / camera.tileWidth;
        lenX = camera.viewTilesX + SPAWN_MARGIN_X;
        lenY = camera.viewTilesY + SPAWN_MARGIN_Y;

        if (startX < SPAWN_MARGIN_X) {
            lenX += startX;
            startX = 0;
        } else {
            lenX += SPAWN_MARGIN_X;
            startX -= SPAWN_MARGIN_X;
        }

        if (startY < SPAWN_MARGIN_Y) {
            lenY += startY;
            startY = 0;
        } else {
            lenY += SPAWN_MARGIN_Y;
            startY -= SPAWN_MARGIN_Y;
        }

        spawnRowObjects(startX, startY, lenX);
        spawnRowObjects(startX, startY + lenY, lenX);

        // lenY + 1 makes the columns reach the bottom row, including the corners.
        spawnColumnObjects(startX, startY, lenY + 1);
        spawnColumnObjects(startX + lenX, startY, lenY + 1);
    }

// KILL OFFSCREEN OBJECTS
    public void cullEntities() {
        // Keeps sprites whose tile lies from 8 tiles before the view up to 6 tiles past its far
        // edge, with the near side clamped at 0. Sprites outside that range get writeTile, and any
        // sprite flagged changed is removed. Iterating backwards keeps removeElementAt from
        // skipping elements.
        int startX, startY;
        int lenX, lenY;

        startX = camera.viewX / camera.tileWidth;
        startY = camera.viewY / camera.tileWidth;
        lenX = camera.viewTilesX + 6;
        lenY = camera.viewTilesY + 6;

        if (startX < 8) {
            lenX += startX;
            startX = 0;
        } else {
            lenX += 8;
            startX -= 8;
        }

        if (startY < 8) {
            lenY += startY;
            startY = 0;
        } else {
            lenY += 8;
            startY -= 8;
        }

        int i, cx, cy;
        Sprite s;
        for (i = entities.size() - 1; i >= 0; i--) {
            s = (Sprite) entities.elementAt(i);
            cx = s.x / camera.tileWidth;
            cy = s.y / camera.tileHeight;
            if ((cx < startX) ||
                    (cx > startX + lenX) ||
                    (cy < startY) ||
                    (cy > startY + lenY)) {
                s.writeTile();
            }

            if (s.changed) {
                entities.removeElementAt(i);
            }
        }
    }

//--------------------------------------------------------------------------

    void spawnSpark(int x, int y) {
        Sprite s;
        s = new EffectSprite();
        s.x = x;
        s.y = y;
        addParticle(s);
    }


    /**
     * Returns true when the given rectangle overlaps any live entity. Each hit box is the sprite's
     * box with hitInsetX/hitInsetY taken off the left and top only. For x 100, width 16 and inset
     * 2 the box covers 102..116. Patrol boxes are shifted 3 px left.
     */
    boolean collideEntities(int x, int y, int w, int h) {
        boolean result = false;
        int i;
        Sprite s;
        int offsetX;
        for (i = entities.size() - 1; i >= 0; i--) {
            offsetX = 0;
            s = (Sprite) entities.elementAt(i);
            if (s instanceof PatrolSprite) {
                offsetX = -3;
            }
            if (hero.rectsOverlap(x, y, w, h, s.x + s.hitInsetX + offsetX, s.y + s.hitInsetY, s.width - s.hitInsetX, s.height - s.hitInsetY)) {
                // Overlapping sprites that report not alive, such as ScrollText, cause no damage.
                result |= s.isAlive();
            }
        }
        return result;
    }


    /**
     * Hits every overlapping entity, with patrol boxes shifted 6 px left, and returns whether
     * anything was hit. Each hit spawns a spark at the sprite.
     */
    boolean punchEntities(int x, int y, int w, int h) {
        boolean result = false;
        int i;
        Sprite s;
        int offsetX;

        for (i = entities.size() - 1; i >= 0; i--) {
            offsetX = 0;
            s = (Sprite) entities.elementAt(i);
            if (s instanceof PatrolSprite) {
                offsetX = -6;
            }
            if (hero.rectsOverlap(x, y, w, h, s.x + s.hitInsetX + offsetX, s.y + s.hitInsetY, s.width - s.hitInsetX, s.height - s.hitInsetY)) {
                // Damage is 10..19. A sprite whose takeHit returns true is removed and queues 20
                // points.
                if (s.takeHit(10 + (Math.abs( (ChumbaMIDlet.random.nextInt()%10)))))
                {
                    entities.removeElementAt(i);
                    pendingScore += 20;
                }
                Sprite t;
                t = new EffectSprite();
                t.x = s.x;
                t.y = s.y;
                addParticle(t);
                result = true;
            }
        }
        return result;
    }

    /**
     * Spawns a wave just outside the left or right edge of the view, facing into it.
     */
    void spawnWave()
    {
    // abs(nextInt() % 100) lies in 0..99, so only 5 of those 100 values continue.
    if (Math.abs(ChumbaMIDlet.random.nextInt()%100) >4) return;
        int r;
        WaveSprite wave;

        wave = new WaveSprite();
        // The random term lies in -(height+63)..height+63 around the vertical center of the view.
        wave.y = camera.viewY + height / 2 + ChumbaMIDlet.random.nextInt() % (height + 64);
        r = ChumbaMIDlet.random.nextInt();
        // A positive value puts the wave 12 px right of the view, facing left; otherwise it starts
        // 12 px left, facing right.
        r = ((r > 0) ? 1 : 0);

        if (r == 0) {
            wave.x = camera.viewX - 12;
        } else {
            wave.x = camera.viewX + width + 12;
        }

        addEntity(wave);
        wave.facingRight = (r == 0);
    }

//-------------------------------------------------------------------------
    Vector particles;

    /**
     * Sprite particles (sparks, scroll text) are kept apart from entities, so they are never
     * collided with or culled. All pooled burst slots are marked free with -1.
     */
    void initParticles() {
        instance = this;
        particles = new Vector();
        int i;

        for (i = 0; i < PARTICLE_COUNT; i++) {
            particleType[i] = -1;
        }
    }

    public void addParticle(Sprite s) {
        particles.addElement(s);
    }

    /**
     * Particles are removed once they set changed.
     */
    public void updateParticles() {
        int i;
        Sprite s;
        for (i = particles.size() - 1; i >= 0; i--) {
            s = (Sprite) particles.elementAt(i);
            s.update();
            if (s.changed) {
                particles.removeElementAt(i);
            }
        }
    }

    public void drawParticles(Graphics g) {
        int i;
        Sprite s;
        for (i = particles.size() - 1; i >= 0; i--) {
            s = (Sprite) particles.elementAt(i);
            s.paint(g);
        }
        drawBursts(g);
    }


//-------------------------------------------------------------------------
    final static byte PARTICLE_COUNT = 40;

    /**
     * A fixed pool of 40 lightweight particles in parallel arrays, in world coordinates; type -1
     * marks a free slot.
     */
    short particleX[] = new short[PARTICLE_COUNT];
    short particleY[] = new short[PARTICLE_COUNT];
    byte particleFrame[] = new byte[PARTICLE_COUNT];
    byte particleLife[] = new byte[PARTICLE_COUNT];
    byte particleDelay[] = new byte[PARTICLE_COUNT];
    byte particleDy[] = new byte[PARTICLE_COUNT];
    byte particleDx[] = new byte[PARTICLE_COUNT];
    byte particleType[] = new byte[PARTICLE_COUNT];

    final static int VIEW_HALF_COLS = 5;
    final static int VIEW_HALF_ROWS = 5;


    /**
     * Fills the first free slot; when all 40 are in use the particle is dropped. The position is
     * jittered by -(rand-1)..rand-1, so rand must be nonzero. Values are narrowed to short and
     * byte.
     */
    void spawnParticle(int sx, int sy, int rand, int type, int life, int dy, int dx, int delay) {
        int n;

        for (n = 0; n < PARTICLE_COUNT; n++) {
            if (particleType[n] == -1) {
                particleX[n] = (short) (sx + ChumbaMIDlet.random.nextInt() % rand);
                particleY[n] = (short) (sy + ChumbaMIDlet.random.nextInt() % rand);

                particleType[n] = (byte) type;
                particleLife[n] = (byte) life;
                particleDx[n] = (byte) dx;
                particleDy[n] = (byte) dy;
                particleDelay[n] = (byte) delay;
                particleFrame[n] = 0;

                break;
            }
        }
    }

    /**
     * Draws and then advances the pooled particles once per repaint. Each draws a 5x5 cell of its
     * type's strip at the current frame. Every 5 frames one life unit is spent, and the slot frees
     * below zero. With life 2 that gives 15 drawn frames. A particle stays hidden and still until
     * its delay runs out.
     */
    void drawBursts(Graphics g)
    {
        int n;

        // Draw active particles whose start delay has elapsed
        for (n = 0; n < PARTICLE_COUNT; n++) {
            if (particleType[n] == -1) {
                continue;
            }
            if (particleDelay[n] <= 0) {
                // World coordinates become screen coordinates by subtracting the camera view
                // position.
                g.setClip(particleX[n] - camera.viewX, particleY[n] - camera.viewY, 5, 5);
                g.drawImage(ResourceCanvas.particleImages[particleType[n]],
                        (particleX[n] - camera.viewX) - particleFrame[n] * 5, particleY[n] - camera.viewY, 0);
                particleFrame[n]++;
            }
        }

        // Advance delays, movement and lifetimes
        for (n = 0; n < PARTICLE_COUNT; n++) {
            if (particleDelay[n] > 0) {
                particleDelay[n]--;
                continue;
            }
            // Positive dy and dx move the particle up and left.
            particleY[n] -= particleDy[n];
            particleX[n] -= particleDx[n];

            if (particleFrame[n] >= 5) {
                particleLife[n]--;
                particleFrame[n] = 0;

                if (particleLife[n] < 0) {
                    particleType[n] = -1;
                }
            }
        }
    }


    /**
     * Does nothing when effects are off. Adds count particles of type 2 that rise 2 px per frame
     * for life 2, each with a random start delay of 0..r-1 frames so the burst spreads out. Slots
     * beyond the free pool are dropped.
     */
    void spawnBurst(int sx, int sy, int r, int count) {
        if (!OptionsScreen.effectsOn) return;
        int n;
        for (n = 0; n < count; n++) {
            spawnParticle(sx, sy, r, 2, 2, 2, 0, Math.abs(ChumbaMIDlet.random.nextInt() % r));

        }
    }

    void spawnBurstSimple(int sx, int sy, int rand, int type, int life, int dy, int dx) {
        spawnParticle(sx, sy, rand, type, life, dy, dx, 0);
    }

    /**
     * Only one ScrollText message shows at a time; later requests are ignored until it leaves.
     */
    void showMessage(String s) {
        if (ScrollText.showing) return;
        addParticle(new ScrollText(s));

    }

//-------------------------------------------------------------------------
}
