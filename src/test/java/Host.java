/*
 * Runs the game under MicroEmulator's headless runner in the test JVM and drives it as a player
 * would, with keys, taps and polling waits. System.out is copied into a buffer, so requestedUrl
 * can find the line printed when the game makes a platform request. State that SnailGame keeps
 * private is read by reflection. toMenu and newGame bring the shared game back to a known screen
 * between tests.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts Snails Savior in MicroEmulator inside the test's JVM and drives it as a player does
final class Host {
   static SnailGame game;
   static MenuScreen menu;
   /**
    * Keeps growing for the whole JVM run. Readers start from a size saved earlier, so only text
    * printed after that point counts.
    */
   static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

   interface Condition {
      boolean holds() throws Exception;
   }

   static SnailGame start(String width, String height) {
      final PrintStream out = System.out;
      // Each write goes to the real stdout and, while holding the buffer's lock, into printed, so
      // printing threads and readers of printed don't overlap.
      System.setOut(new PrintStream(out) {
         public void write(byte[] bytes, int offset, int length) {
            super.write(bytes, offset, length);
            synchronized (printed) {
               printed.write(bytes, offset, length);
            }
         }
      });
      // The width and height become the resizable device's screen size. --usesystemclassloader
      // loads the MIDlet with the test's class loader, so SnailsSaviorMidlet.instance is the same
      // class the tests read.
      Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", width, height, "SnailsSaviorMidlet"});
      // The MIDlet starts on another thread, so this waits until it has made its game canvas.
      waitFor(() -> SnailsSaviorMidlet.instance != null && SnailsSaviorMidlet.instance.game != null);
      game = SnailsSaviorMidlet.instance.game;
      menu = game.sceneManager;
      return game;
   }

   static void waitFor(Condition condition) {
      // Polls every 5 ms for up to 90 seconds. A timeout, or an exception thrown by the condition,
      // fails the test as an AssertionError.
      long end = System.currentTimeMillis() + 90000;
      try {
         while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
               throw new AssertionError("timed out waiting");
            }
            Thread.sleep(5);
         }
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   // a key as the host delivers it: the game loop takes it on its next tick
   static void key(int code) {
      game.keyPressed(code);
      // The release is held back until pendingKey is 0 again, so the game loop handles the press
      // before the key goes up.
      waitFor(() -> game.pendingKey == 0);
      game.keyReleased(code);
   }

   static void tap(int x, int y) {
      game.pointerPressed(x, y);
      game.pointerReleased(x, y);
   }

   static void tap(Button button) {
      // Taps the button's centre.
      tap(button.x + button.width / 2, button.y + button.height / 2);
   }

   // the URL the game hands to platformRequest while it runs the action
   static String requestedUrl(Runnable action) {
      String marker = "following URL: ";
      // Searching from the size saved before the action skips URLs printed by earlier requests.
      // Waiting for the newline ensures the whole URL has been printed.
      int from = printed.size();
      action.run();
      waitFor(() -> {
         int start = printed.toString().indexOf(marker, from);
         return start >= 0 && printed.toString().indexOf('\n', start) >= 0;
      });
      String text = printed.toString();
      int start = text.indexOf(marker, from) + marker.length();
      return text.substring(start, text.indexOf('\n', start)).trim();
   }

   static Image screen() {
      // Paints the canvas into an offscreen image of the same size, so tests can read its pixels.
      Image image = Image.createImage(game.getWidth(), game.getHeight());
      game.paint(image.getGraphics());
      return image;
   }

   static Object field(String name) {
      try {
         Field field = SnailGame.class.getDeclaredField(name);
         field.setAccessible(true);
         return field.get(game);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   static int number(String name) {
      return ((Number) field(name)).intValue();
   }

   static SnailActor snail(int lane) {
      // Reads the array named lane0Snails to lane4Snails and uses only its first snail.
      return ((SnailActor[]) field("lane" + lane + "Snails"))[0];
   }

   // back to the main menu from wherever the last test left the game
   static void toMenu() {
      // Waits until the start screens are over (menu.state has left 0) and the ads are set up.
      waitFor(() -> menu.state != 0 && game.clickableAd != null);
      // A round that has ended but is still in gameState 1 must first move on to game over.
      waitFor(() -> game.gameState != 1 || !((Boolean) field("gameOver")).booleanValue());
      // From the tap-to-start state a tap enters play, so the KEY_POUND below has a round to
      // pause.
      if (game.gameState == 5) {
         tap(120, 160);
         waitFor(() -> game.gameState == 1);
      }
      if (game.gameState != 0) {
         key(35);
      }
      if (menu.state != 1) {
         key(42);
      }
      waitFor(() -> game.gameState == 0 && menu.state == 1);
   }

   // picks lane 4 with the 2 key and holds 4 until its snail, pushed to the lane's left end, scores
   static void pushLaneFourToItsEnd() {
      while (number("selectedLane") != 4) {
         key(50);
      }
      int score = number("score");
      // Sends keyRepeated(52), KEY_NUM4, on every poll until the score rises, which is when the
      // snail reaches the lane end.
      waitFor(() -> {
         game.keyRepeated(52);
         return number("score") > score;
      });
   }

   static void newGame() {
      toMenu();
      tap(menu.playButton);
      waitFor(() -> game.gameState == 5);
      tap(120, 160);
      waitFor(() -> game.gameState == 1);
   }
}
