/*
 * Holds one enemy or boss whose kind (1 to 7) selects its image strip, animation rate and movement
 * rule. spawn places it and marks it live. Each game step then calls update, which first advances
 * the animation frame and then moves the sprite, while draw shows the current frame through a
 * clip. Kinds 3 and 7 share state with GameScreen: kind 3 hands movement to GameScreen.moveBoss,
 * and kind 7 reads and writes the boss motion fields there and follows the player's x. drawBlast
 * plays a four-frame detonation regardless of inactive.
 */
import javax.microedition.lcdui.Graphics;

//
// 外星人类
//
public final class EnemySprite {
    public int x;
    public int y;
    public int vy       = 5;
    public int vx       = 5;
    public int kind;
    public int frame;
    /**
     * True until spawn is called; while it is true, draw, animate and update return at once.
     */
    public boolean inactive          = true;
    public int health          = 100;
    public boolean exploding;
    public int blastFrame;

    public EnemySprite() {
        exploding = false;
    }

    /**
     * Leaves vx, vy and frame as they were, so a kind that set vy to zero keeps it at zero after a
     * respawn.
     */
    public final void spawn(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        inactive = false;
        exploding = false;
        health = 100;
    }

    public final void draw(Graphics g) {
        if (inactive)
            return;
        switch (kind) {
        case 1:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.enemyImage0,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 2:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.enemyImage1,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 3:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.boss1,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 4:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.enemyImage2,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 5:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.enemyImage3,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 6:
            g.setClip(x, y, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.enemyImage4,
                        x - frame * getFrameWidth(),
                        y,
                        0);
            break;
        case 7:
            // Kind 7 is drawn 20 pixels above y, and its clip moves up with it.
            g.setClip(x, y - 20, getFrameWidth(), getFrameHeight());
            g.drawImage(ImageAssets.boss2,
                        x - frame * getFrameWidth(),
                        y - 20,
                        0);
            break;
        }
    }

    public final void animate() {
        if (inactive)
            return;
        // Kinds 1 to 5 flip between two frames on every third GameScreen.tick, kind 6 on every
        // sixth, and kind 7 on every update.
        switch (kind) {
        case 1:
            if (GameScreen.tick % 3 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 2:
            if (GameScreen.tick % 3 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 3:
            if (GameScreen.tick % 3 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 4:
            if (GameScreen.tick % 3 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 5:
            if (GameScreen.tick % 3 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 6:
            if (GameScreen.tick % 6 == 0) {
                frame++;
                frame %= 2;
            }
            break;
        case 7:
            frame++;
            frame %= 2;
            break;
        }
    }

    public final int getFrameWidth() {
        switch (kind) {
        case 1:
            return ImageAssets.enemyImage0.getWidth() / 2;
        case 2:
            return ImageAssets.enemyImage1.getWidth() / 2;
        case 3:
            return ImageAssets.boss1.getWidth() / 2;
        case 4:
            return ImageAssets.enemyImage2.getWidth() / 2;
        case 5:
            return ImageAssets.enemyImage3.getWidth() / 2;
        case 6:
            return ImageAssets.enemyImage4.getWidth() / 2;
        case 7:
            return ImageAssets.boss2.getWidth() / 2;
        }
        return 0;
    }

    public final int getFrameHeight() {
        switch (kind) {
        case 1:
            return ImageAssets.enemyImage0.getHeight();
        case 2:
            return ImageAssets.enemyImage1.getHeight();
        case 3:
            return ImageAssets.boss1.getHeight();
        case 4:
            return ImageAssets.enemyImage2.getHeight();
        case 5:
            return ImageAssets.enemyImage3.getHeight();
        case 6:
            return ImageAssets.enemyImage4.getHeight();
        case 7:
            return ImageAssets.boss2.getHeight();
        }
        return 0;
    }

    public final void update() {
        if (inactive)
            return;
        animate();
        switch (kind) {
        case 1:
            y += vy;
            // Falls straight until y reaches 100, then also drifts left; it retires off the bottom
            // or 50 pixels past the left edge.
            if (y >= 100)
                x -= vx;
            if (y >= 320 || x < -50)
                inactive = true;
            break;
        case 2:
            y += vy;
            if (y >= 100)
                x += vx;
            if (y >= 320 || x > 260)
                inactive = true;
            break;
        case 3:
            GameScreen.moveBoss();
            break;
        case 4:
            // Descends without bouncing until it reaches y 0. After that it bounces inside a band
            // from 0 to 130 minus its height, and across the 240-pixel width.
            if (y < 0) {
                y += vy;
                return;
            }
            y += vy;
            x += vx;
            // Velocity flips only after a step leaves the band, so the sprite can overshoot by one
            // step; with height 30 and vy 5, y 98 goes to 103 and vy becomes -5.
            if (y >= 0 && y <= 130 - getFrameHeight())
                ;
            else
                vy = -vy;
            if (x >= 0 && x <= 240 - getFrameWidth())
                ;
            else
                vx = -vx;
            break;
        case 5:
            y += vy;
            // Sets this sprite's vy to 0 once y reaches 50, so it then hovers; kind 6 does the
            // same at y 10.
            if (y >= 50)
                vy = 0;
            if (y >= 320)
                inactive = true;
            break;
        case 6:
            y += vy;
            if (y >= 10)
                vy = 0;
            if (y >= 320)
                inactive = true;
            break;
        case 7:
            // Kind 7 keeps its state in GameScreen.bossMotion and bossRiseCount. On every 50th tick
            // while y is at least -5 it starts rising. After more than 50 rising updates it descends
            // until y reaches -5.
            if (GameScreen.tick % 50 == 0 && y >= -5) { 
                GameScreen.bossMotion = 1;
            }
            if (GameScreen.bossRiseCount > 50) {
                GameScreen.bossMotion = 2;
                GameScreen.bossRiseCount = 0;
            }
            if (GameScreen.bossMotion == 1) {
                GameScreen.bossRiseCount++;
                y -= vy;
                // While the sprite is risen fully above the screen top, each rising update fires a
                // random enemy bullet through GameScreen.
                if (y < -getFrameHeight()) {
                    GameScreen.fireRandomEnemyBullet();
                }
            }
            if (GameScreen.bossMotion == 2 && y < -5)
                y += vy;
            // Steers toward the player's x minus 30 by vx per update. When it is closer than vx it
            // alternates sides: with target 100, x 98 and vx 5 it goes to 103, then back to 98.
            if (x < GameScreen.player.x - 30)
                x += vx;
            if (x > GameScreen.player.x - 30)
                x -= vx;
            break;
        }
    }

    public final void drawBlast(Graphics g) {
        // Drawn 5 pixels inside the sprite's corner; shows one frame per call over four columns,
        // then clears exploding.
        if (exploding) {
            g.setClip(x + 5, y + 5,
                      ImageAssets.detonateImage0.getWidth() / 4,
                      ImageAssets.detonateImage0.getHeight());
            g.drawImage(ImageAssets.detonateImage0,
                        x + 5 -
                        blastFrame *
                        ImageAssets.detonateImage0.getWidth() / 4,
                        y + 5,
                        0);
            blastFrame++;
            if (blastFrame >= 4) {
                blastFrame = 0;
                exploding = false;
            }
        }
    }
}
