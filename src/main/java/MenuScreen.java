/*
 * Drives the menus through an integer state: 0 loads sounds and images, 1 shows the main menu
 * buttons, and 2 shows the sound and vibrate options. States 3 and 4 are the screens reached from
 * the help and about buttons, whose only control is home. setState runs each state's setup and
 * then asks the game to initialise and lay out ads, while the pointer and key handlers mostly
 * assign state directly. Pointer input uses Button press and release, so clickAt reports a click
 * only for a button already put in its pressed state by hitTest. Menu choices funnel through
 * selectedItem into activateSelection, which starts or resumes play, opens a sub-screen, exits, or
 * opens links.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class MenuScreen {
   SnailGame game;
   int state;
   int screenWidth;
   int screenHeight;
   Image logoImage;
   Image splashImage;
   Image aboutLogoImage;
   Image menuBandImage;
   Image bgBandImage;
   Image helpTextImage;
   Image optionsTopImage;
   Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
   /**
    * When true the menu also shows a continue button, which changes the layout and widens the
    * keypad selection range to 0..7.
    */
   boolean showExtraButtons;
   boolean soundOn = true;
   boolean vibrateOn = true;
   Button continueButton;
   Button playButton;
   Button optionButton;
   Button helpButton;
   Button aboutButton;
   Button exitButton;
   Button soundOnButton;
   Button soundOffButton;
   Button vibrateOnButton;
   Button vibrateOffButton;
   Button homeButton;
   /**
    * Index dispatched by activateSelection: 0 continue, 1 play, 2 options, 3 help, 4 about, 5
    * exit, 6 store link, 7 ad URL.
    */
   int selectedItem = 1;
   /**
    * Focused row on the options screen: 0 sound, 1 vibrate, 2 ad; the keypad cycles it through
    * 0..2.
    */
   int subSelection = 0;

   public MenuScreen(SnailGame game, GameContext context) {
      this.game = game;
      this.screenWidth = this.game.screenWidth;
      this.screenHeight = this.game.screenHeight;
   }

   /**
    * Creates the players up front so playSound can start them without loading; all steps share one
    * try, so the first failure skips every later load and only prints a trace.
    */
   public final void loadResources() {
      try {
         InputStream is = this.getClass().getResourceAsStream("/res/sounds/gotLife.wav");
         this.game.midlet.gotLifePlayer = Manager.createPlayer(is, "audio/X-wav");
         is = this.getClass().getResourceAsStream("/res/sounds/snailSlashed.wav");
         this.game.midlet.slashedPlayer = Manager.createPlayer(is, "audio/X-wav");
         is = this.getClass().getResourceAsStream("/res/sounds/snailMovefast.wav");
         this.game.midlet.moveFastPlayer = Manager.createPlayer(is, "audio/X-wav");
         this.logoImage = Image.createImage("/res/menu/logo.png");
         this.splashImage = Image.createImage("/res/menu/splash.png");
         Image.createImage("/res/menu/gamelogo.png");
         this.aboutLogoImage = Image.createImage("/res/menu/aboutLogo.png");
         this.helpTextImage = Image.createImage("/res/menu/helptext.png");
         this.optionsTopImage = Image.createImage("/res/menu/options_top.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.state = 0;
   }

   public final void buildButtons() {
      // The replacement background and band images load only when splashImage is still null,
      // meaning loadResources did not load the splash; otherwise bgBandImage and menuBandImage
      // keep whatever they held.
      if (this.splashImage == null) {
         try {
            this.splashImage = Image.createImage("/res/menu/menubg.png");
            this.bgBandImage = Image.createImage("/res/bg_band.png");
            this.menuBandImage = Image.createImage("/res/menu/menu_band.png");
         } catch (Exception e) {
         }
      }

      // Buttons are created once, guarded by continueButton, and later calls only reposition them.
      if (this.continueButton == null) {
         this.continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
         this.playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
         this.optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
         this.helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
         this.aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
         this.exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");
         // A shift binds looser than subtraction, so x = (screenWidth - 117) >> 1, which is 61 on
         // a 240-pixel screen.
         this.soundOnButton = new Button(this.screenWidth - 117 >> 1, 151, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
         this.soundOffButton = new Button(this.screenWidth - 117 >> 1, 151, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
         this.vibrateOnButton = new Button(this.screenWidth - 150 >> 1, 203, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
         this.vibrateOffButton = new Button(this.screenWidth - 150 >> 1, 203, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
         this.homeButton = new Button(this.screenWidth - 50, this.screenHeight - 19, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
      }

      // With continue shown, six buttons stack from y=70 in 35-pixel steps (70, 105, ..., 245);
      // without it, five start at 77 in 40-pixel steps (up to 237). Each x centres the button, so
      // a 100-wide button on a 240 screen sits at 70.
      if (this.showExtraButtons) {
         this.continueButton.setPosition(this.screenWidth - this.continueButton.width >> 1, 70);
         this.playButton.setPosition(this.screenWidth - this.playButton.width >> 1, this.continueButton.y + 35);
         this.optionButton.setPosition(this.screenWidth - this.optionButton.width >> 1, this.playButton.y + 35);
         this.helpButton.setPosition(this.screenWidth - this.helpButton.width >> 1, this.optionButton.y + 35);
         this.aboutButton.setPosition(this.screenWidth - this.aboutButton.width >> 1, this.helpButton.y + 35);
         this.exitButton.setPosition(this.screenWidth - this.exitButton.width >> 1, this.aboutButton.y + 35);
      } else {
         this.playButton.setPosition(this.screenWidth - this.playButton.width >> 1, 77);
         this.optionButton.setPosition(this.screenWidth - this.optionButton.width >> 1, this.playButton.y + 40);
         this.helpButton.setPosition(this.screenWidth - this.helpButton.width >> 1, this.optionButton.y + 40);
         this.aboutButton.setPosition(this.screenWidth - this.aboutButton.width >> 1, this.helpButton.y + 40);
         this.exitButton.setPosition(this.screenWidth - this.exitButton.width >> 1, this.aboutButton.y + 40);
      }

      this.state = 1;
   }

   /**
    * Runs the setup before assigning newState, which overrides the state that loadResources or
    * buildButtons set themselves; ads are reinitialised on every call, including for 3 and 4,
    * which have no setup.
    */
   public final void setState(int newState) {
      switch(newState) {
      case 0:
         this.loadResources();
         break;
      case 1:
         this.buildButtons();
         break;
      case 2:
         this.subSelection = 0;
         break;
      case 3:
      case 4:
      }

      this.state = newState;
      this.game.initAds();
      this.game.layoutAds();
   }

   /**
    * Returning to the main menu here assigns state directly instead of calling setState, so
    * buttons are not repositioned and ads are not laid out again.
    */
   protected final void handlePointer(int x, int y) {
      boolean handled = false;
      switch(this.state) {
      case 0:
         return;
      case 1:
         if (this.showExtraButtons) {
            handled = this.continueButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 0;
               this.activateSelection();
            }
         }

         // Buttons are tried in screen order and the first click returns, so at most one item is
         // activated per release.
         if (!handled) {
            handled = this.playButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 1;
               this.activateSelection();
               return;
            }

            handled = this.optionButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 2;
               this.activateSelection();
               return;
            }

            handled = this.helpButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 3;
               this.activateSelection();
               return;
            }

            handled = this.aboutButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 4;
               this.activateSelection();
               return;
            }

            handled = this.exitButton.clickAt(x, y);
            if (handled) {
               this.selectedItem = 5;
               this.activateSelection();
               return;
            }
         }
         break;
      case 2:
         // Only the button matching the current setting is tested, because each on/off pair shares
         // one position; a click flips the setting and with it which button is tested next.
         if (this.soundOn) {
            handled = this.soundOnButton.clickAt(x, y);
            if (handled) {
               this.soundOn = false;
            }
         } else {
            handled = this.soundOffButton.clickAt(x, y);
            if (handled) {
               this.soundOn = true;
            }
         }

         if (this.vibrateOn) {
            handled = this.vibrateOnButton.clickAt(x, y);
            if (handled) {
               this.vibrateOn = false;
            }
         } else {
            handled = this.vibrateOffButton.clickAt(x, y);
            if (handled) {
               this.vibrateOn = true;
            }
         }

         // handled now holds only the vibrate result, so home is tested whenever the vibrate
         // toggle was not clicked, even if a sound toggle was.
         if (!handled) {
            handled = this.homeButton.clickAt(x, y);
            if (handled) {
               this.subSelection = 0;
               this.state = 1;
               return;
            }
         }
         break;
      case 3:
         handled = this.homeButton.clickAt(x, y);
         if (handled) {
            this.state = 1;
            return;
         }
         break;
      case 4:
         handled = this.homeButton.clickAt(x, y);
         if (handled) {
            this.state = 1;
         }
      }

   }

   /**
    * Acts on selectedItem; values outside 0..7 do nothing.
    */
   private void activateSelection() {
      switch(this.selectedItem) {
      case 0:
         // Resume: switches the game to state 5 with the continue overlay and restarts tickCount.
         this.game.gameState = 5;

         try {
            this.game.pauseOverlay = Image.createImage("/res/touchToContinue.png");
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.game.tickCount = 0;
         break;
      case 1:
         // New game: clears the pending action and roller frame, resets, zeroes the timer and
         // calls startLevel(5) before loading the start overlay; a failed image load only prints a
         // trace and leaves pauseOverlay unchanged.
         this.game.pendingAction = 0;
         this.game.roller1Frame = 0;
         this.game.resetGame();
         this.game.elapsedMillis = 0;
         this.game.startLevel(5);

         try {
            this.game.pauseOverlay = Image.createImage("/res/touchToStart.png");
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.game.tickCount = 0;
         break;
      case 2:
         this.setState(2);
         break;
      case 3:
         this.setState(3);
         break;
      case 4:
         this.setState(4);
         break;
      case 5:
         this.game.midlet.exit();
         break;
      case 6:
         SnailGame.openStoreLink();
         break;
      case 7:
         this.game.openAdUrl();
      }

   }

   /**
    * Dispatches on MIDP key codes: 42 and 35 are the star and pound keys, and 50, 56 and 53 are
    * the 2, 8 and 5 keys. Codes 6, 42, 7 and 35 all return to the main menu from states 2 to 4,
    * and 49 takes no action.
    */
   public final void handleKey(int keyCode) {
      if (keyCode != 6 && keyCode != 42) {
         if (keyCode != 7 && keyCode != 35) {
            if (keyCode != 49) {
               if (keyCode == 50) {
                  switch(this.state) {
                  case 1:
                     if (this.showExtraButtons) {
                        // Wraps over 0..7: from 0, --selectedItem gives -1, and (-1 + 8) % 8 = 7.
                        this.selectedItem = (--this.selectedItem + 8) % 8;
                     } else {
                        // Without continue the range is 1..7, so stepping below 1 jumps to 7.
                        --this.selectedItem;
                        if (this.selectedItem == 0) {
                           this.selectedItem = 7;
                        }
                     }
                     break;
                  case 2:
                     if (this.subSelection > 0) {
                        --this.subSelection;
                     } else {
                        this.subSelection = 2;
                     }
                  }

                  this.game.pendingKey = 0;
               } else if (keyCode == 56) {
                  switch(this.state) {
                  case 1:
                     if (this.showExtraButtons) {
                        // From 7 this gives 8 % 8 = 0, wrapping to continue.
                        this.selectedItem = ++this.selectedItem % 8;
                     } else {
                        ++this.selectedItem;
                        // The range is 1..7 here, so 8 wraps back to 1.
                        if (this.selectedItem == 8) {
                           this.selectedItem = 1;
                        }
                     }
                     break;
                  case 2:
                     if (this.subSelection < 2) {
                        ++this.subSelection;
                     } else {
                        this.subSelection = 0;
                     }
                  }
               } else if (keyCode == 53) {
                  switch(this.state) {
                  case 1:
                     this.activateSelection();
                     break;
                  case 2:
                     // Confirm toggles the focused option; the ad row acts only when the game
                     // holds a clickable ad.
                     if (this.subSelection == 0) {
                        this.soundOn = !this.soundOn;
                        break;
                     }

                     if (this.subSelection == 1) {
                        this.vibrateOn = !this.vibrateOn;
                        break;
                     }

                     if (this.subSelection == 2 && this.game.clickableAd != null) {
                        this.game.openAdUrl();
                        break;
                     }

                     if (this.subSelection == 3 && this.game.adBanner != null) {
                        SnailGame.openStoreLink();
                        break;
                     }
                     break;
                  case 3:
                     if (this.game.clickableAd != null) {
                        this.game.openAdUrl();
                     }
                     break;
                  case 4:
                     if (this.game.clickableAd != null) {
                        this.game.openAdUrl();
                     }
                  }
               }
            }
         } else {
            switch(this.state) {
            case 2:
               this.subSelection = 0;
               this.state = 1;
               break;
            case 3:
            case 4:
               this.state = 1;
               break;
            default:
               break;
            }
         }
      } else {
         switch(this.state) {
         case 2:
            this.subSelection = 0;
            this.state = 1;
            break;
         case 3:
         case 4:
            this.state = 1;
         }
      }

      // pendingKey is reset after every key, handled or not.
      this.game.pendingKey = 0;
   }
}
