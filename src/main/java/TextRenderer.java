/*
 * Provides one static word-wrapping routine and a set of shared system fonts created when the
 * class loads. drawWrappedText measures with the Graphics object's current font and breaks lines
 * at spaces and newlines. It splits any single word wider than the line and stops once the next
 * line would start below the clip area.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
   private static int TEXT_WIDTH_PAD = 10;
   private static Font smallFont0;
   private static Font font0;
   public static Font plainFont;
   private static Font font2;

   // Draws text word-wrapped to maxWidth, line by line, until it leaves the clip area
   public static void drawWrappedText(String text, Graphics g, int x, int y, int maxWidth, int anchor) {
      int clipY = g.getClipY();
      int clipHeight = g.getClipHeight();
      int lineStart = 0;
      int lineEnd = 0;
      Font font = g.getFont();

      // Each pass draws one line from lineStart to lineEnd; the inner loop grows lineEnd a word at
      // a time while the measured width still fits.
      while(text != null && text.length() > 0 && lineStart < text.length()) {
         int searchFrom = lineStart;
         while(lineEnd < text.length()) {
            int previousEnd = lineEnd;
            lineEnd = text.indexOf(32, searchFrom);
            if (lineEnd == -1) {
               lineEnd = text.length();
            }

            int newlineIndex = text.substring(lineStart, lineEnd).indexOf(10);
            int spaceIndex = text.substring(lineStart, lineEnd).indexOf(32);
            // A newline in the candidate segment ends the line there, or at the previous word end
            // if the text up to the newline is too wide.
            if (newlineIndex != -1 && (spaceIndex != -1 || font.substringWidth(text, lineStart, newlineIndex) <= maxWidth)) {
               lineEnd = lineStart + newlineIndex;
               if (font.substringWidth(text, lineStart, lineEnd - lineStart) > maxWidth) {
                  lineEnd = previousEnd;
               }
               break;
            }

            if (font.substringWidth(text, lineStart, lineEnd - lineStart) <= maxWidth) {
               searchFrom = lineEnd + 1;
               continue;
            }

            if (spaceIndex != -1) {
               lineEnd = previousEnd;
               break;
            }

            // a single word wider than the line: cut it where it stops fitting
            int charCount;
            for(charCount = 1; font.substringWidth(text, lineStart, charCount) < maxWidth; ++charCount) {
            }

            // charCount stops at the first prefix reaching maxWidth, so one fewer character is
            // drawn: if 7 characters reach the width, 6 are drawn and the rest wraps.
            lineEnd = lineStart + charCount - 1;
            // Anchors 1 and 3 include Graphics.HCENTER, so the line is centred by hand, offsetting
            // x by half the spare width (maxWidth 100 and a 60-wide line give x + 20), and drawn
            // top-left.
            if (anchor != 3 && anchor != 1) {
               g.drawSubstring(text, lineStart, lineEnd - lineStart, x, y, anchor);
            } else {
               g.drawSubstring(text, lineStart, lineEnd - lineStart, x + (maxWidth - font.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, 20);
               anchor = 3;
            }

            lineStart = lineEnd;
            y += font.getHeight();
            searchFrom = lineStart;
         }

         if (anchor != 3 && anchor != 1) {
            g.drawSubstring(text, lineStart, lineEnd - lineStart, x, y, anchor);
         } else {
            g.drawSubstring(text, lineStart, lineEnd - lineStart, x + (maxWidth - font.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, 20);
            anchor = 3;
         }

         // Skips the space or newline that ended the line.
         lineStart = lineEnd + 1;
         y += font.getHeight();
         // Stops once the next line's top lies past the clip bottom.
         if (y > clipY + clipHeight) {
            return;
         }
      }

   }

   static {
      smallFont0 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      font0 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      smallFont0.getHeight();
      font0.getHeight();
      plainFont.getHeight();
      font2.getHeight();
   }
}
