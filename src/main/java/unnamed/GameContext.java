package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

// The MIDlet that the host starts: a menu of the screens that HelpPage.load offers.
public final class GameContext extends MIDlet implements CommandListener {
   // Listed in mode order, so the selected index is the mode passed to HelpPage.load.
   private final List menu = new List("菜单", Choice.IMPLICIT, new String[]{"关于", "帮助", "游戏中帮助"}, null);
   private final Command exitCommand = new Command("退出", Command.EXIT, 1);
   /**
    * Built once and reused for every mode; it is given this MIDlet so that its back key can call
    * showMenu.
    */
   private final GameScreen screen = new GameScreen(this);

   public GameContext() {
      this.menu.addCommand(this.exitCommand);
      this.menu.setCommandListener(this);
   }

   protected final void startApp() {
      // Also runs on resume after pauseApp, so a resumed app always starts on the menu, not on the
      // screen it was paused in.
      this.showMenu();
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.exitCommand) {
         this.notifyDestroyed();
      } else {
         // Every command except exit is the list's select, so the selected index goes straight to
         // HelpPage.load as the mode.
         this.screen.open(this.menu.getSelectedIndex());
         Display.getDisplay(this).setCurrent(this.screen);
      }
   }

   final void showMenu() {
      Display.getDisplay(this).setCurrent(this.menu);
   }
}
