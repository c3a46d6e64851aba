/*
 * Acts as the MIDlet entry point and as the game's audio and vibration host. startApp only builds
 * an ad request. constructorMainApp and startMainApp create the SnailGame on first use,
 * startMainApp makes it the current display, and resumeMainApp shows it again. The three Player
 * fields are filled by MenuScreen.loadResources or lazily by playSound, and playSound and vibrate
 * both check the sceneManager settings before acting.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SnailsSaviorMidlet extends MIDlet implements AppHost {
   SnailGame game;
   private Display display;
   Player gotLifePlayer;
   Player slashedPlayer;
   Player moveFastPlayer;
   /**
    * Set by constructorMainApp; startMainApp passes it to SnailGame and Display, so
    * constructorMainApp must run first.
    */
   static SnailsSaviorMidlet instance;
   public Displayable vservDisplayable;

   public SnailsSaviorMidlet() {
      new Random();
   }

   public void constructorMainApp() {
      instance = this;
      if (this.game == null) {
         this.game = new SnailGame(this);
      }

      this.display = Display.getDisplay(instance);
   }

   public void startMainApp() {
      if (this.game == null) {
         this.game = new SnailGame(instance);
      }

      this.display = Display.getDisplay(instance);
      this.display.setCurrent(this.game);
   }

   public void resumeMainApp() {
      Display.getDisplay(this).setCurrent(this.game);
   }

   public void startApp() {
      this.showFullScreenVservAd(0);
   }

   public void showFullScreenVservAd(int showAt) {
      // Builds the ad parameters: showAt 0, 1 and 2 map to start, mid and end, and any other value
      // leaves the key out before the table goes to a new VservAdView with this midlet.
      Hashtable parameters = new Hashtable();
      parameters.put("adTitle", "Advt");
      parameters.put("zoneId", "YOUR_ZONE_ID");
      parameters.put("viewMandatory", "false");
      switch(showAt) {
      case 0:
         parameters.put("showAt", "start");
         break;
      case 1:
         parameters.put("showAt", "mid");
         break;
      case 2:
         parameters.put("showAt", "end");
      }

      new VservAdView(this, parameters);
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   /**
    * Runs destroyApp, which is empty here, then requests the ad with showAt end.
    */
   public void exit() {
      this.destroyApp(true);
      this.showFullScreenVservAd(2);
   }

   // a player that is already playing is not restarted
   public void playSound(int soundno) {
      // Nothing plays while the sound setting is off. soundno 1, 2 and 3 pick the life, slashed
      // and move-fast players, 0 and other values do nothing, and any media exception is silently
      // dropped.
      if (this.game.sceneManager.soundOn) {
         try {
            switch(soundno) {
            case 0:
               return;
            case 1:
               // A player left null by a failed load is created on demand from the same resource
               // before starting.
               if (this.gotLifePlayer == null) {
                  this.gotLifePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/gotLife.wav"), "audio/X-wav");
                  if (this.gotLifePlayer.getState() != Player.STARTED) {
                     this.gotLifePlayer.start();
                  }

                  return;
               }

               if (this.gotLifePlayer.getState() != Player.STARTED) {
                  this.gotLifePlayer.start();
                  return;
               }
               break;
            case 2:
               if (this.slashedPlayer == null) {
                  this.slashedPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/snailSlashed.wav"), "audio/X-wav");
                  if (this.slashedPlayer.getState() != Player.STARTED) {
                     this.slashedPlayer.start();
                  }

                  return;
               }

               if (this.slashedPlayer.getState() != Player.STARTED) {
                  this.slashedPlayer.start();
                  return;
               }
               break;
            case 3:
               if (this.moveFastPlayer == null) {
                  this.moveFastPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/snailMovefast.wav"), "audio/X-wav");
                  if (this.moveFastPlayer.getState() != Player.STARTED) {
                     this.moveFastPlayer.start();
                  }

                  return;
               }

               if (this.moveFastPlayer.getState() != Player.STARTED) {
                  this.moveFastPlayer.start();
               }
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Stops the chosen player only while it is running; unlike playSound it ignores the sound
    * setting, so a sound can still be stopped after sound is turned off.
    */
   public void stopSound(int soundno) {
      try {
         switch(soundno) {
         case 0:
            break;
         case 1:
            if (this.gotLifePlayer != null && this.gotLifePlayer.getState() == Player.STARTED) {
               this.gotLifePlayer.stop();
               return;
            }
            break;
         case 2:
            if (this.slashedPlayer != null && this.slashedPlayer.getState() == Player.STARTED) {
               this.slashedPlayer.stop();
               return;
            }
            break;
         case 3:
            if (this.moveFastPlayer != null && this.moveFastPlayer.getState() == Player.STARTED) {
               this.moveFastPlayer.stop();
               return;
            }
         }

      } catch (Exception e) {
      }
   }

   public void vibrate() {
      if (this.game.sceneManager.vibrateOn) {
         try {
            // The display vibrates for 300 ms either way; a failed class lookup only changes which
            // branch does it.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            this.display.vibrate(300);
         } catch (Exception e) {
            this.display.vibrate(300);
         }

      }
   }
}
