import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class ImageAdTest {
   @Test
   public void aServedImageAdFillsTheSlotAndChoosingItShowsTheAd() {
      System.setProperty("vserv.ad", "/res/ad1.png");
      SnailGame game = Host.start("240", "320");
      Host.toMenu();
      assertSame(((VservAd) Host.field("vservAd")).getContent(), game.clickableAd.images[0]);
      int printed = Host.printed.size();
      Host.tap(game.clickableAd);
      Host.waitFor(() -> Display.getDisplay(SnailsSaviorMidlet.instance).getCurrent() != game);
      assertEquals(7, game.sceneManager.selectedItem);
      assertEquals(-1, Host.printed.toString().indexOf("following URL", printed));
   }
}
