import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for the Vserv ad SDK's full-screen ad (the SDK can't be had): with no ad to show,
// it hands control straight back to the app at showAt start, mid or end
public final class VservAdView {
   public VservAdView(MIDlet midlet, Hashtable parameters) {
      Object showAt = parameters.get("showAt");
      if ("start".equals(showAt)) {
         ((AppHost) midlet).constructorMainApp();
         ((AppHost) midlet).startMainApp();
      } else if ("mid".equals(showAt)) {
         ((AppHost) midlet).resumeMainApp();
      } else if ("end".equals(showAt)) {
         midlet.notifyDestroyed();
      }
   }
}
