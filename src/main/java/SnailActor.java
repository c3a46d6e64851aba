public final class SnailActor {
   int x;
   int y;
   int speed;
   int frame;
   int animTick;
   boolean hit;
   boolean dead;
   boolean facingRight;

   public SnailActor(int x, int y, int speed, int frame, int animTick, boolean hit, boolean dead, boolean moving, boolean facingRight) {
      int[] speedPerLevel = new int[]{20, 28, 35, 45};
      this.hit = false;
      this.dead = false;
      this.facingRight = false;
      this.x = x;
      this.y = y;
      this.frame = frame;
      this.animTick = animTick;
      this.speed = speed;
      this.hit = hit;
      this.dead = dead;
      this.facingRight = facingRight;
   }
}
