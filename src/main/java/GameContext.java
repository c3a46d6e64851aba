import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the HUD's numbers with the Graphics' current font
public final class GameContext {
   private static int CELL_WIDTH = 17;

   public final void drawText(String text, Graphics g, int x, int y, int anchor) {
      g.drawString(text, x, y, anchor);
   }

   // One character a 17-pixel cell from x, each centred in its cell
   public final void drawTextCentered(String text, Graphics g, int x, int y, int anchor) {
      Font font = g.getFont();
      for(int index = 0; index < text.length(); ++index) {
         char c = text.charAt(index);
         g.drawChar(c, x + index * CELL_WIDTH + (CELL_WIDTH - font.charWidth(c) >> 1), y, anchor);
      }
   }
}
