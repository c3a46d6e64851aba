/*
 * Drives one game, started once for the whole class, through Host: keys and taps go in as the
 * emulator would deliver them, and results are read from public fields or, by reflection, from
 * SnailGame's private ones. Each test first calls toMenu or newGame, which bring the game back to
 * the main menu or a fresh round from wherever the last test left it. The assertions use these
 * state numbers: gameState 0 is the menu, 5 waits for a tap, 1 is play and 3 is game over. For
 * menu.state, 1 is the main menu, 2 options, 3 help and 4 about.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

// The game on a 240x320 screen, as MicroEmulator starts it: the menus, play, game over, the ads and the rules under them
public class GameTest {
   /**
    * Set once in startGame, so every test acts on the same running game and menu.
    */
   static SnailGame game;
   static MenuScreen menu;

   /**
    * Runs once before any test; the emulator and its MIDlet then stay up for the rest of the
    * class.
    */
   @BeforeClass
   public static void startGame() {
      game = Host.start("240", "320");
      menu = game.sceneManager;
   }

   @Test
   public void menuKeysMoveTheHighlightAndFiveOrATapActivates() {
      Host.toMenu();
      // Key 56 (Canvas KEY_NUM8) moves the highlight down one item; the loop copes with wherever
      // an earlier test left it.
      while (menu.selectedItem != 3) {
         Host.key(56);
      }
      // KEY_NUM5 activates the highlighted item, and item 3 opens the help page, state 3.
      Host.key(53);
      assertEquals(3, menu.state);
      // KEY_STAR (42) leaves a menu page for the main menu. A tap on About must then both open
      // state 4 and move the highlight to About's item 4.
      Host.key(42);
      Host.tap(menu.aboutButton);
      assertEquals(4, menu.state);
      assertEquals(4, menu.selectedItem);
   }

   @Test
   public void menuHighlightWrapsAroundWithAndWithoutContinue() {
      Host.toMenu();
      // With showExtraButtons false the continue item 0 is hidden, so the highlight runs from 1 to
      // 7. KEY_NUM2 (50) from 1 wraps to 7, and KEY_NUM8 from 7 wraps back to 1.
      menu.showExtraButtons = false;
      menu.selectedItem = 1;
      Host.key(50);
      assertEquals(7, menu.selectedItem);
      Host.key(56);
      assertEquals(1, menu.selectedItem);
      // With continue shown, the same wrap runs between items 0 and 7.
      menu.showExtraButtons = true;
      menu.selectedItem = 0;
      Host.key(50);
      assertEquals(7, menu.selectedItem);
      Host.key(56);
      assertEquals(0, menu.selectedItem);
   }

   @Test
   public void aButtonClicksOnlyWhenPressedAndReleasedInsideIt() {
      Host.toMenu();
      Button play = menu.playButton;
      // Pressed inside play, released 5 pixels past its right edge: no click. A release alone
      // inside the button must not click either, so the game stays on the main menu.
      game.pointerPressed(play.x + 5, play.y + 5);
      game.pointerReleased(play.x + play.width + 5, play.y + 5);
      game.pointerReleased(play.x + 5, play.y + 5);
      assertEquals(0, game.gameState);
      assertEquals(1, menu.state);
   }

   @Test
   public void optionsToggleSoundAndVibrateAndSoundOffSilencesPlaySound() {
      Host.toMenu();
      Host.tap(menu.optionButton);
      assertEquals(2, menu.state);
      final int[] starts = new int[1];
      // Swaps the MIDlet's moveFastPlayer for a proxy that counts start calls and answers getState
      // with 300, Player.PREFETCHED in MMAPI, so playSound can run without a real audio device.
      // Other methods return null.
      SnailsSaviorMidlet.instance.moveFastPlayer = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
            new Class[] {Player.class}, new InvocationHandler() {
               public Object invoke(Object proxy, Method method, Object[] args) {
                  if (method.getName().equals("start")) {
                     ++starts[0];
                  }
                  return method.getName().equals("getState") ? Integer.valueOf(300) : null;
               }
            });
      // Sound is on here, so playSound(3) must start the player once.
      SnailsSaviorMidlet.instance.playSound(3);
      assertEquals(1, starts[0]);
      // KEY_NUM5 on the options screen turns sound off, and playSound must then leave the count at
      // 1.
      Host.key(53);
      assertFalse(menu.soundOn);
      SnailsSaviorMidlet.instance.playSound(3);
      assertEquals(1, starts[0]);
      Host.tap(menu.vibrateOnButton);
      assertFalse(menu.vibrateOn);
      // The off buttons switch both options back on, so later tests run with sound and vibration
      // on.
      Host.tap(menu.soundOffButton);
      Host.tap(menu.vibrateOffButton);
      assertTrue(menu.soundOn && menu.vibrateOn);
      Host.tap(menu.homeButton);
      assertEquals(1, menu.state);
      // Clearing the field keeps later playSound calls away from the counting proxy.
      SnailsSaviorMidlet.instance.moveFastPlayer = null;
   }

   @Test
   public void helpAndAboutShowTheirPagesAndGoBack() {
      Host.toMenu();
      Host.tap(menu.helpButton);
      assertEquals(3, menu.state);
      Host.tap(menu.homeButton);
      assertEquals(1, menu.state);
      Host.tap(menu.aboutButton);
      assertEquals(4, menu.state);
      // Key code -7 must leave About for the main menu, as the home button left Help.
      Host.key(-7);
      assertEquals(1, menu.state);
   }

   @Test
   public void playStartsOnATapAndSnailsCrawlAndArePushedAndScore() {
      Host.toMenu();
      Host.tap(menu.playButton);
      // Play opens state 5, and a tap anywhere (here the screen centre) starts the round.
      assertEquals(5, game.gameState);
      Host.tap(120, 160);
      Host.waitFor(() -> game.gameState == 1);
      // Lane 0's snail must move left by itself as the game loop runs.
      final int start = Host.snail(0).x;
      Host.waitFor(() -> Host.snail(0).x < start);
      SnailActor lane1 = Host.snail(1);
      int before = lane1.x;
      // A tap 16 and 12 pixels into a snail selects its lane and pushes the snail right by at
      // least 15 pixels.
      Host.tap(lane1.x + 16, lane1.y + 12);
      assertTrue(lane1.x - before >= 15);
      assertEquals(1, Host.number("selectedLane"));
      // KEY_NUM8 moves the selection down to lane 2. KEY_NUM5 then pushes that snail at least 15
      // pixels the other way, to the left.
      Host.key(56);
      before = Host.snail(2).x;
      Host.key(53);
      assertTrue(before - Host.snail(2).x >= 15);
      // Reaching lane 4's end is worth 5 points, the same lane-4 value the bounce test sums.
      Host.pushLaneFourToItsEnd();
      assertEquals(5, Host.number("score"));
   }

   @Test
   public void homeIconPausesAndContinueResumesWithScoreAndLivesKept() {
      // Scores 5 on lane 4, then pauses with the in-game home button; the menu must then offer its
      // extra buttons, continue among them.
      Host.newGame();
      SnailActor lane4 = Host.snail(4);
      Host.pushLaneFourToItsEnd();
      int lives = Host.number("lives");
      Button home = (Button) Host.field("homeButton");
      Host.tap(home);
      assertEquals(0, game.gameState);
      assertTrue(menu.showExtraButtons);
      // After the push, lane 4's snail left its left end facing right. Continue must keep the same
      // snail object and its progress, so its x can only have stayed or grown.
      int x = lane4.x;
      Host.tap(menu.continueButton);
      assertEquals(5, game.gameState);
      Host.tap(120, 160);
      Host.waitFor(() -> game.gameState == 1);
      assertEquals(5, Host.number("score"));
      assertEquals(lives, Host.number("lives"));
      assertSame(lane4, Host.snail(4));
      assertTrue(lane4.x >= x);
   }

   @Test
   public void hashKeyAndHidingTheCanvasAlsoPause() {
      Host.newGame();
      // KEY_POUND (35) pauses play to the menu, and the loop moves the highlight up to item 0,
      // continue.
      Host.key(35);
      assertEquals(0, game.gameState);
      while (menu.selectedItem != 0) {
         Host.key(50);
      }
      Host.key(53);
      assertEquals(5, game.gameState);
      // The first KEY_NUM5 continues to the tap-to-start state 5; the second starts play, so a key
      // works there as a tap does.
      Host.key(53);
      assertEquals(1, game.gameState);
      // Showing another Displayable hides the canvas, which must pause the game by itself. Showing
      // the canvas again must return to a menu with continue offered.
      Display display = Display.getDisplay(SnailsSaviorMidlet.instance);
      display.setCurrent(new Form("away"));
      Host.waitFor(() -> game.gameState == 0);
      display.setCurrent(game);
      Host.waitFor(() -> game.isShown());
      assertTrue(menu.showExtraButtons);
   }

   @Test
   public void gameOverShowsTheCentredScoreAndPlayAgainStartsAnew() {
      Host.newGame();
      // Left without input, the round loses lives until game over, at 0 lives.
      Host.waitFor(() -> game.gameState == 3);
      assertEquals(0, Host.number("lives"));
      int score = Host.number("score");
      int digits = String.valueOf(score).length();
      // Scans the rows that Font.getFont(0, 1, 16) covers from y 195 (face system, style bold,
      // size large in MIDP). It keeps the leftmost and rightmost pixel whose red, green and blue
      // are each below 0x40, i.e. the dark pixels.
      Image screen = Host.screen();
      int[] row = new int[240];
      int left = 240;
      int right = -1;
      for (int y = 195; y < 195 + Font.getFont(0, 1, 16).getHeight(); ++y) {
         screen.getRGB(row, 0, 240, 0, y, 240, 1);
         for (int x = 0; x < 240; ++x) {
            if ((row[x] & 0xC0C0C0) == 0) {
               left = Math.min(left, x);
               right = Math.max(right, x);
            }
         }
      }
      assertTrue("score drawn", right > left);
      // The dark span must be centred on x 120, half the 240-pixel width, give or take 4 pixels.
      // It must also be narrower than one 17-pixel GameContext cell per digit, so a three-digit
      // score spans under 51 pixels.
      assertEquals(120, (left + right) / 2, 4);
      assertTrue(right - left < 17 * digits);
      // 8 picks the ad and 5 opens the store page of the ad shown, as a tap on it does
      String url = ((String[]) Host.field("adUrls"))[Arrays.asList((Image[]) Host.field("adImages"))
            .indexOf(game.clickableAd.images[0])];
      Host.key(56);
      // requestedUrl reads the URL printed for the platform request. Both KEY_NUM5 and a tap on
      // the ad must open the URL at the same index as the image now in clickableAd.
      assertEquals(url, Host.requestedUrl(() -> Host.key(53)));
      assertEquals(url, Host.requestedUrl(() -> Host.tap(game.clickableAd)));
      // Play again must start a fresh round with 5 lives and score 0, waiting for a tap, on the
      // same canvas.
      Host.tap((Button) Host.field("playAgainButton"));
      assertEquals(5, game.gameState);
      assertEquals(5, Host.number("lives"));
      assertEquals(0, Host.number("score"));
      assertSame(game, Display.getDisplay(SnailsSaviorMidlet.instance).getCurrent());
   }

   @Test
   public void theGameIsOverOnlyAtNoLivesAndHashGoesToTheMenu() {
      Host.newGame();
      // Losing the first life must not end the game; gameOver only turns true once lives reach 0.
      Host.waitFor(() -> Host.number("lives") < 5);
      assertFalse(((Boolean) Host.field("gameOver")).booleanValue());
      Host.waitFor(() -> game.gameState == 3);
      assertEquals(0, Host.number("lives"));
      // After game over, KEY_POUND must go to the main menu without continue, as there is no round
      // left to resume.
      Host.key(35);
      assertEquals(0, game.gameState);
      assertEquals(1, menu.state);
      assertFalse(menu.showExtraButtons);
   }

   @Test
   public void snailsBounceAndScoreAtEachLaneEndButNotWhenSquashed() {
      Host.newGame();
      // Every snail is put at its lane's left end facing left. When all have turned, the score
      // must have risen by the per-lane values 20, 20, 10, 5 and 5, which sum to 60.
      int[] leftEnd = {30, 28, 1, -5, -5};
      int[] rightEnd = {188, 205, 196, 212, 210};
      for (int lane = 0; lane < 5; ++lane) {
         Host.snail(lane).facingRight = false;
         Host.snail(lane).x = leftEnd[lane];
      }
      Host.waitFor(() -> Host.snail(0).facingRight && Host.snail(1).facingRight && Host.snail(2).facingRight
            && Host.snail(3).facingRight && Host.snail(4).facingRight);
      assertEquals(20 + 20 + 10 + 5 + 5, Host.number("score"));
      for (int lane = 0; lane < 5; ++lane) {
         // Doing the same from the right ends must double the score to 120, so each end pays the
         // same for a lane.
         Host.snail(lane).x = rightEnd[lane];
      }
      Host.waitFor(() -> !Host.snail(0).facingRight && !Host.snail(1).facingRight && !Host.snail(2).facingRight
            && !Host.snail(3).facingRight && !Host.snail(4).facingRight);
      assertEquals(120, Host.number("score"));
      // A dead snail bouncing at lane 0's left end must add nothing to the score and come back
      // alive.
      SnailActor squashed = Host.snail(0);
      squashed.dead = true;
      squashed.x = leftEnd[0];
      Host.waitFor(() -> squashed.facingRight);
      assertEquals(120, Host.number("score"));
      assertFalse(squashed.dead);
   }

   @Test
   public void aRollerSquashesASnailAndTheLifeIconRevivesIt() {
      Host.newGame();
      // Waits for a roller to take a life, which must leave at least one snail dead.
      Host.waitFor(() -> Host.number("lives") < 5);
      int dead = 0;
      for (int lane = 0; lane < 5; ++lane) {
         dead += Host.snail(lane).dead ? 1 : 0;
      }
      assertTrue(dead > 0);
      // while the life icon is awaited, every snail stays squashed, so no roller can take another life
      Host.waitFor(() -> {
         for (int lane = 0; lane < 5; ++lane) {
            Host.snail(lane).dead = true;
         }
         return ((Boolean) Host.field("targetActive")).booleanValue();
      });
      // targetType indexes laneOfIcon to find the icon's lane; for example, type 1 means lane 2.
      // Moving that lane's snail onto targetX must collect the icon, add a life and revive at
      // least one snail.
      int lives = Host.number("lives");
      int[] laneOfIcon = {0, 2, 3};
      Host.snail(laneOfIcon[Host.number("targetType")]).x = Host.number("targetX");
      Host.waitFor(() -> !((Boolean) Host.field("targetActive")).booleanValue());
      assertEquals(lives + 1, Host.number("lives"));
      dead = 0;
      for (int lane = 0; lane < 5; ++lane) {
         dead += Host.snail(lane).dead ? 1 : 0;
      }
      assertTrue(dead < 5);
   }

   @Test
   public void bundledAdsRotateAndOpenTheirStorePageAndTheBannerOpensTheGamesPage() {
      Host.toMenu();
      Image[] ads = (Image[]) Host.field("adImages");
      String[] urls = (String[]) Host.field("adUrls");
      // Opening Help must replace the bundled ad image shown in clickableAd.
      Image shown = game.clickableAd.images[0];
      Host.tap(menu.helpButton);
      assertNotSame(shown, game.clickableAd.images[0]);
      // Back on the main menu, the highlight goes up to item 7, the ad. KEY_NUM5 there must open
      // the URL whose index in adUrls matches the shown image's index in adImages.
      Host.key(42);
      while (menu.selectedItem != 7) {
         Host.key(50);
      }
      int index = Arrays.asList(ads).indexOf(game.clickableAd.images[0]);
      assertEquals(urls[index], Host.requestedUrl(() -> Host.key(53)));
      // A tap on the banner must open the game's own store page rather than the ad's.
      assertEquals("http://store.ovi.mobi/content/248784", Host.requestedUrl(() -> Host.tap(game.adBanner)));
   }

   @Test
   public void gameContextLaysCharactersInSeventeenPixelCells() {
      // This Graphics only reports a bold large system font and records the x that drawChar is
      // given for each character.
      final int[] xs = new int[3];
      final Font font = Font.getFont(0, 1, 16);
      new GameContext().drawTextCentered("1W8", new Graphics() {
         int count;

         public Font getFont() {
            return font;
         }

         public void drawChar(char c, int x, int y, int anchor) {
            xs[count++] = x;
         }
      }, 10, 0, 0);
      // Each character must lie wholly inside its own cell. For index 1 the cell runs from 27 to
      // 44, so 'W' must start at 27 or later and end by 44.
      for (int index = 0; index < 3; ++index) {
         assertTrue(xs[index] >= 10 + 17 * index);
         assertTrue(xs[index] + font.charWidth("1W8".charAt(index)) <= 10 + 17 * (index + 1));
      }
   }
}
