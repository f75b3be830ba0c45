/*
 * Holds the player ship: its position, health, hit blast and the weapon that picks its sprite
 * columns. The direction flags are static and shared; pressKey sets them, and releaseKey or
 * resetKeys clear them. move applies the flags on each step within the 240 by 320 area. draw shows
 * two alternating frames from a 12-column strip, advancing on each call.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Player2 {
	public int x;
	public int y;

	public int speed = 8;
	public int frame;

	public static boolean movingLeft = false;
	public static boolean movingRight = false;
	public static boolean movingUp = false;
	public static boolean movingDown = false;

	public int health = 100;
	public boolean hit = false;
	public int blastFrame;

	public boolean dead = false;

	public int weapon;
	
	public Player2() {
	}

	public final void setPosition(int x, int y, int weapon) { this.x = x; this.y = y; this.weapon = weapon; }

	public final void draw(Graphics g) {
		if (dead) return;
		// Each weapon owns a pair of columns: weapons 1 and 2 use 0 and 1, weapon 3 uses 2 and 3,
		// and so on up to weapon 6 using 8 and 9. For weapon 3, after a first draw at column 0,
		// frame goes 3, 2, 3, since (0+1)%2+2 = 3 and (3+1)%2+2 = 2.
		switch(weapon) {
		case 1:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			break;
		case 2:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			break;
		case 3:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			frame+=2;
			break;
		case 4:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			frame+=4;
			break;
		case 5:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			frame+=6;
			break;
		case 6:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.player, x - getFrameWidth() * frame, y, 0);
			frame++;
			frame %= 2;
			frame+=8;
		}
	}

	// 原始键码(-1..-4 为方向键)与数字键 2/4/6/8
	public static final void pressKey(int key) {
		switch(key) {
		case -1: case Canvas.KEY_NUM2:
			movingUp = true;
			return;
		case -2: case Canvas.KEY_NUM8:
			movingDown = true;
			return;
		case -3: case Canvas.KEY_NUM4:
			movingLeft = true;
			return;
		case -4: case Canvas.KEY_NUM6:
			movingRight = true;
			return;
		}
	}

	public static final void releaseKey(int key) {
		switch(key) {
		case -1: case Canvas.KEY_NUM2:
			movingUp = false;
			return;
		case -2: case Canvas.KEY_NUM8:
			movingDown = false;
			return;
		case -3: case Canvas.KEY_NUM4:
			movingLeft = false;
			return;
		case -4: case Canvas.KEY_NUM6:
			movingRight = false;
			return;
		}
	}

	public static final void resetKeys() {
		movingLeft = false;
		movingRight = false;
		movingUp = false;
		movingDown = false;
	}

	/**
	 * Left, right and up move speed + 2 (10 by default), down moves only speed. x may go 10 pixels
	 * past either side, while y stays between 0 and 320 minus the image height.
	 */
	public final void move() {
		if (movingLeft) {
			x -= speed + 2;
			if (x <= -10) x = -10;
		}
		if (movingRight) {
			x += speed + 2;
			if (x >= 240 - getFrameWidth() + 10) x = 240 - getFrameWidth() + 10;
		}
		if (movingUp) {
			y -= speed + 2;
			if (y <= 0) y = 0;
		}
		if (movingDown) {
			y += speed;
			if (y >= 320 - ImageAssets.player.getHeight()) y = 320 - ImageAssets.player.getHeight();
		}
	}

	public final int getFrameWidth() { return ImageAssets.player.getWidth() / 12; }
	public final int getFrameHeight() { return ImageAssets.player.getHeight(); }

	public final void drawBlast(Graphics g) {
		// Shows six frames, one per call, offset 5 pixels up and left of the ship; hit clears
		// after the last frame.
		if (hit) {
			g.setClip(x - 5, y - 5,
					  ImageAssets.detonateImage1.getWidth() / 6,
					  ImageAssets.detonateImage1.getHeight());
			g.drawImage(ImageAssets.detonateImage1, x - 5 - blastFrame *
						ImageAssets.detonateImage1.getWidth() / 6, y - 5, 0);
			blastFrame++;
			if (blastFrame >= 6) {
				blastFrame = 0;
				hit = false;
			}
		}
	}
}
