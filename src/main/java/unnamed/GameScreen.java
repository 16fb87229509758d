/*
 * Runs one HelpPage inside a full-screen canvas owned by GameContext. open loads a mode and marks
 * the page ready, and a repaint thread lives between showNotify and hideNotify. paint clears to
 * black and then hands the Graphics to the page. keyPressed turns each key into a game code, and
 * when the page answers 18 it releases the page and returns to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's canvas: shows one HelpPage on the whole screen and hands it the keys.
public final class GameScreen extends Canvas implements Runnable {
   /**
    * Shared by every instance, and set on the Graphics in each paint before the page draws.
    */
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   public static int topOffset;
   private final GameContext context;
   private final HelpPage helpPage;
   /**
    * False until open and again after leaving by back, so paint then draws only the black fill.
    */
   private boolean loaded;
   private Thread thread;

   public GameScreen(GameContext context) {
      this.context = context;
      this.helpPage = new HelpPage(context);
      this.setFullScreenMode(true);
   }

   public final void open(int mode) {
      this.helpPage.load(mode);
      this.loaded = true;
   }

   protected final void showNotify() {
      // A new thread each time the canvas is shown. run loops only while it is the current thread,
      // so hideNotify ends it after its sleep, and a later showNotify makes any older thread stop.
      this.thread = new Thread(this);
      this.thread.start();
   }

   protected final void hideNotify() {
      this.thread = null;
   }

   // Repaints about 20 times a second while shown.
   public final void run() {
      while (this.thread == Thread.currentThread()) {
         this.repaint();
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setFont(font);
      if (this.loaded) {
         this.helpPage.paint(graphics);
      }
   }

   // Turns the key into the game's code: 13 up, 14 down, 15 right, 16 left, 17 fire, 18 back.
   protected final void keyPressed(int keyCode) {
      int key;
      switch(keyCode) {
      case KEY_NUM2:
         key = 13;
         break;
      case KEY_NUM8:
         key = 14;
         break;
      case KEY_NUM6:
         key = 15;
         break;
      case KEY_NUM4:
         key = 16;
         break;
      case KEY_NUM5:
         key = 17;
         break;
      // The raw code -7 is checked before game actions and gives the back code 18.
      case -7:
         key = 18;
         break;
      default:
         // Codes not matched above fall back to the device's game action, so arrow keys act like
         // the digits; any other key is ignored.
         switch(this.getGameAction(keyCode)) {
         case UP:
            key = 13;
            break;
         case DOWN:
            key = 14;
            break;
         case RIGHT:
            key = 15;
            break;
         case LEFT:
            key = 16;
            break;
         case FIRE:
            key = 17;
            break;
         default:
            return;
         }
      }

      // Clearing loaded before release keeps paint from drawing a page that is being released.
      if (this.helpPage.onKey(key) == 18) {
         this.loaded = false;
         this.helpPage.release();
         this.context.showMenu();
      }
   }
}
