import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu screen with scrolling background animation.
 * Manages menu state transitions (main menu, credits, leave)
 * and keyboard navigation. Extends GameCanvas to render the
 * game's background through a TileMap.
 */
public class MenuScreen extends GameCanvas {
	/** Normal menu state where items can be selected. */
	static final int STATE_MENU = 0;
	/** Credits/about state showing developer info. */
	static final int STATE_CREDITS = 1;
	/** Leaving the menu state. */
	static final int STATE_LEAVE = 2;
	/** Current menu screen state. */
	int menuState;
	/** Menu font used for all text rendering. */
	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/** X positions of each menu item for horizontal centering. */
	int[] itemXs = new int[5];
	/** Height of one line of text in the font. */
	int lineHeight;
	/** Logo image for the top of the menu. */
	Image menuImage;
	/** Lines of text displayed on the credits screen. */
	String[] creditLines= new String[]{
			"Developed by:",
			"Alex Sample",
			"Published by:",
			"Example Studio",
			"studio.example"
	};
	/** X positions of each credit line for horizontal centering. */
	int[] creditXs = new int[5];
	/** Currently highlighted menu item index. */
	int selectedItem;
	/** Background scroll animation phase: 0=right, 1=down, 2=left, 3=up. */
	int scrollPhase;

	/** Constructs the menu, loads the logo, and centers text items. */
	public MenuScreen() {
		try{
			menuImage = Image.createImage("/menu.png");
		}catch(IOException ioexception){
		}
		menuState = STATE_MENU;
		// 17 lies past the playable 0-15 range and is loaded as the scrolling backdrop.
		level = 17;
		loadLevel();
		lineHeight = font.getHeight();
		for(int i = 0; i < itemXs.length; i++){
			// Centers each label. For example, width 128 and a 40-pixel label give x = 64 - 20 =
			// 44.
			itemXs[i] = width / 2 - font.charsWidth(GameStrings.menuItems[i].toCharArray(), 0, GameStrings.menuItems[i].length()) / 2;
		}
		for(int i = 0; i < creditLines.length; i++){
			creditXs[i] = width / 2 - font.charsWidth(creditLines[i].toCharArray(), 0, creditLines[i].length()) / 2;
		}
		// Reset after loadLevel so the scroll cycle starts from the top-left corner.
		camera.viewX = 0;
		camera.viewY = 0;
	}

	/** Renders the background, sprites, particles, and menu overlay. */
	public void paint(Graphics g) {
		g.setColor(ResourceCanvas.bgColor);
		g.fillRect(0, 0, width, height);
		camera.draw(DirectUtils.getDirectGraphics(g));
		drawEntities(g);
		drawParticles(g);
		// Sprite paint methods leave the clip set to their own frame. It is reset so the logo and
		// text can draw anywhere.
		g.setClip(0, 0, width, height);
		g.setFont(font);
		g.drawImage(menuImage, 0, 0, 0);
		switch(menuState){
			case STATE_MENU:  //0
				for(int i = 0; i < itemXs.length; i++){
					if(selectedItem == i){
						g.setColor(0xFF, 0, 0);
					}else{
						g.setColor(0, 0xFF, 0xFF);
					}
					g.drawString(GameStrings.menuItems[i], itemXs[i], 20 + i * lineHeight, 0);
				}
				break;
			case STATE_CREDITS:  //1
				g.setColor(0xED, 0x1C, 0x24);
				for(int i = 0; i < creditLines.length; i++){
					g.drawString(creditLines[i], creditXs[i], 20 + i * lineHeight, 0);
				}
				break;
			case STATE_LEAVE:  //2
				break;
		}
	}

	/**
	 * Handles keyboard navigation for the menu.
	 * UP/DOWN navigate menu items; FIRE or a soft key selects.
	 * Item 3 shows the credits, the other items leave the menu;
	 * any key in credits returns to the menu.
	 */
	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if(menuState == STATE_MENU){
			if(action == Canvas.UP && selectedItem > 0){
				selectedItem--;
			}
			if(action == Canvas.DOWN && selectedItem < 4){
				selectedItem++;
			}
			// FIRE or either soft key code selects the highlighted item.
			if(action == Canvas.FIRE || keyCode == -6 || keyCode == -7){
				switch(selectedItem){
					case 0:
						// STATE_LEAVE ends the run loop, so every exit from the menu must set it.
						// Otherwise the animation thread keeps running behind the new screen.
						menuState = STATE_LEAVE;
						LevelSelectList list = new LevelSelectList();
						Display.getDisplay(ChumbaMIDlet.instance).setCurrent(list);
						return;
					case 1:
						menuState = STATE_LEAVE;
						ChumbaMIDlet.showOptions();
						return;
					case 2:
						menuState = STATE_LEAVE;
						ChumbaMIDlet.showScoreForm(0);
						return;
					case 3:
						// Returns before the credits check below, so the key that opens credits
						// does not close them again.
						menuState = STATE_CREDITS;
						return;
					case 4:
						menuState = STATE_LEAVE;
						ChumbaMIDlet.quit();
						return;
				}
			}
		}
		// Any key leaves credits, including keys the menu branch ignores.
		if(menuState == STATE_CREDITS){  //any key
			menuState = STATE_MENU;
		}
	}

	/**
	 * Menu animation loop: spawns tiles, updates sprites/particles,
	 * and scrolls the background. Runs with ~25 FPS target.
	 */
	public void run() {
		long startTime;
		while(menuState != STATE_LEAVE){
			startTime = System.currentTimeMillis();
			spawnNearbyTiles();
			cullEntities();
			ResourceCanvas.animateTiles();
			updateEntities();
			updateParticles();
			scrollBackground();
			repaint();
			serviceRepaints();
			frameTime = System.currentTimeMillis() - startTime;
			try{
				// 40 ms per frame gives the 25 FPS target. A frame that took longer is followed
				// immediately, with no sleep.
				if(frameTime < 40){
					Thread.sleep(40 - frameTime);
				}
			}catch(InterruptedException interruptedException){
			}
		}
	}

	/**
	 * Scrolls the background by one pixel per call in a cycle:
	 * right, down, left, up. Wraps back to the starting position.
	 */
	void scrollBackground() {
		switch(scrollPhase){
			case 0:
				camera.viewX++;
				// Each limit is passed by one pixel before the phase flips. With width 128 the
				// view scrolls right until viewX reaches 33.
				if(camera.viewX > 160 - width){
					scrollPhase = 1;
				}
				break;
			case 1:
				camera.viewY++;
				if(camera.viewY > height){
					scrollPhase = 2;
				}
				break;
			case 2:
				camera.viewX--;
				if(camera.viewX < 0){
					scrollPhase = 3;
				}
				break;
			case 3:
				camera.viewY--;
				if(camera.viewY < 0){
					scrollPhase = 0;
				}
				break;
		}
		// Applied after every step, including the step that overshoots a limit.
		camera.clampView();
	}
}
