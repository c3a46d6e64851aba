import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Stand-in for the Vserv ad SDK's banner ad (the SDK can't be had): with no ad network, load() serves
// the image named by the system property vserv.ad (a resource path, e.g. /res/ad1.png) and fails when it is unset
public final class VservAd {
   public boolean loaded;
   private ActionHandler listener;
   private Image content;

   public VservAd(ActionHandler listener) {
      this.listener = listener;
   }

   public final void load() {
      String path = System.getProperty("vserv.ad");
      try {
         this.content = Image.createImage(path);
      } catch (Exception e) {
         this.listener.onComplete();
         return;
      }

      this.loaded = true;
      this.listener.onEvent(this);
   }

   public final String getAdType() {
      return "image";
   }

   public final Object getContent() {
      return this.content;
   }

   // Shows the ad over the game until it is dismissed
   public final void show() {
      Display display = Display.getDisplay(VservLoader.midlet);
      display.setCurrent(new Alert("Advt", null, this.content, AlertType.INFO), display.getCurrent());
   }
}
