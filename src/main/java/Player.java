import javax.microedition.lcdui.Graphics;

public class Player {
   static int tileWidth = 10;
   static int tileHeight = 14;
   static int spriteWidth = 10;
   static int spriteHeight = 3;
   static int cellWidth = 4;
   static int cellHeight = 7;
   static final boolean unusedFlag = false;
   static final boolean enabled = true;
   static int playerX;
   static int playerY;
   static boolean facingRight = true;
   byte animFrame = 0;
   int state = 5;
   static final int STATE_START = 1;
   static final int STATE_WALK = 2;
   static final int STATE_TURN = 3;
   static final int STATE_CLIMB = 4;
   static final int STATE_IDLE = 5;
   static final int STATE_FALL = 6;
   static final int STATE_PUNCH = 7;
   int stepIndex = 0;
   byte[] stepPattern = new byte[]{1, 1, 2, 2, 2, 3, 3, 4, 4, 4};
   static final int hudHeight = 14;
   static final int smallHeight = 9;
   byte[] dxTable = new byte[]{1, -6, -4, 3};
   byte[] dyTable = new byte[]{-4, 3, -3, 3};
   byte[] climbDx = new byte[]{0, 2, -1};
   byte[] frameIndexTable = new byte[]{0, 1, 0, 2, 0, 1, 0, 2};
   byte[] climbDy = new byte[]{0, -1, 2};
   byte[] frameSelect = new byte[]{0, 1, 0, 2, 0, 1, 0, 2};
   byte[] frameColumns = new byte[]{0, 1, 2, 3, 0, 3, 2, 1};
   GameCanvas board;
   boolean blocked;
   static int fallCounter;
   int scoreGain;
   int fallDistance;
   boolean finished;
   int health;
   int saveX;
   int saveY;
   byte[] inventory;
   static final int MAX_ITEMS = 5;
   int tickCount = 0;
   static final int MAX_SPEED = 2;
   byte hopStep = 0;
   int stepsTaken;
   byte[] tileCache = new byte[7];

   public Player(GameCanvas board) {
      this.inventory = new byte[20];
      this.board = board;
      this.state = 5;
      fallCounter = 3;
      this.scoreGain = 0;
      this.blocked = false;
      this.fallDistance = 0;
      this.tickCount = 0;
      this.finished = false;
      this.health = 0;
      this.saveX = 0;
      this.saveY = 0;
   }

   byte getTileAt(int x, int y) {
      return TileMap.instance.getTileType(x, y);
   }

   byte getCellAt(int x, int y) {
      return TileMap.instance.tileAt(x, y);
   }

   void updateBlockedState() {
      this.blocked = false;
      if (this.getTileAt(playerX + 2, playerY + 1) == 32 || this.getTileAt(playerX + tileWidth - 2, playerY + 1) == 32 || this.getTileAt(playerX + 2, playerY + tileHeight - 1) == 32 || this.getTileAt(playerX + tileWidth - 2, playerY + tileHeight - 1) == 32) {
         this.blocked = true;
      }

      if (playerY > TileMap.mapHeight * TileMap.tileHeight) {
         this.blocked = true;
      }

   }

   void collectCoins() {
      if (!ScrollText.showing) {
         byte leftCell = this.getCellAt(playerX + 1, playerY + tileHeight - 4);
         byte rightCell = this.getCellAt(playerX + tileWidth - 1, playerY + tileHeight - 4);
         if (leftCell >= 70 && leftCell <= 99) {
            GameCanvas.instance.showMessage(GameStrings.messages[leftCell - 70]);
            TileMap.instance.setTile(playerX + 1, playerY + tileHeight - 4, (byte)24);
            this.saveX = playerX;
            this.saveY = playerY;
         }

         if (rightCell >= 70 && rightCell <= 99) {
            GameCanvas.instance.showMessage(GameStrings.messages[rightCell - 70]);
            TileMap.instance.setTile(playerX + tileWidth - 1, playerY + tileHeight - 4, (byte)24);
            this.saveX = playerX;
            this.saveY = playerY;
         }

      }
   }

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
      this.updateBlockedState();
      this.collectCoins();
      this.readNeighbors();
      int collected;
      if ((collected = this.collectItemsOf((byte)34)) > 0) {
         this.tickCount += 100 * collected;
      }

      if ((collected = this.collectItemsOf((byte)20)) > 0) {
         this.scoreGain = 100 * collected;
         ++fallCounter;
         if (fallCounter > 5) {
            fallCounter = 5;
         }
      }

      if ((collected = this.collectItemsOf((byte)23)) > 0) {
         GameCanvas.pendingScore += 10 * collected;
      }

      if ((collected = this.collectItemsOf((byte)33)) > 0) {
         GameCanvas.pendingScore += 50 * collected;
         this.finished = true;
         return;
      }

      boolean found = this.collectItemsOf((byte)27) > 0;
      if (found) {
         this.addItem((byte)27);
      }

      found = this.collectItemsOf((byte)26) > 0;
      if (found) {
         this.addItem((byte)26);
      }

      found = this.collectItemsOf((byte)25) > 0;
      if (found) {
         this.addItem((byte)25);
      }

      found = this.collectItemsOf((byte)28) > 0;
      if (found) {
         this.addItem((byte)28);
         TileMap.tileTypeTable[31] = 0;
         TileMap.tileTypeTable[32] = 0;
      }

      found = this.collectItemsOf((byte)30) > 0;
      if (found) {
         this.addItem((byte)30);
      }

      found = this.collectItemsOf((byte)29) > 0;
      if (found) {
         this.addItem((byte)29);
      }

      found = this.collectItemsOf((byte)37) > 0;
      if (found && this.health != -10) {
         this.health += 10;
      }

      found = this.collectItemsOf((byte)38) > 0;
      if (found) {
         this.health = -10;
      }

      if (this.getCellAt(playerX + tileWidth / 2, playerY + tileHeight - 4) == 104) {
         playerX = this.saveX;
         playerY = this.saveY;
         fallCounter = 3;
         this.state = 5;
         return;
      }

      if (this.getCellAt(playerX + tileWidth / 2, playerY + tileHeight - 4) == 102 && this.hasItem((byte)25) && this.hasItem((byte)26) && this.hasItem((byte)27)) {
         TileMap.instance.setTile(playerX + tileWidth / 2, playerY + tileHeight - 4, (byte)0);
         this.dropToGround(playerX + tileWidth / 2, playerY + tileHeight - 4);
      }

      if (this.getCellAt(playerX + tileWidth / 2, playerY + tileHeight - 4) == 101 && this.hasItem((byte)29) && this.hasItem((byte)30)) {
         this.removeItem((byte)30);
         this.removeItem((byte)29);
         TileMap.instance.setTile(playerX + tileWidth / 2, playerY + tileHeight - 4, (byte)35);
         Sprite particle;
         (particle = new Explosion()).x = (playerX + tileWidth / 2) / TileMap.tileWidth * TileMap.tileWidth;
         particle.y = (playerY + tileHeight - 4) / TileMap.tileHeight * TileMap.tileHeight;
         GameCanvas.instance.addParticle(particle);
      }

      if (this.getCellAt(playerX + tileWidth / 2, playerY + tileHeight - 4) == 103) {
         this.finished = true;
         return;
      }

      if (this.state == 5) {
         TileMap.instance.setTurnY(0);
         this.updateIdle();
      } else if (this.state == 1) {
         this.fallDistance = 0;
         this.updateClimb();
         TileMap.instance.setTurnY(-1);
      } else if (this.state == 2) {
         this.fallDistance = 0;
         this.updateWalk();
         TileMap.instance.setTurnY(1);
      } else if (this.state == 3) {
         this.fallDistance = 0;
         this.updateTurn();
         TileMap.instance.setTurnY(0);
         TileMap.instance.setTurnX(0);
      } else if (this.state == 4) {
         this.fallDistance = 0;
         this.checkSurface();
         TileMap.instance.setTurnY(0);
      } else if (this.state == 6) {
         this.tickRecovery();
         TileMap.instance.setTurnY(0);
      } else if (this.state == 7) {
         this.climbLadder();
         TileMap.instance.setTurnY(-1);
      }

   }

   void dropToGround(int x, int y) {
      this.removeItem((byte)25);
      this.removeItem((byte)26);
      this.removeItem((byte)27);

      // fill the row below, one tile to the right, until a non-empty tile is reached
      int tileX = x + TileMap.tileWidth;
      int tileY = y + TileMap.tileHeight;
      for(; this.getTileAt(tileX, tileY) == 0; tileX += TileMap.tileWidth) {
         TileMap.instance.setTile(tileX, tileY, (byte)36);
      }

   }

   void climbLadder() {
      if (this.board.downHeld) {
         this.resetState();
      } else if (this.getTileAt(playerX + tileWidth / 2, playerY) != 64) {
         this.resetState();
      } else {
         if (this.getTileAt(playerX + 2, playerY + tileHeight + 2) == 1 || this.getTileAt(playerX + tileWidth - 2, playerY + tileHeight + 2) == 1) {
            this.resetState();
            return;
         }

         if (TileMap.instance.tileAt(playerX + tileWidth / 2, playerY) == 14) {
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

   void startRecovery() {
      this.state = 6;
      this.hopStep = 0;
   }

   void tickRecovery() {
      ++this.hopStep;
      if (this.hopStep >= 2) {
         this.state = 5;
         int hitX = playerX;
         int hitY = playerY;
         if (facingRight) {
            hitX += tileWidth - 7 + 2;
         } else {
            hitX -= 7;
         }

         if (GameCanvas.instance.collideProjectiles(hitX, hitY, 14, tileHeight) && this.health != -10) {
            --this.health;
         }
      }

   }

   void checkSurface() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      if (this.board.downHeld) {
         this.resetState();
      } else if (this.board.upHeld) {
         this.startWalkLeft();
         this.stepIndex = this.stepPattern.length / 2 + 2;
      } else if (this.getTileAt(playerX + tileWidth / 2, playerY) != 4) {
         this.resetState();
      }
   }

   void updateTurn() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
         if (this.getTileAt(playerX + tileWidth / 2, playerY + tileHeight / 2 + 2) != 2) {
            this.state = 5;
         }

      } else if (this.board.rightHeld) {
         this.moveRight(2);
         if (this.getTileAt(playerX + tileWidth / 2, playerY + tileHeight / 2 + 2) != 2) {
            this.state = 5;
         }

      } else if (this.board.upHeld) {
         for(int i = 0; i < 1; ++i) {
            if (this.getTileAt(playerX + 2, playerY - 1) != 1 && this.getTileAt(playerX + tileWidth - 2, playerY - 1) != 1 && this.getTileAt(playerX + tileWidth / 2, playerY + tileHeight) == 2) {
               --playerY;
            }
         }

      } else {
         if (this.board.downHeld) {
            for(int i = 0; i < 1; ++i) {
               if (this.getTileAt(playerX + 2, playerY + tileHeight + 2) == 1 || this.getTileAt(playerX + tileWidth - 2, playerY + tileHeight + 2) == 1 || this.getTileAt(playerX + tileWidth / 2, playerY + tileHeight) != 2) {
                  this.state = 5;
                  break;
               }

               ++playerY;
            }
         }

      }
   }

   void updateWalk() {
      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      byte steps = this.stepPattern[this.stepIndex];
      --this.stepIndex;
      if (this.stepIndex < 0) {
         this.resetState();
      }

      for(int i = 0; i < steps; ++i) {
         if (this.getTileAt(playerX + 2, playerY - 1) == 1 || this.getTileAt(playerX + tileWidth - 2, playerY - 1) == 1) {
            this.resetState();
            break;
         }

         --playerY;
         if (this.getTileAt(playerX + tileWidth / 2, playerY) == 4 && playerY % TileMap.tileHeight == 0) {
            this.state = 4;
            break;
         }
      }

   }

   void startWalkLeft() {
      this.state = 2;
      this.stepIndex = this.stepPattern.length - 1;
   }

   void updateClimb() {
      if (playerY > TileMap.mapHeight * TileMap.tileHeight) {
         fallCounter = -1;
      }

      if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.board.rightHeld) {
         this.moveRight(2);
      }

      if (this.getTileAt(playerX + tileWidth / 2, playerY + tileHeight / 2 + 2) == 2) {
         this.state = 3;
      } else {
         byte steps = this.stepPattern[this.stepIndex];
         ++this.stepIndex;
         if (this.stepIndex == this.stepPattern.length) {
            this.stepIndex = this.stepPattern.length - 1;
         }

         for(int i = 0; i < steps; ++i) {
            if (this.getTileAt(playerX + 2, playerY + tileHeight + 2) == 1 || this.getTileAt(playerX + tileWidth - 2, playerY + tileHeight + 2) == 1) {
               // landed: the distance fallen decides the screen shake and whether the fall is fatal
               this.state = 5;
               if (this.stepsTaken > TileMap.tileHeight * 7) {
                  GameCanvas.scrollSteps = this.stepsTaken / TileMap.tileHeight;
               }

               GameCanvas.scrollAmount = this.stepsTaken / TileMap.tileHeight % 8 + 1;
               if (this.stepsTaken / TileMap.tileHeight >= 11) {
                  fallCounter = -1;
               }
               break;
            }

            ++playerY;
            ++this.stepsTaken;
            if (this.getTileAt(playerX + tileWidth / 2, playerY) == 4 && playerY % TileMap.tileHeight < 2) {
               this.state = 4;
               break;
            }

            int halfWidth = tileWidth / 2;
            if (this.getTileAt(playerX + halfWidth, playerY) == 64 && (TileMap.instance.tileAt(playerX + halfWidth, playerY) == 14 && (playerX + halfWidth) % TileMap.tileWidth == playerY % TileMap.tileWidth || TileMap.instance.tileAt(playerX + halfWidth, playerY) == 15 && TileMap.tileWidth - 1 - (playerX + halfWidth) % TileMap.tileWidth == playerY % TileMap.tileWidth)) {
               this.state = 7;
               break;
            }
         }

      }
   }

   void resetState() {
      this.state = 1;
      this.stepIndex = 0;
      this.stepsTaken = 0;
   }

   void updateIdle() {
      byte savedFrame;
      int step;
      if (this.board.downHeld) {
         TileMap.instance.setTurnY(-1);
      }

      // keep sliding while no direction is held; the animation frame is left untouched
      if (!this.board.leftHeld && !this.board.rightHeld) {
         if (this.fallDistance > 0) {
            savedFrame = this.animFrame;
            step = this.fallDistance > 2 ? 2 : this.fallDistance;
            this.moveRight(step);
            this.animFrame = savedFrame;
            --this.fallDistance;
         }

         if (this.fallDistance < 0) {
            savedFrame = this.animFrame;
            step = Math.abs(this.fallDistance) > 2 ? 2 : Math.abs(this.fallDistance);
            this.moveLeft(step);
            this.animFrame = savedFrame;
            ++this.fallDistance;
         }
      }

      if (this.fallDistance > 0 && this.board.leftHeld) {
         if (this.getTileAt(playerX + tileWidth, playerY) != 1 && this.getTileAt(playerX + tileWidth, playerY + tileHeight / 2) != 1 && this.getTileAt(playerX + tileWidth, playerY + tileHeight - 1) != 1) {
            this.moveLeft(-1);
         } else {
            this.moveLeft(0);
         }
      } else if (this.board.leftHeld) {
         this.moveLeft(2);
      }

      if (this.fallDistance < 0 && this.board.rightHeld) {
         if (this.getTileAt(playerX, playerY) != 1 && this.getTileAt(playerX, playerY + tileHeight / 2) != 1 && this.getTileAt(playerX, playerY + tileHeight - 1) != 1) {
            this.moveRight(-2);
         } else {
            this.moveRight(0);
         }
      } else if (this.board.rightHeld) {
         this.moveRight(2);
      }

      if (this.board.upHeld) {
         this.startWalkLeft();
      } else if (this.getTileAt(playerX + 2, playerY + tileHeight + 2) != 1 && this.getTileAt(playerX + tileWidth - 2, playerY + tileHeight + 2) != 1) {
         this.resetState();
      } else if (this.board.fireHeld && (this.health > 0 || this.health == -10)) {
         this.startRecovery();
      }
   }

   void moveLeft(int distance) {
      if (this.board.leftHeld && this.fallDistance > -20 && ResourceCanvas.isSnowLevel) {
         --this.fallDistance;
      }

      facingRight = false;
      TileMap.instance.setTurnX(-1);
      if (this.getTileAt(playerX, playerY) != 1 && this.getTileAt(playerX, playerY + tileHeight / 2) != 1 && this.getTileAt(playerX, playerY + tileHeight - 1) != 1) {
         ++this.animFrame;
         if (this.animFrame > 3) {
            this.animFrame = 0;
         }

         playerX -= distance;
         if (this.state == 4) {
            ++playerX;
         }

         if (this.state == 3) {
            ++playerX;
         }

         if (playerX < 0) {
            playerX = 0;
         }

      }
   }

   void moveRight(int distance) {
      if (this.board.rightHeld && this.fallDistance < 20 && ResourceCanvas.isSnowLevel) {
         ++this.fallDistance;
      }

      facingRight = true;
      TileMap.instance.setTurnX(1);
      if (this.getTileAt(playerX + tileWidth, playerY) != 1 && this.getTileAt(playerX + tileWidth, playerY + tileHeight / 2) != 1 && this.getTileAt(playerX + tileWidth, playerY + tileHeight - 1) != 1) {
         ++this.animFrame;
         if (this.animFrame > 3) {
            this.animFrame = 0;
         }

         playerX += distance;
         if (this.state == 4) {
            --playerX;
         }

         if (this.state == 3) {
            --playerX;
         }

         if (playerX > (TileMap.mapWidth - 1) * TileMap.tileWidth - 2) {
            playerX = (TileMap.mapWidth - 1) * TileMap.tileWidth - 2;
         }

      }
   }

   void readNeighbors() {
      this.tileCache[0] = TileMap.instance.tileAt(playerX, playerY);
      this.tileCache[1] = TileMap.instance.tileAt(playerX, playerY + tileHeight / 2);
      this.tileCache[2] = TileMap.instance.tileAt(playerX, playerY + tileHeight - 1);
      this.tileCache[3] = TileMap.instance.tileAt(playerX + tileWidth / 2, playerY + tileHeight / 2);
      this.tileCache[4] = TileMap.instance.tileAt(playerX + tileWidth, playerY);
      this.tileCache[5] = TileMap.instance.tileAt(playerX + tileWidth, playerY + tileHeight / 2);
      this.tileCache[6] = TileMap.instance.tileAt(playerX + tileWidth, playerY + tileHeight - 1);
   }

   int collectItemsOf(byte item) {
      int count = 0;
      if (this.tileCache[0] == item) {
         TileMap.instance.setTile(playerX, playerY, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY, 16, 4);
         ++count;
      }

      if (this.tileCache[1] == item) {
         TileMap.instance.setTile(playerX, playerY + tileHeight / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY + tileHeight / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[2] == item) {
         TileMap.instance.setTile(playerX, playerY + tileHeight - 1, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX, playerY + tileHeight - 1, 16, 4);
         ++count;
      }

      if (this.tileCache[3] == item) {
         TileMap.instance.setTile(playerX + tileWidth / 2, playerY + tileHeight / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + tileWidth / 2, playerY + tileHeight / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[4] == item) {
         TileMap.instance.setTile(playerX + tileWidth, playerY, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + tileWidth, playerY, 16, 4);
         ++count;
      }

      if (this.tileCache[5] == item) {
         TileMap.instance.setTile(playerX + tileWidth, playerY + tileHeight / 2, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + tileWidth, playerY + tileHeight / 2, 16, 4);
         ++count;
      }

      if (this.tileCache[6] == item) {
         TileMap.instance.setTile(playerX + tileWidth, playerY + tileHeight - 1, (byte)0);
         this.readNeighbors();
         GameCanvas.instance.spawnBurst(playerX + tileWidth, playerY + tileHeight - 1, 16, 4);
         ++count;
      }

      return count;
   }

   void paint(Graphics graphics) {
      // odd tick counts skip drawing, which makes the sprite blink
      if (this.tickCount % 2 != 1) {
         if (this.state == 5) {
            this.paintBody(graphics);
            this.paintTail(graphics);
            this.paintFeet(graphics);
         }

         if (this.state == 1) {
            this.paintBlock(graphics);
            this.paintArm(graphics);
            this.paintJumpRight(graphics);
         }

         if (this.state == 2) {
            this.paintBlock(graphics);
            this.paintArm(graphics);
            this.paintJump(graphics);
         }

         if (this.state == 3) {
            this.paintHead(graphics);
            this.paintJumpLeft(graphics);
         }

         if (this.state == 4 || this.state == 7) {
            this.paintLimb(graphics, true);
            this.paintBody(graphics);
            this.paintLimb(graphics, false);
            this.paintJump(graphics);
         }

         if (this.state == 6) {
            this.paintBody(graphics);
            this.paintSwing(graphics);
            this.paintFeet(graphics);
         }

         graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      }
   }

   void paintBody(Graphics graphics) {
      if (this.animFrame % 2 == 1) {
         --playerY;
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, tileWidth, tileHeight);
      int offset = 0;
      if (!facingRight) {
         offset = tileWidth;
      }

      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      if (this.animFrame % 2 == 1) {
         ++playerY;
      }

   }

   void paintTail(Graphics graphics) {
      int frameBase = 0;
      playerY += 5;
      if (!facingRight) {
         frameBase = 4;
         playerX += 5;
      }

      playerX += this.climbDx[this.frameIndexTable[frameBase + this.animFrame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, cellWidth, cellHeight);
      int offset = cellWidth * this.frameIndexTable[frameBase + this.animFrame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerY -= 5;
      playerX -= this.climbDx[this.frameIndexTable[frameBase + this.animFrame]];
      if (!facingRight) {
         playerX -= 5;
      }

   }

   void paintFeet(Graphics graphics) {
      playerY += tileHeight;
      byte frameBase = 0;
      if (!facingRight) {
         frameBase = 4;
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, spriteWidth, spriteHeight);
      int offset = spriteHeight * this.frameColumns[frameBase + this.animFrame];
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= tileHeight;
   }

   void paintHead(Graphics graphics) {
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, tileWidth, tileHeight);
      int offset = tileWidth * 2;
      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
   }

   void paintJumpLeft(Graphics graphics) {
      int bob = (playerY & 3) >> 1;
      playerY -= bob;
      playerY += tileHeight;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, spriteWidth, spriteHeight);
      int offset = spriteHeight * 4;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= tileHeight;
      playerY += bob;
   }

   void paintJumpRight(Graphics graphics) {
      playerY += tileHeight;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, spriteWidth, spriteHeight);
      int offset = spriteHeight * 2;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= tileHeight;
   }

   void paintJump(Graphics graphics) {
      playerY += tileHeight;
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, spriteWidth, spriteHeight);
      int offset = spriteHeight * 4;
      graphics.drawImage(ResourceCanvas.feetImage, playerX - TileMap.viewX, playerY - TileMap.viewY - offset, 0);
      playerY -= tileHeight;
   }

   void paintArm(Graphics graphics) {
      int frame = 0;
      if (!facingRight) {
         frame = 4;
         playerX += 5;
      }

      playerX += this.climbDy[this.frameSelect[frame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, cellWidth, cellHeight);
      int offset = cellWidth * this.frameIndexTable[frame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerX -= this.climbDy[this.frameSelect[frame]];
      if (!facingRight) {
         playerX -= 5;
      }

   }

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

      playerX += this.climbDy[this.frameSelect[frame]];
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, cellWidth, cellHeight);
      offset = cellWidth * this.frameIndexTable[frame];
      graphics.drawImage(ResourceCanvas.limbImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
      playerX -= this.climbDy[this.frameSelect[frame]];
      if (!facingRight && !front) {
         playerX -= 5;
      }

      if (facingRight && front) {
         playerX -= 5;
      }

   }

   void paintBlock(Graphics graphics) {
      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, tileWidth, tileHeight);
      int offset = 0;
      if (!facingRight) {
         offset = tileWidth;
      }

      graphics.drawImage(ResourceCanvas.playerImage, playerX - TileMap.viewX - offset, playerY - TileMap.viewY, 0);
   }

   void paintSwing(Graphics graphics) {
      int rowOffset = 0;
      if (facingRight) {
         rowOffset = 9;
         playerX += this.dxTable[this.hopStep + 2];
         playerY += this.dyTable[this.hopStep + 2];
      } else {
         playerX += this.dxTable[this.hopStep];
         playerY += this.dyTable[this.hopStep];
      }

      graphics.setClip(playerX - TileMap.viewX, playerY - TileMap.viewY, 14, 9);
      int columnOffset = 14 * this.hopStep;
      graphics.drawImage(ResourceCanvas.punchImage, playerX - TileMap.viewX - columnOffset, playerY - TileMap.viewY - rowOffset, 0);
      if (facingRight) {
         playerX -= this.dxTable[this.hopStep + 2];
         playerY -= this.dyTable[this.hopStep + 2];
      } else {
         playerX -= this.dxTable[this.hopStep];
         playerY -= this.dyTable[this.hopStep];
      }

   }

   static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      return x2 <= x1 + width1 && x2 + width2 >= x1 && y2 <= y1 + height1 && y2 + height2 >= y1;
   }
}
