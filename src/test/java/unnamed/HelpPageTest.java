/*
 * Starts the host once for all tests, so they share one GameContext and menu. Each test opens a
 * mode by selecting its menu row, and drives keys through the host's display. After each action,
 * settle waits on the host's event queue. The test then paints the current GameScreen into a
 * Recorder, whose logged strings and colours are checked. The page counter "n/m" is how paging is
 * observed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

// Runs the MIDlet in MicroEmulator's headless host and reads what GameScreen paints.
public final class HelpPageTest {
   private static GameContext context;
   private static List menu;

   // Records each string drawn, with the colour it was drawn in.
   private static final class Recorder extends J2SEDisplayGraphics {
      /**
       * Parallel lists: the colour at an index belongs to the string at the same index.
       */
      final ArrayList<String> texts = new ArrayList<>();
      final ArrayList<Integer> colors = new ArrayList<>();

      Recorder() {
         super(screenGraphics(), null);
      }

      private static Graphics2D screenGraphics() {
         // Same 240 by 320 size that startHost asks the device for.
         Graphics2D graphics = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
         graphics.setClip(0, 0, 240, 320);
         return graphics;
      }

      public void drawString(String text, int x, int y, int anchor) {
         this.texts.add(text);
         this.colors.add(this.getColor());
         // Still draws, so the recorder behaves like a real Graphics apart from logging.
         super.drawString(text, x, y, anchor);
      }

      /**
       * Picks the first drawn string of the form digits, slash, digits. Returns null when there is
       * none, which is what the about box is checked for.
       */
      final String counter() {
         for (String text : this.texts) {
            if (text.matches("\\d+/\\d+")) {
               return text;
            }
         }
         return null;
      }
   }

   @BeforeClass
   public static void startHost() throws Exception {
      // Loads the MIDlet on the system class loader so the test can cast it to GameContext, on a
      // 240 by 320 device.
      Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.GameContext"});
      context = (GameContext) MIDletBridge.getCurrentMIDlet();
      // startApp's setCurrent may still be queued, so reading the current screen must wait.
      settle();
      menu = (List) Display.getDisplay(context).getCurrent();
   }

   private static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess(context).getDisplayAccess();
   }

   // Waits until the host's event queue has run all that is queued now, and what that queues.
   private static void settle() throws InterruptedException {
      // Two rounds, so events queued while the first round's events run are also done before
      // returning; each round fails the test after five seconds.
      for (int round = 0; round < 2; ++round) {
         CountDownLatch done = new CountDownLatch(1);
         Display.getDisplay(context).callSerially(done::countDown);
         assertTrue(done.await(5L, TimeUnit.SECONDS));
      }
   }

   private static GameScreen open(int mode) throws InterruptedException {
      menu.setSelectedIndex(mode, true);
      // SELECT_COMMAND is not the exit command, so commandAction opens the screen with the
      // selected index as the mode.
      display().commandAction(List.SELECT_COMMAND, menu);
      settle();
      return (GameScreen) Display.getDisplay(context).getCurrent();
   }

   private static Recorder press(GameScreen screen, int keyCode) throws InterruptedException {
      // Sent through the host, so GameScreen.keyPressed runs on the host's queue, as for a real
      // key.
      display().keyPressed(keyCode);
      settle();
      return paint(screen);
   }

   private static Recorder paint(GameScreen screen) {
      Recorder recorder = new Recorder();
      // Called directly on the test thread with the recorder, separate from the repaint thread's
      // own painting.
      screen.paint(recorder);
      return recorder;
   }

   private static int total(Recorder page) {
      // For "3/27" this yields 27. A page without a counter throws here.
      return Integer.parseInt(page.counter().split("/")[1]);
   }

   @Test
   public void fullHelpShowsHeaderPageWithCounter() throws Exception {
      Recorder page = paint(open(1));
      assertEquals("-游戏名称-", page.texts.get(0));
      assertTrue(page.texts.contains("传统仙侠扛鼎之作《潜龙传》"));
      // Thirteen sections, each starting on a page of its own.
      assertTrue(page.counter(), page.counter().startsWith("1/") && total(page) >= 13);
   }

   @Test
   public void aboutBoxDrawsCompanyTextWithoutCounter() throws Exception {
      Recorder page = paint(open(0));
      assertTrue(page.texts.contains("公司名称：星河示例"));
      assertEquals(null, page.counter());
   }

   @Test
   public void inGamePanelStartsWithBasicControlsInPanelColour() throws Exception {
      // Taken before opening mode 2, since each open reloads the page.
      int fullPages = total(paint(open(1)));
      Recorder page = paint(open(2));
      assertEquals("-基本操作-", page.texts.get(0));
      assertEquals(0xFC9A00, (int) page.colors.get(0));
      // The smaller panel wraps each section into more pages than the full screen does.
      assertTrue(page.counter(), page.counter().startsWith("1/") && total(page) > fullPages);
   }

   @Test
   public void drawWrappedTextReturnsScrollRangeOnlyOnOverflow() {
      Recorder graphics = new Recorder();
      Font font = graphics.getFont();
      int height = font.getHeight();
      // Two rows fill a box two rows high exactly, so nothing overflows and the result is 0.
      assertEquals(0, HelpPage.drawWrappedText(graphics, "ab\ncd", 0, 0, 240, 2 * height, 0xFFFFFF, 0));
      graphics.texts.clear();
      // Three rows wrapped from one line, and one after the newline, in a box two rows high.
      int width = font.stringWidth("abc") + 1;
      assertEquals(4 * height, HelpPage.drawWrappedText(graphics, "abcabcab\nc", 0, 0, width, 2 * height, 0xFFFFFF, 0));
      assertEquals(Arrays.asList("abc", "abc", "ab", "c"), graphics.texts);
   }

   @Test
   public void keysPageBothWaysAndWrapRound() throws Exception {
      GameScreen screen = open(1);
      int pages = total(paint(screen));
      // Whether the device code is matched as a digit or through its game action, it maps to 14.
      Recorder page = press(screen, screen.getKeyCode(Canvas.DOWN));
      assertEquals("2/" + pages, page.counter());
      assertEquals("-背景故事-", page.texts.get(0));
      page = press(screen, screen.getKeyCode(Canvas.UP));
      assertEquals("1/" + pages, page.counter());
      // UP on page 1 goes round to the last page.
      page = press(screen, screen.getKeyCode(Canvas.UP));
      assertEquals(pages + "/" + pages, page.counter());
      assertEquals("-符咒系统-", page.texts.get(0));
      // KEY_NUM6 maps to 15; on the last page it brings back page 1.
      page = press(screen, Canvas.KEY_NUM6);
      assertEquals("1/" + pages, page.counter());
      assertEquals("-游戏名称-", page.texts.get(0));
   }

   @Test
   public void backKeyReturnsToMenuAndHelpOpensAfresh() throws Exception {
      GameScreen screen = open(1);
      press(screen, screen.getKeyCode(Canvas.DOWN));
      // The raw -7 maps to 18, which sends the screen back to the menu.
      press(screen, -7);
      assertSame(menu, Display.getDisplay(context).getCurrent());
      // Opening again after back starts at page 1, not at the page left earlier.
      Recorder page = paint(open(1));
      assertEquals("-游戏名称-", page.texts.get(0));
      assertTrue(page.counter().startsWith("1/"));
   }
}
