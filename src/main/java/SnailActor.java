/**
 * Holds one snail's state: position, animation frame, bubble coordinates, and flags for scored,
 * dead and facing right, all copied from the constructor arguments.
 */
public final class SnailActor {
   int x;
   int y;
   int frame;
   int bubbleX;
   int bubbleY;
   boolean scored;
   boolean dead;
   boolean facingRight;

   public SnailActor(int x, int y, int frame, int bubbleX, int bubbleY, boolean scored, boolean dead, boolean moving, boolean facingRight) {
      this.scored = false;
      this.dead = false;
      this.facingRight = false;
      this.x = x;
      this.y = y;
      this.bubbleX = bubbleX;
      this.bubbleY = bubbleY;
      this.frame = frame;
      this.scored = scored;
      this.dead = dead;
      this.facingRight = facingRight;
   }
}
