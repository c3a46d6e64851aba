/*
 * Checks how the game starts. If the canvas is caught within its first 24 ticks, its top-left
 * pixel must be white and its centre pixel must match the logo's top-left pixel. Once menu.state
 * is 1, the play button must be drawn from its images[1], and both ad slots must exist.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
   @Test
   public void startShowsTheLogoOnWhiteThenTheMenuWithItsAds() {
      SnailGame game = Host.start("240", "320");
      MenuScreen menu = game.sceneManager;
      Host.waitFor(() -> game.isShown());
      assertSame(game, Display.getDisplay(SnailsSaviorMidlet.instance).getCurrent());
      int[] pixel = new int[1];
      int tick = game.tickCount;
      Image screen = Host.screen();
      // The logo shows only early on, so if startup is slow this check is skipped.
      if (tick < 24) {
         screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
         assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
         int[] logo = new int[1];
         menu.logoImage.getRGB(logo, 0, 1, 0, 0, 1, 1);
         screen.getRGB(pixel, 0, 1, 120, 160, 1, 1);
         assertEquals(logo[0], pixel[0]);
      }
      Host.waitFor(() -> menu.state == 1 && game.clickableAd != null);
      screen = Host.screen();
      int[] play = new int[1];
      menu.playButton.images[1].getRGB(play, 0, 1, 0, 0, 1, 1);
      screen.getRGB(pixel, 0, 1, menu.playButton.x + 1, menu.playButton.y + 1, 1, 1);
      assertEquals(Integer.toHexString(play[0]), Integer.toHexString(pixel[0]));
      assertNotNull(game.clickableAd);
      assertNotNull(game.adBanner);
   }
}
