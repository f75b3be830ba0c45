/*
 * Draws a bouncing sprite cut from a 5-by-2 grid: column picks the grid column (counting from 1)
 * and the row alternates on each draw.
 */
import javax.microedition.lcdui.Graphics;

public final class Gun {
   public int x;
   public int y;

   public int column;

   public int timer;

   public int dx = 8;
   public int dy = 8;

   public boolean visible = false;

   private int frame = 0;
      
   public Gun() {
   }

   public final void setPosition(int x, int y, int column) { this.x = x; this.y = y; this.column = column; }

   public final void draw(Graphics g) {
	  if (visible) {
		 g.setClip(x, y, getFrameWidth(), getFrameHeight());
		 g.drawImage(ImageAssets.gun,
						x - getFrameWidth() * (column - 1),
						y - getFrameHeight() * (frame), 0);
         frame++;
         frame %= 2;
	  }
   }

   public final int getFrameWidth() { return ImageAssets.gun.getWidth() / 5; }
   public final int getFrameHeight() { return ImageAssets.gun.getHeight() / 2; }


   public final void move() {
	  if (visible) {
		 x += dx;
		 // Reverses direction after crossing an edge of the 240 by 320 area; it does not clamp, so
		 // x can step past the edge by dx.
		 if (x + getFrameWidth() >= 240 || x <= 0) {
			dx = -dx;
		 }

		 y += dy;
		 if (y + getFrameHeight() >= 320 || y <= 0) {
			dy = -dy;
		 }
	  }
   }
}
