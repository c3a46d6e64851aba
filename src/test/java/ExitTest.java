/*
 * Checks that the main menu's exit button ends the game: once it is tapped, MicroEmulator's
 * current MIDlet must stop being the game's MIDlet instance.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
   @Test
   public void exitEndsTheMidlet() {
      SnailGame game = Host.start("240", "320");
      Host.toMenu();
      assertSame(SnailsSaviorMidlet.instance, MIDletBridge.getCurrentMIDlet());
      Host.tap(game.sceneManager.exitButton);
      Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != SnailsSaviorMidlet.instance);
   }
}
