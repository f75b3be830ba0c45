/*
 * Holds one projectile. fire launches it from a start point with a velocity set by its type,
 * update moves it and retires it, and draw renders it from a horizontal sprite strip. The type
 * number (1 to 6) selects four things that must stay in step: the velocity rule, the image, the
 * frame count and the off-screen bounds. Animation frames advance on each draw call, not on each
 * update. A separate blast animation uses exploding and the blast fields, which fire leaves
 * untouched.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet {
	public int x         ;
	public int y         ;
	public int type      ;
	public int vx        ;
	public int vy        ;
	public boolean active = false;
	public int frame;
	public boolean exploding = false;
	public int blastX;
	public int blastY;
	public int blastFrame;

	public Bullet() {
	}

	/**
	 * Resets frame and activates the bullet. For types 1, 2, 5 and 6, velocity comes from
	 * GameScreen.computeStep on the start and target points, with 20 instead of 10 for type 6.
	 * Type 3 ignores the target and falls 8 per update. Type 4 keeps only the horizontal part and
	 * uses a fixed vy of 15. An unknown type leaves vx and vy from the previous shot.
	 */
	public final void fire(int sx, int sy, int ex, int ey, int type) {
		x = sx;
		y = sy;
		this.type = type;
		frame = 0;
		active = true;
		switch(type) {
		case 1:
			int[] r = GameScreen.computeStep(10, ex, sx, ey, sy);
			vx = r[0]; vy = r[1]; break;						
		case 2:
			r = GameScreen.computeStep(10, ex, sx, ey, sy);
			vx = r[0]; vy = r[1]; break;
		case 3:
			vx = 0; vy = 8; break;
		case 4:
			r = GameScreen.computeStep(10, ex, sx, ey, sy);
			vx = r[0]; vy = 15; break;
		case 5:
			r = GameScreen.computeStep(10, ex, sx, ey, sy);
			vx = r[0]; vy = r[1]; break;
		case 6:
			r = GameScreen.computeStep(20, ex, sx, ey, sy);
			vx = r[0]; vy = r[1]; break;
		}		
		
	}

	public final void draw(Graphics g) {
		if (!active) return;
		switch(type) {
		case 1:
			// Clips to one frame, then shifts the strip left by frame widths so that column lands
			// in the clip; with width 8 and frame 1 the strip starts at x - 8.
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.enemyShotImage0, x - frame * getFrameWidth(), y, 0);
			frame++;
			frame %= 2;
			break;
		case 2:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.bossShot1, x - frame * getFrameWidth(), y, 0);
			frame++;
			frame %= 2;
			break;
		case 3:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.enemyShotImage0, x - frame * getFrameWidth(), y, 0);
			frame++;
			frame %= 2;
			break;
		case 4:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.enemyShotImage4, x, y, 0);
			break;
		case 5:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.enemyShotImage3, x - frame * getFrameWidth(), y, 0);
	
			// From a fresh shot the drawn columns run 0, 2, 1, 2, 1. From 0 the steps give 1 then
			// 2; from 2 they give 0 then 1; from 1 they give 2 then 3, which is clamped to 2.
			frame++;
			frame %= 3;
			frame++;
			if (frame == 3) frame = 2;
			break;
		case 6:
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			g.drawImage(ImageAssets.bossShot2, x - frame * getFrameWidth(), y, 0);
			frame++;
			frame %= 2;
			break;
		}
	}

	public final int getFrameHeight() {
		switch(type) {
		case 1: return ImageAssets.enemyShotImage0.getHeight();
		case 2: return ImageAssets.bossShot1.getHeight();
		case 3: return ImageAssets.enemyShotImage0.getHeight();
		case 4: return ImageAssets.enemyShotImage4.getHeight();
		case 5: return ImageAssets.enemyShotImage3.getHeight();
		case 6: return ImageAssets.bossShot2.getHeight();
		}
		return 0;
	}

	public final int getFrameWidth() {
		switch(type) {
		case 1: return ImageAssets.enemyShotImage0.getWidth() / 2;
		case 2: return ImageAssets.bossShot1.getWidth() / 2;
		case 3: return ImageAssets.enemyShotImage0.getWidth() / 2;
		case 4: return ImageAssets.enemyShotImage4.getWidth();
		case 5: return ImageAssets.enemyShotImage3.getWidth() / 3;
		case 6: return ImageAssets.bossShot2.getWidth() / 2;
		}
		return 0;
	}

	public final void update() {
		switch(type) {
		case 1:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -20 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		case 2:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -20 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		case 3:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -20 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		case 4:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -20 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		case 5:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -20 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		case 6:
			if (active) {
				x += vx;
				y += vy;
				if (y >= 320 || y < -200 || x < -10 || x > 240) {
					active = false;
				}
			}
			break;
		}
		// Runs for every type after the per-type test. It is stricter on the left edge (x below 0)
		// and, for type 6, on the top (y below -110 instead of -200).
		if (x < 0 || x > 240 || y < -110 || y > 320) active = false;		
	}

	public final void drawBlast(Graphics g) {
		if (exploding) {
			g.setClip(blastX, blastY,
					  ImageAssets.detonateImage2.getWidth() / 6,
					  ImageAssets.detonateImage2.getHeight());
			g.drawImage(ImageAssets.detonateImage2, blastX - blastFrame *
						ImageAssets.detonateImage2.getWidth() /
						6, blastY, 0);
			// Advances one frame per call across six columns, then ends the blast and resets
			// blastFrame for the next one.
			blastFrame++;
			if (blastFrame >= 6) {
				blastFrame = 0;
				exploding = false;
			}
		}
	}		
}
