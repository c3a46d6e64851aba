/*
 * Starts the game on a 320x240 screen, where all non-white pixels must stay at least 10 pixels
 * from each side and keys must change nothing. The wrap tests call TextRenderer.drawWrappedText
 * with a Graphics that records each drawn substring instead of drawing it. Each line can then be
 * measured in the plain font and joined back to the input.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// A 320x240 screen: the landscape message and the word wrap that lays it out
public class LandscapeTest {
   static SnailGame game;

   @BeforeClass
   public static void startGame() {
      game = Host.start("320", "240");
      Host.waitFor(() -> game.isShown());
   }

   @Test
   public void landscapeShowsItsMessageWrappedAndIgnoresKeys() {
      Image screen = Host.screen();
      int[] row = new int[320];
      int lines = 0;
      for (int y = 0; y < 240; ++y) {
         screen.getRGB(row, 0, 320, 0, y, 320, 1);
         boolean text = false;
         for (int x = 0; x < 320; ++x) {
            if ((row[x] & 0xFFFFFF) != 0xFFFFFF) {
               assertTrue(x >= 10 && x < 310);
               text = true;
            }
         }
         lines += text ? 1 : 0;
      }
      // More text rows than the height of one plain large system-font line means the message took
      // more than one line.
      assertTrue(lines > Font.getFont(0, 0, 16).getHeight());
      // In landscape a key must not even be queued, the menu must stay at state 0 and the game
      // loop must not have ticked.
      game.keyPressed(53);
      assertEquals(0, game.pendingKey);
      assertEquals(0, game.sceneManager.state);
      assertEquals(0, game.tickCount);
   }

   static Vector wrap(String text, int maxWidth) {
      final Vector lines = new Vector();
      TextRenderer.drawWrappedText(text, new Graphics() {
         public Font getFont() {
            return TextRenderer.plainFont;
         }

         public int getClipY() {
            return 0;
         }

         public int getClipHeight() {
            return 1000;
         }

         public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
            lines.addElement(text.substring(offset, offset + length));
         }
      }, 10, 0, maxWidth, 1);
      return lines;
   }

   @Test
   public void wordWrapKeepsEveryLineWithinMaxWidthAndEveryWord() {
      String text = "Landscape view is not supported. Please switch back to Portrait view";
      Vector lines = wrap(text, 120);
      StringBuffer joined = new StringBuffer();
      for (int index = 0; index < lines.size(); ++index) {
         String line = (String) lines.elementAt(index);
         assertTrue(line, TextRenderer.plainFont.stringWidth(line) <= 120);
         joined.append(index == 0 ? "" : " ").append(line);
      }
      assertTrue(lines.size() > 2);
      // Joining the lines with single spaces must give back the text, so the wrap drops only the
      // spaces it breaks at.
      assertEquals(text, joined.toString());
   }

   @Test
   public void aWordWiderThanTheLineIsCutWhereItStopsFitting() {
      String word = "Supercalifragilisticexpialidocious";
      Vector lines = wrap("a " + word, 60);
      assertEquals("a", lines.elementAt(0));
      StringBuffer joined = new StringBuffer();
      for (int index = 1; index < lines.size(); ++index) {
         String piece = (String) lines.elementAt(index);
         // A word wider than 60 pixels must be cut into pieces each narrower than 60, which,
         // joined with no space, give the word back.
         assertTrue(piece, TextRenderer.plainFont.stringWidth(piece) < 60);
         joined.append(piece);
      }
      assertTrue(lines.size() > 2);
      assertEquals(word, joined.toString());
   }
}
