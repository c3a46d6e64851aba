import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for the Vserv ad SDK's set-up (the SDK can't be had): it keeps the MIDlet for the ads it shows
public final class VservLoader {
   static MIDlet midlet;

   public VservLoader(MIDlet midlet, Hashtable parameters) {
      VservLoader.midlet = midlet;
   }
}
