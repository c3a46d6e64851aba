/*
 * Starts the game with the system property vserv.ad naming an image, so VservAd.load serves that
 * image. The test checks that it fills the ad slot and that choosing it shows the ad instead of
 * the canvas, with no platform request. It also checks that a change of menu page reloads the
 * slot.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageAdTest {
   @Test
   public void aServedImageAdFillsTheSlotAndChoosingItShowsTheAd() {
      System.setProperty("vserv.ad", "/res/ad1.png");
      SnailGame game = Host.start("240", "320");
      Host.toMenu();
      assertSame(((VservAd) Host.field("vservAd")).getContent(), game.clickableAd.images[0]);
      // Output printed from here on must contain no URL request.
      int printed = Host.printed.size();
      Host.tap(game.clickableAd);
      Host.waitFor(() -> Display.getDisplay(SnailsSaviorMidlet.instance).getCurrent() != game);
      assertEquals(7, game.sceneManager.selectedItem);
      assertEquals(-1, Host.printed.toString().indexOf("following URL", printed));
      // with no image ad for Help a bundled ad takes the slot; the image ad for About replaces it
      Display.getDisplay(SnailsSaviorMidlet.instance).setCurrent(game);
      System.clearProperty("vserv.ad");
      Host.tap(game.sceneManager.helpButton);
      assertTrue(Arrays.asList((Image[]) Host.field("adImages")).contains(game.clickableAd.images[0]));
      System.setProperty("vserv.ad", "/res/ad1.png");
      Host.tap(game.sceneManager.homeButton);
      Host.tap(game.sceneManager.aboutButton);
      assertSame(((VservAd) Host.field("vservAd")).getContent(), game.clickableAd.images[0]);
   }
}
