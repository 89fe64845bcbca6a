/*
 * Scrolling message sprite: it starts at the right edge, centered vertically for its
 * comma-separated lines, moves 4 px per update, waits 40 updates near the left edge, then exits
 * and clears showing.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollText extends Sprite {

  String text;
  int pauseTimer=0;
  static boolean showing;

  public ScrollText(String s){
    super(0,0,0,0);
    int n;

    text=s.toUpperCase();
    int textHeight = 7;
    for (n=0;n<s.length();n++){
      if (s.charAt(n)==',') textHeight+=10;
    }

    x=GameCanvas.width;
    y=GameCanvas.height/2-(textHeight/2);

    showing=true;
  }

  void update(){
    if (pauseTimer>0){
      pauseTimer--;

      // -1 marks the wait as used, so it is not restarted.
      if (pauseTimer==0) pauseTimer=-1;

      return;
    }
    x-=4;
    if ((x<=4)&&(pauseTimer>=0)) pauseTimer=(10*4);
    if (x<=-GameCanvas.width){
      changed=true;
      showing=false;
    }
  }

  void paint(Graphics g){
    GameCanvas.instance.drawText(g,text,x,y);
  }

  void writeTile(){}
  boolean isAlive(){return false;}
}
