/*
 * Drives the player character of a tile-based platformer: each tick update() checks hazards and
 * signs, refreshes a cache of tiles around the body, picks up items, reacts to special floor
 * tiles, then runs the handler for the current state (idle, fall, jump, climb, hang, punch,
 * slide). Those handlers move through moveLeft/moveRight and switch state through startJump,
 * startFall and startPunch. Position and facing are static and shared by every instance, and the
 * paint methods shift playerX/playerY to draw each body part and then restore them. collectItemsOf
 * relies on readNeighbors having filled tileCache earlier in the same update.
 */
import javax.microedition.lcdui.Graphics;

public class Player {
   /**
    * Body box in pixels; the collision probes are placed at offsets inside this box, for example
    * x+2 and x+width-2 for the feet.
    */
   static int width = 10;
   static int height = 14;
   static int feetWidth = 10;
   static int feetHeight = 3;
   static int limbWidth = 4;
   static int limbHeight = 7;
   static final boolean unusedFlag = false;
   static final boolean enabled = true;
   /**
    * Pixel position of the top-left of the body box in map space; drawing subtracts
    * TileMap.viewX/viewY to reach screen space.
    */
   static int playerX;
   static int playerY;
   static boolean facingRight = true;
   /**
    * Walking frame 0..3, wrapped by moveLeft/moveRight; odd values also lift the body one pixel in
    * paintBody.
    */
   byte animFrame = 0;
   int state = STATE_IDLE;
   static final int STATE_FALL = 1;
   static final int STATE_JUMP = 2;
   static final int STATE_CLIMB = 3;
   static final int STATE_HANG = 4;
   static final int STATE_IDLE = 5;
   static final int STATE_PUNCH = 6;
   static final int STATE_SLIDE = 7;
   /**
    * Pixels moved per tick while airborne. A jump reads stepPattern from the last index down, so
    * the player rises 4,4,4,3,3,2,2,2,1,1 (26 px) before falling. A fall reads from index 0 up and
    * then stays on the last entry, so it speeds up to 4 px per tick.
    */
   int stepIndex = 0;
   byte[] stepPattern = new byte[]{1, 1, 2, 2, 2, 3, 3, 4, 4, 4};
   static final int punchWidth = 14;
   static final int punchHeight = 9;
   /**
    * Punch sprite offsets indexed by punchFrame: entries 0-1 are used when facing left, 2-3 when
    * facing right.
    */
   byte[] punchDx = new byte[]{1, -6, -4, 3};
   byte[] punchDy = new byte[]{-4, 3, -3, 3};
   byte[] tailDx = new byte[]{0, 2, -1};
   /**
    * Maps frameBase (0 right, 4 left) plus animFrame to a column in the limb sheet; frameSelect
    * holds the same values and indexes limbDx.
    */
   byte[] frameIndexTable = new byte[]{0, 1, 0, 2, 0, 1, 0, 2};
   byte[] limbDx = new byte[]{0, -1, 2};
   byte[] frameSelect = new byte[]{0, 1, 0, 2, 0, 1, 0, 2};
   /**
    * Row in the feet sheet for each walking frame; the left-facing half runs the rows in reverse.
    */
   byte[] frameColumns = new byte[]{0, 1, 2, 3, 0, 3, 2, 1};
   GameCanvas board;
   boolean hurt;
   /**
    * Static, so the constructor resets it for all players; updateFall and fatal landings set it to
    * -1.
    */
   static int lives;
   int shakeTime;
   /**
    * Ice sliding speed: it changes only on snow levels, stays within -20..20, decays in updateIdle
    * and is zeroed in the airborne, climb and hang states.
    */
   int momentum;
   boolean finished;
   /**
    * Remaining punches; -10 means unlimited and is never decremented or added to.
    */
   int punches;
   /**
    * Checkpoint written when a sign is read and restored when a trap tile is touched.
    */
   int saveX;
   int saveY;
   /**
    * Twenty item slots, where 0 marks a free slot.
    */
   byte[] inventory;
   static final int MAX_ITEMS = 5;
   /**
    * Raised by 100 ticks per invulnerability pickup; odd values hide the sprite in paint.
    */
   int invulnerableTime = 0;
   static final int MAX_SPEED = 2;
   byte punchFrame = 0;
   /**
    * Pixels fallen since the last startFall, converted to tiles on landing.
    */
   int fallDistance;
   /**
    * Tile ids at seven probe points: 0-2 on the left edge (top, middle, bottom-1), 3 at the body
    * centre, 4-6 on the right edge at the same heights.
    */
   byte[] tileCache = new byte[7];

   public Player(GameCanvas board) {
      this.inventory = new byte[20];
      this.board = board;
      this.state = STATE_IDLE;
      lives = 3;
      this.shakeTime = 0;
      this.hurt = false;
      this.momentum = 0;
      this.invulnerableTime = 0;
      this.finished = false;
      this.punches = 0;
      this.saveX = 0;
      this.saveY = 0;
   }

   /**
    * Type lookups answer "solid, vine, ledge..." questions, while tileAt returns the raw tile id
    * used for items and special tiles.
    */
   byte tileTypeAt(int x, int y) {
      return TileMap.instance.getTileType(x, y);
   }

   byte tileAt(int x, int y) {
      return TileMap.instance.tileAt(x, y);
   }

   /**
    * Recomputed each tick from four points inset 2 px from the sides, one pixel below the top and
    * one above the bottom (x+2 and x+8 with width 10), plus a check for falling below the map.
    */
   void updateHurt() {
      this.hurt = false;
      if (this.tileTypeAt(playerX + 2, playerY + 1) == TileMap.TYPE_DEADLY || this.tileTypeAt(playerX + width - 2, playerY + 1) == TileMap.TYPE_DEADLY || this.tileTypeAt(playerX + 2, playerY + height - 1) == TileMap.TYPE_DEADLY || this.tileTypeAt(playerX + width - 2, playerY + height - 1) == TileMap.TYPE_DEADLY) {
         this.hurt = true;
      }

      if (playerY > TileMap.mapHeight * TileMap.tileHeight) {
         this.hurt = true;
      }

   }

   /**
    * Sign tiles 70..99 map to messages 0..29. Reading one replaces it with tile 24 so it fires
    * once, and stores the current position as the checkpoint. Both probes, 10 px below the top,
    * can fire in the same tick. Nothing happens while a message is already showing.
    */
   void readSigns() {
      if (!ScrollText.showing) {
         byte leftCell = this.tileAt(playerX + 1, playerY + height - 4);
         byte rightCell = this.tileAt(playerX + width - 1, playerY + height - 4);
         if (leftCell >= 70 && leftCell <= 99) {
            GameCanvas.instance.showMessage(GameStrings.messages[leftCell - 70]);
            TileMap.instance.setTile(playerX + 1, playerY + height - 4, (byte)24);
            this.saveX = playerX;
            this.saveY = playerY;
         }

         if (rightCell >= 70 && rightCell <= 99) {
            GameCanvas.instance.showMessage(GameStrings.messages[rightCell - 70]);
            TileMap.instance.setTile(playerX + width - 1, playerY + height - 4, (byte)24);
            this.saveX = playerX;
            this.saveY = playerY;
         }

      }
   }

   /**
    * Stores the item in the first free slot; when all 20 slots are full the item is dropped
    * silently.
    */
   void addItem(byte item) {
      for(int i = 0; i < this.inventory.length; ++i) {
         if (this.inventory[i] == 0) {
            this.inventory[i] = item;
            break;
         }
      }

   }

   boolean hasItem(byte item) {
      for(int i = 0; i < this.inventory.length; ++i) {
         if (this.inventory[i] == item) {
            return true;
         }
      }

      return false;
   }

   /**
    * Clears the first matching slot and then moves every later entry one slot left; returns false
    * when the item is absent.
    */
   boolean removeItem(byte item) {
      for(int i = 0; i < this.inventory.length; ++i) {
         if (this.inventory[i] == item) {
            this.inventory[i] = 0;

            while(i < this.inventory.length - 1) {
               ++i;
               this.inventory[i - 1] = this.inventory[i];
            }

            return true;
         }
      }

      return false;
   }

   void update() {
      // readNeighbors must run before any collectItemsOf call, because collection checks the
      // cached ids rather than the map.
      this.updateHurt();
      this.readSigns();
      this.readNeighbors();
      int collected;
      // Each collected tile adds 100 ticks, so two in one tick give 200.
      if ((collected = this.collectItemsOf(TileMap.TILE_INVULNERABLE)) > 0) {
         this.invulnerableTime += 100 * collected;
      }

      // Only one life is added however many tiles were taken, and lives are capped at 5.
      if ((collected = this.collectItemsOf(TileMap.TILE_LIFE)) > 0) {
         this.shakeTime = 100 * collected;
         ++lives;
         if (lives > 5) {
            lives = 5;
         }
      }

      if ((collected = this.collectItemsOf(TileMap.TILE_COIN)) > 0) {
         GameCanvas.pendingScore += 10 * collected;
      }

      // Reaching the goal ends the tick early, so no movement or special-tile checks run after it.
      if ((collected = this.collectItemsOf(TileMap.TILE_GOAL)) > 0) {
         GameCanvas.pendingScore += 50 * collected;
         this.finished = true;
         return;
      }

      // A bridge part or bomb goes into the inventory once, even if several tiles were collected
      // in the same tick.
      if (this.collectItemsOf(TileMap.TILE_BRIDGE_3) > 0) {
         this.addItem(TileMap.TILE_BRIDGE_3);
      }

      if (this.collectItemsOf(TileMap.TILE_BRIDGE_2) > 0) {
         this.addItem(TileMap.TILE_BRIDGE_2);
      }

      if (this.collectItemsOf(TileMap.TILE_BRIDGE_1) > 0) {
         this.addItem(TileMap.TILE_BRIDGE_1);
      }

      if (this.collectItemsOf(TileMap.TILE_KEY) > 0) {
         this.addItem(TileMap.TILE_KEY);
         // Writes type 0 into the shared type table, so every tile with these two ids stops
         // counting as solid across the whole map.
         TileMap.tileTypeTable[TileMap.TILE_WALL_1] = 0;
         TileMap.tileTypeTable[TileMap.TILE_WALL_2] = 0;
      }

      if (this.collectItemsOf(TileMap.TILE_BOMB_2) > 0) {
         this.addItem(TileMap.TILE_BOMB_2);
      }

      if (this.collectItemsOf(TileMap.TILE_BOMB_1) > 0) {
         this.addItem(TileMap.TILE_BOMB_1);
      }

      if (this.collectItemsOf(TileMap.TILE_PUNCHES) > 0 && this.punches != -10) {
         this.punches += 10;
      }

      if (this.collectItemsOf(TileMap.TILE_ENDLESS_PUNCHES) > 0) {
         this.punches = -10;
      }

      // Special tiles are checked at the horizontal centre, 10 px below the top. A trap moves the
      // player back to the checkpoint and resets lives to 3.
      if (this.tileAt(playerX + width / 2, playerY + height - 4) == TileMap.TILE_TRAP) {
         playerX = this.saveX;
         playerY = this.saveY;
         lives = 3;
         this.state = STATE_IDLE;
         return;
      }

      // The switch works only when all three bridge parts are held; it is cleared first so it
      // cannot trigger again.
      if (this.tileAt(playerX + width / 2, playerY + height - 4) == TileMap.TILE_SWITCH && this.hasItem(TileMap.TILE_BRIDGE_1) && this.hasItem(TileMap.TILE_BRIDGE_2) && this.hasItem(TileMap.TILE_BRIDGE_3)) {
         TileMap.instance.setTile(playerX + width / 2, playerY + height - 4, (byte)0);
         this.buildBridge(playerX + width / 2, playerY + height - 4);
      }

      if (this.tileAt(playerX + width / 2, playerY + height - 4) == TileMap.TILE_BOMB_SPOT && this.hasItem(TileMap.TILE_BOMB_1) && this.hasItem(TileMap.TILE_BOMB_2)) {
         this.removeItem(TileMap.TILE_BOMB_2);
         this.removeItem(TileMap.TILE_BOMB_1);
         TileMap.instance.setTile(playerX + width / 2, playerY + height - 4, TileMap.TILE_ARMED_BOMB);
         Sprite explosion = new Explosion();
         // Integer division then multiplication snaps the explosion to the left/top edge of the
         // tile; with 16-pixel tiles, 37 becomes 32.
         explosion.x = (playerX + width / 2) / TileMap.tileWidth * TileMap.tileWidth;
         explosion.y = (playerY + height - 4) / TileMap.tileHeight * TileMap.tileHeight;
         GameCanvas.instance.addParticle(explosion);
      }

      if (this.tileAt(playerX + width / 2, playerY + height - 4) == TileMap.TILE_EXIT) {
         this.finished = true;
         return;
      }

      // Every branch passes a vertical hint to TileMap (-1 while falling or sliding, 1 while
      // jumping); the non-ground states also clear momentum so ice sliding exists only on the
      // ground.
      if (this.state == STATE_IDLE) {
         TileMap.instance.setTurnY(0);
         this.updateIdle();
      } else if (this.state == STATE_FALL) {
         this.momentum = 0;
         this.updateFall();
         TileMap.instance.setTurnY(-1);
      } else if (this.state == STATE_JUMP) {
         this.momentum = 0;
         this.updateJump();
         TileMap.instance.setTurnY(1);
      } else if (this.state == STATE_CLIMB) {
         this.momentum = 0;
         this.updateClimb();
         TileMap.instance.setTurnY(0);
         TileMap.instance.setTurnX(0);
      } else if (this.state == STATE_HANG) {
         this.momentum = 0;
         this.updateHang();
         TileMap.instance.setTurnY(0);
      } else if (this.state == STATE_PUNCH) {
         this.updatePunch();
         TileMap.instance.setTurnY(0);
      } else if (this.state == STATE_SLIDE) {
         this.updateSlide();
         TileMap.instance.setTurnY(-1);
      }

   }

   /**
    * Uses up the three bridge parts, then lays TILE_BOARD tiles. If the first cell is not type 0,
    * nothing is placed.
    */
   void buildBridge(int x, int y) {
      this.removeItem(TileMap.TILE_BRIDGE_1);
      this.removeItem(TileMap.TILE_BRIDGE_2);
      this.removeItem(TileMap.TILE_BRIDGE_3);

      // fill the row below, one tile to the right, until a non-empty tile is reached
      int tileX = x + TileMap.tileWidth;
      int tileY = y + TileMap.tileHeight;
      for(; this.tileTypeAt(tileX, tileY) == 0; tileX += TileMap.tileWidth) {
         TileMap.instance.setTile(tileX, tileY, TileMap.TILE_BOARD);
      }

   }

   /**
    * Leaves the slide when down is held, when the tile at the top-centre is no longer a slide
    * type, or when solid ground is 2 px below the feet. Otherwise it moves diagonally 2 px across
    * and 2 px down each tick in the slope's direction.
    */
   void updateSlide() {
      if (this.board.downHeld) {
         this.startFall();
      } else if (this.tileTypeAt(playerX + width / 2, playerY) != TileMap.TYPE_SLIDE) {
         this.startFall();
      } else {
         if (this.tileTypeAt(playerX + 2, playerY + height + 2) == TileMap.TYPE_SOLID || this.tileTypeAt(playerX + width - 2, playerY + height + 2) == TileMap.TYPE_SOLID) {
            this.startFall();
            return;
         }

         if (TileMap.instance.tileAt(playerX + width / 2, playerY) == TileMap.TILE_SLIDE_RIGHT) {
            playerX += 2;
            playerY += 2;
            facingRight = true;
            TileMap.instance.setTurnX(1);
         } else {
            playerX -= 2;
            playerY += 2;
            facingRight = false;
            TileMap.instance.setTurnX(-1);
         }

      }
   }

   void startPunch() {
      this.state = STATE_PUNCH;
      this.punchFrame = 0;
   }

   /**
    * A punch lasts two updates. On the second, the hit box is built and the state returns to idle.
    */
   void updatePunch() {
      ++this.punchFrame;
      if (this.punchFrame >= 2) {
         this.state = STATE_IDLE;
         int hitX = playerX;
         int hitY = playerY;
         if (facingRight) {
            // Facing right, the box starts at x+width-5 (x=100 gives 105..119 with punchWidth 14);
            // facing left it starts 7 px behind (93..107). The count drops only when punchEntities
            // reports a hit.
            hitX += width - 7 + 2;
         } else {
            hitX -= 7;
         }

         if (GameCanvas.instance.punchEntities(hitX, hitY, punchWidth, height) && this.punches != -10) {
            --this.punches;
         }
      }

   }

   /**
    * While hanging, moveLeft/moveRight take back one pixel, so sideways motion is 1 px per tick.
    */
   void updateHang() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      if (this.board.downHeld) {
         this.startFall();
      } else if (this.board.upHeld) {
         this.startJump();
         // Overrides the index set by startJump so a jump from a ledge starts at index 7 and rises
         // 4+3+3+2+2+2+1+1 = 18 px instead of 26.
         this.stepIndex = this.stepPattern.length / 2 + 2;
      } else if (this.tileTypeAt(playerX + width / 2, playerY) != TileMap.TYPE_LEDGE) {
         this.startFall();
      }
   }

   /**
    * Sideways moves net 1 px (moveLeft/moveRight subtract one in this state) and drop to idle once
    * the mid-body point leaves the vine; idle then falls if there is no ground.
    */
   void updateClimb() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
         if (this.tileTypeAt(playerX + width / 2, playerY + height / 2 + 2) != TileMap.TYPE_VINE) {
            this.state = STATE_IDLE;
         }

      } else if (this.board.rightHeld) {
         this.moveRight(2);
         if (this.tileTypeAt(playerX + width / 2, playerY + height / 2 + 2) != TileMap.TYPE_VINE) {
            this.state = STATE_IDLE;
         }

      } else if (this.board.upHeld) {
         for(int i = 0; i < 1; ++i) {
            // Climbs one pixel per tick while the head is clear at both inset corners and the feet
            // line is still on a vine.
            if (this.tileTypeAt(playerX + 2, playerY - 1) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width - 2, playerY - 1) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width / 2, playerY + height) == TileMap.TYPE_VINE) {
               --playerY;
            }
         }

      } else {
         if (this.board.downHeld) {
            for(int i = 0; i < 1; ++i) {
               // Stops climbing down on solid ground 2 px below the feet or when the feet line
               // leaves the vine.
               if (this.tileTypeAt(playerX + 2, playerY + height + 2) == TileMap.TYPE_SOLID || this.tileTypeAt(playerX + width - 2, playerY + height + 2) == TileMap.TYPE_SOLID || this.tileTypeAt(playerX + width / 2, playerY + height) != TileMap.TYPE_VINE) {
                  this.state = STATE_IDLE;
                  break;
               }

               ++playerY;
            }
         }

      }
   }

   void updateJump() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      // The index is read before being decremented, and when it passes 0 the fall starts but this
      // tick still moves by the step just read.
      byte steps = this.stepPattern[this.stepIndex];
      --this.stepIndex;
      if (this.stepIndex < 0) {
         this.startFall();
      }

      for(int i = 0; i < steps; ++i) {
         // A solid tile above either head corner ends the rise at once.
         if (this.tileTypeAt(playerX + 2, playerY - 1) == TileMap.TYPE_SOLID || this.tileTypeAt(playerX + width - 2, playerY - 1) == TileMap.TYPE_SOLID) {
            this.startFall();
            break;
         }

         --playerY;
         // A ledge is grabbed only when the top reaches an exact tile boundary, since the rise
         // moves one pixel per loop.
         if (this.tileTypeAt(playerX + width / 2, playerY) == TileMap.TYPE_LEDGE && playerY % TileMap.tileHeight == 0) {
            this.state = STATE_HANG;
            break;
         }
      }

   }

   void startJump() {
      this.state = STATE_JUMP;
      this.stepIndex = this.stepPattern.length - 1;
   }

   /**
    * The vine check runs before moving, so a falling player catches any vine at mid-body height.
    */
   void updateFall() {
      if (playerY > TileMap.mapHeight * TileMap.tileHeight) {
         lives = -1;
      }

      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      if (this.tileTypeAt(playerX + width / 2, playerY + height / 2 + 2) == TileMap.TYPE_VINE) {
         this.state = STATE_CLIMB;
      } else {
         // After the last index, the index is held there, giving a constant 4 px per tick.
         byte steps = this.stepPattern[this.stepIndex];
         ++this.stepIndex;
         if (this.stepIndex == this.stepPattern.length) {
            this.stepIndex = this.stepPattern.length - 1;
         }

         for(int i = 0; i < steps; ++i) {
            if (this.tileTypeAt(playerX + 2, playerY + height + 2) == TileMap.TYPE_SOLID || this.tileTypeAt(playerX + width - 2, playerY + height + 2) == TileMap.TYPE_SOLID) {
               // landed: the distance fallen decides the screen shake and whether the fall is fatal
               this.state = STATE_IDLE;
               // Landing shakes the screen by the number of tiles fallen. With tileHeight units, a
               // 9-tile fall sets scrollSteps 9 and scrollAmount 9%8+1 = 2. A 3-tile fall leaves
               // scrollSteps alone and sets scrollAmount 4. Falls of 11 tiles or more are fatal.
               if (this.fallDistance > TileMap.tileHeight * 7) {
                  GameCanvas.scrollSteps = this.fallDistance / TileMap.tileHeight;
               }

               GameCanvas.scrollAmount = this.fallDistance / TileMap.tileHeight % 8 + 1;
               if (this.fallDistance / TileMap.tileHeight >= 11) {
                  lives = -1;
               }
               break;
            }

            ++playerY;
            ++this.fallDistance;
            // The catch window is 2 px because a fall moves one pixel per loop and may start
            // part-way into a tile.
            if (this.tileTypeAt(playerX + width / 2, playerY) == TileMap.TYPE_LEDGE && playerY % TileMap.tileHeight < 2) {
               this.state = STATE_HANG;
               break;
            }

            int halfWidth = width / 2;
            // Starts sliding only when the body centre lies on the slope's diagonal. For a right
            // slide, the column inside the tile equals the row; for a left slide, the mirrored
            // column (tileWidth-1-col) equals the row.
            if (this.tileTypeAt(playerX + halfWidth, playerY) == TileMap.TYPE_SLIDE && (TileMap.instance.tileAt(playerX + halfWidth, playerY) == TileMap.TILE_SLIDE_RIGHT && (playerX + halfWidth) % TileMap.tileWidth == playerY % TileMap.tileWidth || TileMap.instance.tileAt(playerX + halfWidth, playerY) == TileMap.TILE_SLIDE_LEFT && TileMap.tileWidth - 1 - (playerX + halfWidth) % TileMap.tileWidth == playerY % TileMap.tileWidth)) {
               this.state = STATE_SLIDE;
               break;
            }
         }

      }
   }

   /**
    * Resets the step index and fall distance so speed and landing damage count from this moment.
    */
   void startFall() {
      this.state = STATE_FALL;
      this.stepIndex = 0;
      this.fallDistance = 0;
   }

   void updateIdle() {
      byte savedFrame;
      int step;
      if (this.board.downHeld) {
         TileMap.instance.setTurnY(-1);
      }

      // keep sliding while no direction is held; the animation frame is left untouched
      if (!this.board.leftHeld && !this.board.rightHeld) {
         if (this.momentum > 0) {
            savedFrame = this.animFrame;
            step = this.momentum > MAX_SPEED ? MAX_SPEED : this.momentum;
            this.moveRight(step);
            this.animFrame = savedFrame;
            --this.momentum;
         }

         if (this.momentum < 0) {
            savedFrame = this.animFrame;
            step = Math.abs(this.momentum) > MAX_SPEED ? MAX_SPEED : Math.abs(this.momentum);
            this.moveLeft(step);
            this.animFrame = savedFrame;
            ++this.momentum;
         }
      }

      // Holding left against rightward momentum skids: a negative distance makes moveLeft move one
      // pixel right. The right edge is probed here because moveLeft only checks its own left side.
      // If the right side is blocked, the call passes 0, which still turns the player and updates
      // momentum.
      if (this.momentum > 0 && this.board.leftHeld) {
         if (this.tileTypeAt(playerX + width, playerY) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width, playerY + height / 2) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width, playerY + height - 1) != TileMap.TYPE_SOLID) {
            this.moveLeft(-1);
         } else {
            this.moveLeft(0);
         }
      } else if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      // Mirror of the skid above: moveRight(-2) moves two pixels left once the left edge is clear.
      if (this.momentum < 0 && this.board.rightHeld) {
         if (this.tileTypeAt(playerX, playerY) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX, playerY + height / 2) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX, playerY + height - 1) != TileMap.TYPE_SOLID) {
            this.moveRight(-2);
         } else {
            this.moveRight(0);
         }
      } else if (this.board.rightHeld) {
         this.moveRight(2);
      }

      // Priority order: jump, then fall if neither foot has ground 2 px below, then punch when
      // punches remain or are unlimited.
      if (this.board.upHeld) {
         this.startJump();
      } else if (this.tileTypeAt(playerX + 2, playerY + height + 2) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width - 2, playerY + height + 2) != TileMap.TYPE_SOLID) {
         this.startFall();
      } else if (this.board.fireHeld && (this.punches > 0 || this.punches == -10)) {
         this.startPunch();
      }
   }

   /**
    * Probes the left edge at top, middle and bottom-1 at the current position, not the target, so
    * a 2 px move can enter up to one pixel into a wall. The move subtracts one pixel in hang/climb
    * and clamps x at 0.
    */
   void moveLeft(int distance) {
      if (this.board.leftHeld && this.momentum > -20 && ResourceCanvas.isSnowLevel) {
         --this.momentum;
      }

      facingRight = false;
      TileMap.instance.setTurnX(-1);
      if (this.tileTypeAt(playerX, playerY) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX, playerY + height / 2) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX, playerY + height - 1) != TileMap.TYPE_SOLID) {
         ++this.animFrame;
         if (this.animFrame > 3) {
            this.animFrame = 0;
         }

         playerX -= distance;
         if (this.state == STATE_HANG) {
            ++playerX;
         }

         if (this.state == STATE_CLIMB) {
            ++playerX;
         }

         if (playerX < 0) {
            playerX = 0;
         }

      }
   }

   /**
    * Same as moveLeft for the right edge (x+width); x is clamped so the box stays within the last
    * map column minus 2 px.
    */
   void moveRight(int distance) {
      if (this.board.rightHeld && this.momentum < 20 && ResourceCanvas.isSnowLevel) {
         ++this.momentum;
      }

      facingRight = true;
      TileMap.instance.setTurnX(1);
      if (this.tileTypeAt(playerX + width, playerY) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width, playerY + height / 2) != TileMap.TYPE_SOLID && this.tileTypeAt(playerX + width, playerY + height - 1) != TileMap.TYPE_SOLID) {
         ++this.animFrame;
         if (this.animFrame > 3) {
            this.animFrame = 0;
         }

         playerX += distance;
         if (this.state == STATE_HANG) {
            --playerX;
         }

         if (this.state == STATE_CLIMB) {
            --playerX;
         }

         if (playerX > (TileMap.mapWidth - 1) * TileMap.tileWidth - 2) {
            playerX = (TileMap.mapWidth - 1) * TileMap.tileWidth - 2;
         }

      }
   }

   void readNeighbors() {
      this.tileCache[0] = TileMap.instance.tileAt(playerX, playerY);
      this.tileCache[1] = TileMap.instance.tileAt(playerX, playerY + height / 2);
      this.tileCache[2] = TileMap.instance.tileAt(playerX, playerY + height - 1);
      this.tileCache[3] = TileMap.instance.tileAt(playerX + width / 2, playerY + height / 2);
      this.tileCache[4] = TileMap.instance.tileAt(playerX + width, playerY);
      this.tileCache[5] = TileMap.instance.tileAt(playerX + width, playerY + height / 2);
      this.tileCache[6] = TileMap.instance.tileAt(playerX + width, playerY + height - 1);
   }

   /**
    * Counts matching probe points, clears each tile and spawns a burst there. Re-reading the cache
    * after each clear stops a tile under two probes from counting twice: if the top-left and
    * mid-left probes share one coin, only one is counted.
    */
   int collectItemsOf(byte item) {
      int count = 0;
      if (this.tileCache[0] == item) {
         TileMap.instance.setTile(playerX, playerY, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY, 16, 4);
         ++count;
      }

      if (this.tileCache[1] == item) {
         TileMap.instance.setTile(playerX, playerY + height / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY + height / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[2] == item) {
         TileMap.instance.setTile(playerX, playerY + height - 1, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY + height - 1, 16, 4);
         ++count;
      }

      if (this.tileCache[3] == item) {
         TileMap.instance.setTile(playerX + width / 2, playerY + height / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + width / 2, playerY + height / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[4] == item) {
         TileMap.instance.setTile(playerX + width, playerY, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + width, playerY, 16, 4);
         ++count;
      }

      if (this.tileCache[5] == item) {
         TileMap.instance.setTile(playerX + width, playerY + height / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + width, playerY + height / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[6] == item) {
         TileMap.instance.setTile(playerX + width, playerY + height - 1, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + width, playerY + height - 1, 16, 4);
         ++count;
      }

      return count;
   }

   /**
    * Each part narrows the clip to its own frame, so the clip is reset to the full screen
    * afterwards. Hang and slide draw one limb behind the body and one in front.
    */
   void paint(Graphics graphics) {
      // odd tick counts skip drawing, which makes the sprite blink
      if (this.invulnerableTime % 2 != 1) {
         if (this.state == STATE_IDLE) {
            this.paintBody(graphics);
            this.paintTail(graphics);
            this.paintFeet(graphics);
         }

         if (this.state == STATE_FALL) {
            this.paintAirBody(graphics);
            this.paintArm(graphics);
            this.paintFallFeet(graphics);
         }

         if (this.state == STATE_JUMP) {
            this.paintAirBody(graphics);
            this.paintArm(graphics);
            this.paintJumpFeet(graphics);
         }

         if (this.state == STATE_CLIMB) {
            this.paintClimbBody(graphics);
            this.paintClimbFeet(graphics);
         }

         if (this.state == STATE_HANG || this.state == STATE_SLIDE) {
            this.paintLimb(graphics, true);
            this.paintBody(graphics);
            this.paintLimb(graphics, false);
            this.paintJumpFeet(graphics);
         }

         if (this.state == STATE_PUNCH) {
            this.paintBody(graphics);
            this.paintPunch(graphics);
            this.paintFeet(graphics);
         }

         graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      }
   }

   /**
    * Sheets hold frames side by side; drawing the image shifted left by the column offset puts the
    * chosen frame under the clip. Column 0 faces right, column 1 faces left, column 2 is the climb
    * pose.
    */
   void paintBody(Graphics graphics) {
      if (this.animFrame % 2 == 1) {
         --playerY;
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, width, height);
      int offset = 0;
      if (!facingRight) {
         offset = width;
      }

      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      if (this.animFrame % 2 == 1) {
         ++playerY;
      }

   }

   /**
    * Drawn 5 px down, and 5 px further right when facing left. Facing right with animFrame 1 gives
    * column frameIndexTable[1] = 1, a 4 px sheet offset and a 2 px nudge from tailDx[1].
    */
   void paintTail(Graphics graphics) {
      int frameBase = 0;
      playerY += 5;
      if (!facingRight) {
         frameBase = 4;
         playerX += 5;
      }

      playerX += this.tailDx[this.frameIndexTable[frameBase + this.animFrame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, limbWidth, limbHeight);
      int offset = limbWidth * this.frameIndexTable[frameBase + this.animFrame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerY -= 5;
      playerX -= this.tailDx[this.frameIndexTable[frameBase + this.animFrame]];
      if (!facingRight) {
         playerX -= 5;
      }

   }

   /**
    * Feet sit just below the body, and feet frames are stacked vertically. Facing left with
    * animFrame 1 gives frameColumns[5] = 3, so the image is drawn 9 px higher.
    */
   void paintFeet(Graphics graphics) {
      playerY += height;
      byte frameBase = 0;
      if (!facingRight) {
         frameBase = 4;
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, feetWidth, feetHeight);
      int offset = feetHeight * this.frameColumns[frameBase + this.animFrame];
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= height;
   }

   void paintClimbBody(Graphics graphics) {
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, width, height);
      int offset = width * 2;
      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
   }

   void paintClimbFeet(Graphics graphics) {
      // (y & 3) >> 1 is 0,0,1,1 as y moves through four pixels (y=6 gives 1), lifting the feet one
      // pixel on alternate two-pixel spans of the climb.
      int bob = (playerY & 3) >> 1;
      playerY -= bob;
      playerY += height;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, feetWidth, feetHeight);
      int offset = feetHeight * 4;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= height;
      playerY += bob;
   }

   void paintFallFeet(Graphics graphics) {
      playerY += height;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, feetWidth, feetHeight);
      int offset = feetHeight * 2;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= height;
   }

   void paintJumpFeet(Graphics graphics) {
      playerY += height;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, feetWidth, feetHeight);
      int offset = feetHeight * 4;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= height;
   }

   /**
    * Uses a fixed frame (0 or 4), so the arm does not animate; both tables give column 0 and no
    * nudge.
    */
   void paintArm(Graphics graphics) {
      int frame = 0;
      if (!facingRight) {
         frame = 4;
         playerX += 5;
      }

      playerX += this.limbDx[this.frameSelect[frame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, limbWidth, limbHeight);
      int offset = limbWidth * this.frameIndexTable[frame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerX -= this.limbDx[this.frameSelect[frame]];
      if (!facingRight) {
         playerX -= 5;
      }

   }

   /**
    * The limb using the shifted frame is the back one when facing left and the front one when
    * facing right; it is also moved 5 px right. Its frame is animFrame+6 wrapped by 4: animFrame 3
    * gives 9, then 5, so frameSelect[5] = 1 gives a -1 px nudge and column 1.
    */
   void paintLimb(Graphics graphics, boolean front) {
      int frame = this.animFrame;
      int offset;
      if (!facingRight && !front) {
         frame = 4 + this.animFrame + 2;
         if (frame >= this.frameSelect.length) {
            frame -= 4;
         }

         playerX += 5;
      }

      if (facingRight && front) {
         frame = 4 + this.animFrame + 2;
         if (frame >= this.frameSelect.length) {
            frame -= 4;
         }

         playerX += 5;
      }

      playerX += this.limbDx[this.frameSelect[frame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, limbWidth, limbHeight);
      offset = limbWidth * this.frameIndexTable[frame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerX -= this.limbDx[this.frameSelect[frame]];
      if (!facingRight && !front) {
         playerX -= 5;
      }

      if (facingRight && front) {
         playerX -= 5;
      }

   }

   void paintAirBody(Graphics graphics) {
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, width, height);
      int offset = 0;
      if (!facingRight) {
         offset = width;
      }

      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
   }

   /**
    * Facing right reads the second half of the offset tables and the second sheet row. With
    * punchFrame 0 it shifts by (-4, -3); facing left it shifts by (1, -4). The column follows
    * punchFrame.
    */
   void paintPunch(Graphics graphics) {
      int rowOffset = 0;
      if (facingRight) {
         rowOffset = punchHeight;
         playerX += this.punchDx[this.punchFrame + 2];
         playerY += this.punchDy[this.punchFrame + 2];
      } else {
         playerX += this.punchDx[this.punchFrame];
         playerY += this.punchDy[this.punchFrame];
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, punchWidth, punchHeight);
      int columnOffset = punchWidth * this.punchFrame;
      graphics.drawImage(ResourceCanvas.punchImage, playerX - TileMap.viewX - columnOffset, playerY - TileMap.viewY - rowOffset, 0);
      if (facingRight) {
         playerX -= this.punchDx[this.punchFrame + 2];
         playerY -= this.punchDy[this.punchFrame + 2];
      } else {
         playerX -= this.punchDx[this.punchFrame];
         playerY -= this.punchDy[this.punchFrame];
      }

   }

   /**
    * Edges count as touching: boxes (0,0,10,10) and (10,0,5,5) overlap because 10 <= 0+10.
    */
   static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      return x2 <= x1 + width1 && x2 + width2 >= x1 && y2 <= y1 + height1 && y2 + height2 >= y1;
   }
}
