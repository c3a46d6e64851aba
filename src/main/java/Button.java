/*
 * Models a touch button with a normal state 0 and a pressed state 1, which index the images and
 * colors arrays. hitTest registers a press by moving state from 0 to 1 when the point is inside.
 * clickAt completes a click on release by retesting the point and returning state to 0. paint
 * draws the image for the current state, or a filled rectangle and label when there is no image
 * array.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
   int x;
   int y;
   int width;
   int height;
   /**
    * Used directly as an index into images and colors, so it must stay 0 or 1.
    */
   byte state = 0;
   private byte spriteType = 1;
   Image[] images;
   private Sprite sprite;
   private int[] colors = new int[]{0, 16711680};
   private String label = "button";
   private int clickCount = 0;
   /**
    * Bumped by each two-image constructor to number the labels; as a byte, the 128th increment
    * wraps it to -128.
    */
   private static byte buttonCount;

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Button() {
      this.images = new Image[2];
   }

   public Button(int x, int y, String normalPath, String pressedPath) {
      this.x = x;
      this.y = y;
      if (this.images == null) {
         this.images = new Image[2];
      }

      // A failed load leaves its slot null; if both fail, width and height stay 0 and the
      // rectangle hit test can never succeed.
      try {
         this.images[0] = Image.createImage(normalPath);
      } catch (Exception e) {
      }

      try {
         this.images[1] = Image.createImage(pressedPath);
      } catch (Exception e) {
      }

      if (this.images[1] == null && this.images[0] != null) {
         this.images[1] = this.images[0];
      }

      if (this.images[0] != null) {
         this.width = this.images[0].getWidth();
         this.height = this.images[0].getHeight();
      } else if (this.images[1] != null) {
         this.width = this.images[1].getWidth();
         this.height = this.images[1].getHeight();
      }

      this.spriteType = 1;
      ++buttonCount;
      this.label = "button" + buttonCount;
   }

   public Button(int x, int y, Image normalImage, Image pressedImage) {
      this.x = x;
      this.y = y;
      if (this.images == null) {
         this.images = new Image[2];
      }

      try {
         this.images[0] = normalImage;
      } catch (Exception e) {
      }

      try {
         this.images[1] = pressedImage;
      } catch (Exception e) {
      }

      if (this.images[1] == null && this.images[0] != null) {
         this.images[1] = this.images[0];
      }

      if (this.images[0] != null) {
         this.width = this.images[0].getWidth();
         this.height = this.images[0].getHeight();
      } else if (this.images[1] != null) {
         this.width = this.images[1].getWidth();
         this.height = this.images[1].getHeight();
      }

      this.spriteType = 1;
      ++buttonCount;
      this.label = "button" + buttonCount;
   }

   public final boolean hitTest(int px, int py) {
      boolean result = false;
      // Only an unpressed button can be hit; while state is 1 this returns false and leaves the
      // button pressed.
      if (this.state == 0) {
         boolean inside;
         // Type 2 places a 2x2 probe sprite at the point and compares its bounds with the image's
         // rectangle at the button position, since pixelLevel is false.
         if (this.spriteType == 2 && this.images != null) {
            if (this.sprite == null) {
               this.sprite = new Sprite(Image.createImage(2, 2));
            }

            this.sprite.setPosition(px, py);
            if (this.images[0] != null) {
               inside = this.sprite.collidesWith(this.images[0], this.x, this.y, false);
            } else {
               inside = this.sprite.collidesWith(this.images[1], this.x, this.y, false);
            }
         } else {
            // Strict comparisons exclude the edges: with x=10 and width=20, px 11 to 29 are
            // inside, while 10 and 30 are not.
            inside = px > this.x && px < this.x + this.width && py > this.y && py < this.y + this.height;
         }

         result = inside;
         if (inside) {
            this.state = 1;
         }
      }

      return result;
   }

   // A click counts only if the button was pressed and the release point is still inside it
   public final boolean clickAt(int px, int py) {
      if (this.state == 1) {
         this.state = 0;
         // hitTest sets state back to 1 only if the release point is still inside.
         this.hitTest(px, py);
         if (this.state == 1) {
            this.state = 0;
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final void paint(Graphics g) {
      if (this.images != null) {
         if (this.images[this.state] != null) {
            g.drawImage(this.images[this.state], this.x, this.y, 20);
         }
      } else {
         if (this.colors[this.state] != -1) {
            g.setColor(this.colors[this.state]);
            g.fillRect(this.x, this.y, this.width, this.height);
         }

         g.setColor(0);
         g.drawString(this.label, 0, 0, 20);
      }

   }
}
