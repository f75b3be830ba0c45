/*
 * Runs a vertical-scrolling shooter on a 240x320 MIDP canvas. A background thread calls update
 * about every 80 ms and then requests a repaint, and paint renders the current scene into an
 * offscreen image before copying it to the screen. The byte state decides what each step does:
 * intro logos, the GameMenu screen, a loading notice, play, or a pause that may count down back to
 * the menu. During play, update scrolls the map, spawns and moves fixed pools of player bullets,
 * enemies and enemy bullets, resolves collisions and damage, and starts a new wave on a timer;
 * renderGame draws all of it and also detects the boss's death to move on to phase two or back to
 * the menu. All game state is static and is shared by the loop thread, paint and the key handlers,
 * so startGame must build the player, pickup, missile and pools before play begins.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// 游戏主画布类。
//
// 这里集中管理游戏状态循环、输入转发、敌人波次、地图绘制、场景切换、
// 以及各类辅助效果。
public final class GameScreen extends Canvas implements Runnable {

	/**
	 * Fixed at 240x320 in initialize. Every coordinate in this class assumes that size, whatever
	 * the real canvas size is.
	 */
	public Image buffer = null; // 绘制缓冲图
	/**
	 * Shared by every static draw helper. Several helpers leave a narrow clip set on it, which is
	 * why render resets the clip before drawing each frame.
	 */
	public static Graphics graphics = null; // 离屏图像的绘图上下文
	public static Player2 player = null; // 玩家精灵
	/**
	 * After clearPlayerBullets every slot holds an Obstacle and is never null. The fire, collision
	 * and draw loops index it without null checks and rely on that.
	 */
	public static Obstacle[] playerBullets = new Obstacle[30]; // 玩家子弹池
	/**
	 * spawnWave treats the 20 slots as four groups of five or two halves of ten. Slot 0 is where
	 * boss waves place the boss.
	 */
	public static EnemySprite[] enemies = new EnemySprite[20]; // 敌人精灵池
	/**
	 * Slots start null and are created on demand by fireEnemyBullet, so every reader checks for
	 * null first.
	 */
	public static Bullet[] enemyBullets = new Bullet[25]; // 敌人子弹池
	public static Gun pickup = null; // 切换武器的道具
	public static Missile missile = null; // 玩家可调用的导弹系统
	public static Player bgm = null; // 游戏背景音乐播放器
	public static InputStream musicStream = null; // 音乐资源流
	public static Random random = new Random(); // 通用随机数
	public Font font = Font.getDefaultFont(); // 默认字体
	/**
	 * Holds one of the STATE_ constants. update, render, keyPressed and keyReleased all dispatch
	 * on it.
	 */
	public static byte state;
	public static final byte STATE_INTRO = 1; // 开场
	public static final byte STATE_MENU = 2; // 主菜单
	public static final byte STATE_GAME = 3; // 游戏中
	public static final byte STATE_PAUSE = 4; // 暂停/结束
	public static final byte STATE_LOADING = 6; // 资源加载中
	/**
	 * Wraps at 10000. Fire rates are gated with tick % n. The intro instead uses it as a frame
	 * counter from 0 to 30 and resets it between logos.
	 */
	public static int tick = 0; // 通用时间轴
	public boolean running = false; // 主循环开关
	public static int phase = 1; // 当前关卡阶段
	public static int lastKey; // 最近一次按键
	public static int keyState; // 按键状态（按下/松开）
	/**
	 * Cleared while the player flies off screen at the end of a phase, so keyPressed ignores keys.
	 * It is set again by advanceToPhase2 or on the return to the menu.
	 */
	public static boolean inputEnabled = true;
	/**
	 * A nonzero value stops regular enemies from firing in updateEnemies and switches to boss fire
	 * from enemies[0].
	 */
	public static int bossMode = 0; // 0=无首领，1=普通首领，2=最终首领
	public PayScreen transition = new PayScreen();
	public static int wave = 1; // 当前敌波编号
	public static int spawnTimer = 0; // 敌波推进计时器
	/**
	 * Counts shots within a burst for weapons 2, 3 and 4. It is shared by all three and is not
	 * reset on a weapon change.
	 */
	public static int shotCount = 0; // 雷达/扇形武器的切换计数
	public static int bossMotion; // 最终首领的升降：1=上升，2=下降
	public static int bossRiseCount; // 最终首领已上升的帧数
	/**
	 * Counts up every 6 ticks while paused. At 10 it triggers the return to the menu, and
	 * drawCounterStrip shows its progress.
	 */
	public static int exitProgress = 0; // 暂停/结束时的倒计时计数
	/**
	 * Set by the soft keys in keyPressed, and forced to 1 by render once the player is dead.
	 */
	public static int pauseState; // 0=运行，1=返回主菜单，2=普通暂停
	public static int loadingCount = 0; // 加载页面计数
	/**
	 * Width in pixels of the visible part of each stripe in drawFade. It grows from 0 to 10 while
	 * a logo fades in and shrinks back to 0 while it fades out.
	 */
	private static int transitionStep = 0; // 开场淡入/淡出的进度
	private static byte introPhase = 1; // 1 = 第一张标志，2 = 第二张标志
	/**
	 * Kept in 0..319 by scrollBackground.
	 */
	public static int scrollY; // 背景滚动偏移
	/**
	 * Pixels the map moves per game frame.
	 */
	public static int scrollSpeed = 3;
	/**
	 * Horizontal step of moveBoss. Its sign flips at the side walls.
	 */
	public static int bossDx = 7;
	public static int bossDy = 7;
	public static int score = 0;

	// ---------------------------------------------------------------------
	// 启动画布与加载初始资源。
	// ---------------------------------------------------------------------
	public GameScreen() {
		// Must finish before the thread starts, because run reads state and paint draws into
		// buffer.
		initialize();
		new Thread(this).start();
	}

	public final void initialize() {
		setFullScreenMode(true);
		buffer = Image.createImage(240, 320);
		graphics = this.buffer.getGraphics();
		ImageAssets.loadLogos();
		state = STATE_INTRO;
		this.running = true;
		loadMusic();
	}

	/**
	 * State is set to loading first because update only acts in the game and pause states. The
	 * loop thread therefore leaves the pools and player alone until the last step switches to
	 * STATE_GAME.
	 */
	public final static void startGame() {
		loadingCount = 0;
		GameScreen.state = STATE_LOADING;
		ImageAssets.unloadMenuImages();
		ImageAssets.loadGameImages();
		tick = 0;
		score = 0;
		wave = 1;
		phase = 1;
		spawnTimer = 0;
		exitProgress = 0;
		scrollY = 0;
		// Enemy bullet slots become null here and are rebuilt lazily by fireEnemyBullet.
		clearEnemyBullets(); // 敌人子弹
		pickup = new Gun();
		bossMode = 0;
		player = new Player2();
		player.setPosition(100, 240, 1);
		missile = new Missile(15, 6);

		// Must run before anything draws or fires, since the player bullet loops assume every slot
		// is filled.
		clearPlayerBullets();
		// wave and phase were set to 1 above, so this builds fresh enemies and spawns wave 1 of
		// phase 1, which is a launchDivers call.
		resetEnemies();
		// Play starts only after the player, pickup, missile and pools all exist.
		GameScreen.state = STATE_GAME;
		playMusic();
		Player2.resetKeys();
	}

	// ---------------------------------------------------------------------
	// 重置子弹与敌人池，并按照当前阶段播放波次。
	// ---------------------------------------------------------------------
	public final static void clearEnemyBullets() {
		for (int i = 0; i < enemyBullets.length; i++) {
			if (enemyBullets[i] != null) {
				enemyBullets[i] = null;
			}
		}
	}

	/**
	 * Every slot ends up holding a fresh Obstacle. Any bullet that was still in flight is dropped.
	 */
	public final static void clearPlayerBullets() {
		for (int i = 0; i < playerBullets.length; i++) {
			if (playerBullets[i] != null)
				playerBullets[i] = null;
			if (playerBullets[i] == null) {
				playerBullets[i] = new Obstacle();
			}
		}

	}

	/**
	 * Every slot gets a fresh EnemySprite, then the wave for the current phase and wave is spawned
	 * into them.
	 */
	public final static void resetEnemies() {
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null)
				enemies[i] = null;
			if (enemies[i] == null) {
				enemies[i] = new EnemySprite();
			}
		}
		spawnWave();
	}

	/**
	 * Picks a formation by phase, then by wave. Waves 13 and 15, like any unlisted wave, fall
	 * through to launchDivers. Phases other than 1 and 2 spawn nothing.
	 */
	public final static void spawnWave() {
		switch (phase) {
		case 1: {
			switch (wave) {
			case 1: {
				launchDivers();
				break;
			}
			case 2: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					// enemies.length / 4 is 5, so group base covers slots 5*base to 5*base+4 and
					// offset runs 0 to 4. For example, base 2 fills slots 10 to 14 at x 40, 55,
					// 70, 85 and 100, all at y -100.
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						if (enemies[start] != null) {
							enemies[start].spawn(40 + offset * 15,
									0+ base * (-50), 1);
						}
					}
				}
				break;
			}
			case 3: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					// Columns instead of rows. Group base sits at x 20 + 30*base (20, 50, 80 or
					// 110), and its five ships are stacked at y 0, -15, -30, -45 and -60.
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						if (enemies[start] != null) {
							enemies[start].spawn(20 + (base) * 30, 0
									- (15 * offset), 1);
						}
					}
				}
				break;
			}
			case 4: {
				// 20 / 2 is 10, so slots 0..9 form a diagonal from (135, -20) stepping left
				// and up. Slots 10..19 mirror it from x 15.
				for (int alien = 0; alien < enemies.length / 2; alien++) {
					if (enemies[alien] != null) {
						enemies[alien].spawn(135 - (alien) * 5, -20 - alien * 15, 1);
					}
				}
				int offset = 0;
				for (int start = enemies.length / 2; start < enemies.length; start++, offset++) {
					if (enemies[start] != null) {
						enemies[start].spawn(15 + (offset) * 5, -20 - offset * 15, 1);
					}
				}
				break;
			}
			case 5: {
				if (enemies[0] != null) {
					enemies[0].spawn(60, -20, 4);
					enemies[0].health = 1000;
				}
				if (enemies[1] != null) {
					enemies[1].spawn(100, -20, 4);
					enemies[1].health = 1000;
				}
				break;
			}
			case 6: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						if (enemies[start] != null) {
							enemies[start].spawn(40 + offset * 15,
									0 + base * (-50), 2);
						}
					}
				}
				break;
			}
			case 7: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						if (enemies[start] != null) {
							enemies[start].spawn(20 + (base) * 30, 0
									- (15 * offset), 2);
						}
					}
				}
				break;
			}
			case 8: {
				for (int alien = 0; alien < enemies.length / 2; alien++) {
					if (enemies[alien] != null) {
						enemies[alien].spawn(135 - (alien) * 5, -20 - alien * 15, 2);
					}
				}
				int offset = 0;
				for (int start = enemies.length / 2; start < enemies.length; start++, offset++) {
					if (enemies[start] != null) {
						enemies[start].spawn(15 + (offset) * 5, -20 - offset * 15, 2);
					}
				}
				break;
			}
			case 9: {
				// A V shape meeting at x 80. Slots 0 to 9 step left from 80 and slots 10 to 19
				// step right from 80, each 15 px higher than the one before.
				for (int alien = 0; alien < enemies.length / 2; alien++) {
					if (enemies[alien] != null) {
						enemies[alien].spawn(80 - alien * 5,
								-20 - alien * 15, 2);
					}
				}
				int offset = 0;
				for (int start = enemies.length / 2; start < enemies.length; start++, offset++) {
					if (enemies[start] != null) {
						enemies[start].spawn(80 + (offset) * 5, -20 - offset * 15, 2);
					}
				}
				break;
			}
			case 10: {
				// Unlike wave 5, slots 0 to 2 are replaced with new objects before spawning, so
				// anything those slots held, including a sprite still exploding, is discarded.
				enemies[0] = new EnemySprite();
				enemies[0].spawn(60, -20, 4);
				enemies[0].health = 1000;

				enemies[1] = new EnemySprite();
				enemies[1].spawn(90, -20, 4);
				enemies[1].health = 1000;

				enemies[2] = new EnemySprite();
				enemies[2].spawn(120, -20, 4);
				enemies[2].health = 1000;
				break;
			}
			case 11: {
				if (enemies[3] != null) {
					enemies[3].spawn(50, -20, 4);
					enemies[3].health = 1500;
				}
				if (enemies[4] != null) {
					enemies[4].spawn(100, -20, 4);
					enemies[4].health = 1500;
				}
				if (enemies[5] != null) {
					enemies[5].spawn(10, -20, 4);
					enemies[5].health = 1500;
				}
				break;
			}
			case 12: {
				enemies[6] = new EnemySprite();
				enemies[6].spawn(110, -20, 4);
				enemies[6].health = 3000;

				enemies[7] = new EnemySprite();
				enemies[7].spawn(10, -20, 4);
				enemies[7].health = 3000;
				break;
			}

			case 14:
				// Boss wave. bossMode 1 hands firing over to the boss branch of updateEnemies.
				// renderGame treats an inactive enemies[0] at wave 14 or later as the boss
				// destroyed.
				bossMode = 1;
				enemies[0] = new EnemySprite();
				enemies[0].spawn(50, -100, 3);
				enemies[0].health = 10000;
				break;
			default:
				launchDivers();
				break;
			}
			break;
		}
		case 2: {
			switch (wave) {
			case 1: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						// Only inactive slots are respawned, so ships still flying from the
						// previous phase keep their places. Example: group 1 is placed at x 55
						// with y 0, -35, -70, -105 and -140.
						if (enemies[start] != null && enemies[start].inactive) {
							enemies[start].spawn(20+ base* (35), 0 - (35 * offset), 1);
						}
					}
				}
				break;
			}
			case 2: {
				for (int base = 0; base < 4; base++) {
					int offset;
					int start;
					for (offset = 0, start = ((enemies.length / 4) * base); start < ((enemies.length / 4) * (base + 1)); start++, offset++) {
						if (enemies[start] != null && enemies[start].inactive) {
							enemies[start].spawn(20  + (base) * 35, 0 - (35 * offset), 2);
						}
					}
				}
				break;
			}
			case 3: {
				if (enemies[0] != null) {
					enemies[0].spawn(10, -20, 4);
					enemies[0].health = 1000;
				}
				if (enemies[1] != null) {
					enemies[1].spawn(30, -20, 4);
					enemies[1].health = 1000;
				}
				if (enemies[2] != null) {
					enemies[2].spawn(50, -20, 4);
					enemies[2].health = 1000;
				}
				if (enemies[3] != null) {
					enemies[3].spawn(70, -20, 4);
					enemies[3].health = 1000;
				}
				if (enemies[4] != null) {
					enemies[4].spawn(90, -20, 4);
					enemies[4].health = 1000;
				}
				break;
			}
			case 4: {
				enemies[5] = new EnemySprite();
				enemies[5].spawn(50, -20, 5);
				enemies[5].health = 1500;

				enemies[6] = new EnemySprite();
				enemies[6].spawn(100, -20, 5);
				enemies[6].health = 1500;
				break;
			}
			case 5: {
				enemies[7] = new EnemySprite();
				enemies[7].spawn(10, -20, 6);
				enemies[7].health = 1500;

				enemies[8] = new EnemySprite();
				enemies[8].spawn(130, -20, 6);
				enemies[8].health = 1500;
				break;
			}
			case 6: {
				if (enemies[9] != null) {
					enemies[9].spawn(10, -20, 5);
					enemies[9].health = 1500;
				}
				if (enemies[10] != null) {
					enemies[10].spawn(40, -20, 5);
					enemies[10].health = 1500;
				}
				if (enemies[11] != null) {
					enemies[11].spawn(80, -20, 5);
					enemies[11].health = 1500;
				}
				if (enemies[12] != null) {
					enemies[12].spawn(120, -20, 5);
					enemies[12].health = 1500;
				}
				break;
			}
			case 7: {
				if (enemies[13] != null) {
					enemies[13].spawn(20, -20, 6);
					enemies[13].health = 2000;
				}
				if (enemies[14] != null) {
					enemies[14].spawn(50, -20, 6);
					enemies[14].health = 2000;
				}
				if (enemies[15] != null) {
					enemies[15].spawn(90, -20, 6);
					enemies[15].health = 2000;
				}
				if (enemies[16] != null) {
					enemies[16].spawn(130, -20, 6);
					enemies[16].health = 2000;
				}
				break;
			}
			case 8: {
				launchDivers();
				break;
			}
			case 9: {
				launchDivers();
				break;
			}
			case 10: {
				// No shown code leaves an enemy slot null once resetEnemies has run. Each of these
				// ten slots is therefore replaced with a new sprite before it spawns.
				if (enemies[17] != null) {
					enemies[17] = new EnemySprite();
					enemies[17].spawn(10, -20, 4);
					enemies[17].health = 1500;
				}
				if (enemies[18] != null) {
					enemies[18] = new EnemySprite();
					enemies[18].spawn(30, -20, 4);
					enemies[18].health = 1500;
				}
				if (enemies[19] != null) {
					enemies[19] = new EnemySprite();
					enemies[19].spawn(50, -20, 4);
					enemies[19].health = 1500;
				}
				if (enemies[0] != null) {
					enemies[0] = new EnemySprite();
					enemies[0].spawn(70, -20, 4);
					enemies[0].health = 1500;
				}
				if (enemies[1] != null) {
					enemies[1] = new EnemySprite();
					enemies[1].spawn(90, -20, 4);
					enemies[1].health = 1500;
				}
				if (enemies[2] != null) {
					enemies[2] = new EnemySprite();
					enemies[2].spawn(10, -20, 4);
					enemies[2].health = 1500;
				}
				if (enemies[3] != null) {
					enemies[3] = new EnemySprite();
					enemies[3].spawn(30, -20, 4);
					enemies[3].health = 2500;
				}
				if (enemies[4] != null) {
					enemies[4] = new EnemySprite();
					enemies[4].spawn(50, -20, 4);
					enemies[4].health = 3500;
				}
				if (enemies[5] != null) {
					enemies[5] = new EnemySprite();
					enemies[5].spawn(70, -20, 4);
					enemies[5].health = 1500;
				}
				if (enemies[6] != null) {
					enemies[6] = new EnemySprite();
					enemies[6].spawn(90, -20, 4);
					enemies[6].health = 1500;
				}
				break;
			}
			case 11: {
				launchDivers();
				break;
			}
			case 12:
				launchDivers();
				break;

			case 14:
				// Final boss. Its bullets fire every frame unless bossMotion is 1.
				bossMode = 2;
				enemies[0] = new EnemySprite();
				enemies[0].spawn(50, 0, 7);
				enemies[0].health = 150000;
				break;
			default:
				launchDivers();
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	// 为空闲的敌人随机安排出生位置与类型
	public final static void launchDivers() {
		// Each slot that is both inactive and not exploding is reused. It gets 100 health, x
		// 0..149, y -199..0 and kind 1 or 2. The >>> 1 clears the sign bit so the modulo is never
		// negative.
		for (int idx = 0; idx < enemies.length; idx++) {
			if (enemies[idx] != null && enemies[idx].inactive
					&& !enemies[idx].exploding) {
				enemies[idx].health = 100;
				enemies[idx].spawn(((random.nextInt() >>> 1)) % 150, -((random
						.nextInt() >>> 1) % 200), (random.nextInt() >>> 1) % 2 + 1);
			}
		}
	}

	// ---------------------------------------------------------------------
	// 主逻辑循环：背景、玩家输入、敌人与地图对象都在这里联动。
	// ---------------------------------------------------------------------
	public final static void update() {
		// Only play and pause are handled here. The intro advances inside drawIntro on each paint,
		// and the menu and loading screens do nothing in this step.
		switch (GameScreen.state) {

		case STATE_GAME:
			// Increments and wraps, so 9999 becomes 0.
			GameScreen.tick = ++GameScreen.tick % 10000;
			spawnTimer = ++spawnTimer % 10000;
			scrollBackground();
			updatePlayerFire();
			updateEnemies();
			// A wave advances every 101 frames of play, up to wave 15. spawnTimer, unlike tick,
			// stands still during STATE_PAUSE, so paused time doesn't count.
			if (wave < 15 && spawnTimer > 100) {
				wave++;
				spawnWave();
				spawnTimer = 0;
			}
			// The game-over check comes after bullets and contact have been applied, so a lethal
			// hit ends the game in the same frame.
			updatePickup();
			checkGameOver();
			missile.update();
			break;
		case STATE_PAUSE:
			GameScreen.tick = ++GameScreen.tick % 10000;
			// Ten increments take about 60 frames, roughly five seconds at the 80 ms frame period.
			if (GameScreen.tick % 6 == 0) {
				exitProgress++;
			}
			if (exitProgress >= 10) {
				// During a plain pause (pauseState 2) the counter still climbs but nothing
				// happens. Resuming resets it in keyPressed.
				if (player.dead || pauseState == 1) {
					state = STATE_MENU;
					GameMenu.screen = 0;
					ImageAssets.loadMenuImages();
					stopMusic();
				}
			}
			break;
		}
	}

	private final static void updatePickup() {
		// 道具的出现与移动
		if (pickup != null) {
			// timer counts up every 10 ticks. The pickup stays hidden until timer 20 (200 ticks) and
			// disappears at timer 40. Collecting it resets timer to 0.
			if (GameScreen.tick % 10 == 0) {
				pickup.timer++;
			}
			// Appears at x 10..149 and y 10..99 with a random column from 1 to 5.
			if (pickup.timer >= 20&& pickup.visible == false) {
				pickup.setPosition((random.nextInt() >>> 1) % 140 + 10,
						(random.nextInt() >>> 1) % 90 + 10,
						1 + (random.nextInt() >>>1) % 5);
				pickup.visible = true;
			}
			if (pickup.timer >= 40) {
				pickup.visible = false;
				pickup.timer = 0;
			}
			if (pickup.visible == true) {
				pickup.move();
				if (GameScreen.tick % 40 == 0) {
					// The column is rerolled every 40 ticks. checkPickup turns the column at the
					// moment of contact into weapon column+1, so 2 to 6.
					pickup.column = 1 + (random.nextInt() >>> 1) % 5;
				}
				checkPickup(pickup.x, pickup.y, pickup.getFrameWidth(),pickup.getFrameHeight());
			}
		}
	}

	/**
	 * The player moves even when dead. Each weapon case first spawns into the earliest invisible
	 * slots and then advances every slot, so a full pool simply fires nothing.
	 */
	private final static void updatePlayerFire() {
		if (player != null) {
			player.move();
			if (!player.dead) {
				switch (player.weapon) {
				case 1: {
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							// At most one bullet per even tick. On odd ticks the loop passes over
							// the free slots without spawning.
							if (GameScreen.tick % 2 == 0) {
								playerBullets[i].spawn(player.x + 14,player.y - 5, 1);
								break;
							}
						}
					}
					for (int i = 0; i < playerBullets.length; i++) {
						playerBullets[i].update();
					}
				}
					break;
				case 2: {
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							// Every fifth tick, a burst of up to five bullets fills consecutive
							// free slots with frames 1, 2, 3, 4 and 0. If fewer than five slots
							// are free, shotCount carries the remainder into the next burst.
							if (GameScreen.tick % 5 == 0) {
								playerBullets[i].spawn(player.x + 13, player.y - 10, 2);
								shotCount++;
								playerBullets[i].frame = shotCount % 5;
								if (shotCount == 5) {
									shotCount = 0;
									break;
								}
							}
						}
					}
					for (int i = 0; i < playerBullets.length; i++) {
						playerBullets[i].update();
					}
				}
					break;
				case 3: {
					// 子弹样式 3
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							// Same scheme as weapon 2, but three bullets every even tick with
							// frames 1, 2 and 0.
							if (GameScreen.tick % 2 == 0) {
								playerBullets[i].spawn(player.x + 8, player.y, 3);
								shotCount++;
								playerBullets[i].frame = shotCount % 3;
								if (shotCount == 3) {
									shotCount = 0;
									break;
								}
							}
						}
					}
					for (int i = 0; i < playerBullets.length; i++) {
						playerBullets[i].update();
					}
				}
					break;
				case 4: {
					// 上下两层交替发射
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							// No tick gate, so two bullets go out every frame: one 5 px above the
							// player and one 11 px below.
							if (shotCount == 0) {
								playerBullets[i].spawn(player.x + 3,player.y - 5, 4);
							}

							else {
								playerBullets[i].spawn(player.x + 3,player.y + 11, 4);
							}
							shotCount++;
							if (shotCount >= 2) {
								shotCount = 0;
								break;
							}
						}
					}
					for (int i = 0; i < playerBullets.length; i++) {
						// Toggles the frame between 0 and 1 on every slot each frame, visible or
						// not.
						playerBullets[i].frame = (++playerBullets[i].frame) % 2;
						playerBullets[i].update();
					}
				}
					break;
				case 5: {
					// 子弹样式 5
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							playerBullets[i].spawn(player.x + 13, player.y, 5);
							break;
						}
					}
					boolean tracking = false;

					// Only enemies that lie wholly on screen, per inBounds, are tracked. The first
					// one found becomes the target for all visible bullets.
					for (int i = 0; i < enemies.length; i++) {
						if (enemies[i] != null && !enemies[i].inactive
								&& inBounds(enemies[i].x, enemies[i].y,enemies[i].getFrameWidth(), enemies[i]
										.getFrameHeight())) {
							tracking = true;
							homeBullets(enemies[i].x+ enemies[i].getFrameWidth()/ 2,enemies[i].y+ enemies[i].getFrameHeight() / 2,
									enemies[i]);
							break;
						}
					}
					// When homing ran this frame, the method returns before the normal bullet
					// update, so homeBullets is the only movement those bullets get.
					if (tracking)
						return;
					for (int i = 0; i < playerBullets.length; i++) {
						playerBullets[i].update();
					}
				}
					break;
				case 6: {
					for (int i = 0; i < playerBullets.length; i++) {
						if (!playerBullets[i].visible) {
							if (GameScreen.tick % 2 == 0) {
								playerBullets[i].spawn(player.x + 12, player.y - 10, 6);
								break;
							}
						}
					}
					for (int i = 0; i < playerBullets.length; i++) {
						playerBullets[i].update();
					}
				}
					break;
				}
			}
		}
	}

	/**
	 * For each active enemy, in order: it moves, player bullets are tested against it, body
	 * contact is tested, and then it may fire. Enemy bullets are moved after all enemies, and
	 * checkPlayerHit applies at most one bullet hit per frame.
	 */
	private final static void updateEnemies() {
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null && !enemies[i].inactive) {
				enemies[i].update();
				checkBulletHit(enemies[i]);
				checkContact(enemies[i]);

				// Regular fire only happens with no boss present and only when the enemy is wholly
				// on screen. Kinds 3 and 7, the boss kinds, fall to the default case here.
				if (bossMode == 0
						&& inBounds(enemies[i].x, enemies[i].y, enemies[i].getFrameWidth(), enemies[i]
								.getFrameHeight())) {
					switch (enemies[i].kind) {
					case 1:
						if (GameScreen.tick % 10 == 0) {
							fireEnemyBullet(enemies[i].x, enemies[i].y, 1);
						}
						break;
					case 2:
						if (GameScreen.tick % 10 == 0) {
							fireEnemyBullet(enemies[i].x, enemies[i].y, 1);
						}
						break;
					case 4:
						if (GameScreen.tick % 3 == 0) {
							fireEnemyBullet(enemies[i].x + 15, enemies[i].y + 7,3);
						}
						break;
					case 5:
						if (GameScreen.tick % 3 == 0) {
							fireEnemyBullet(enemies[i].x, enemies[i].y + 15,4);
						}
						break;
					case 6:
						if (GameScreen.tick % 6 == 0) {
							fireEnemyBullet(enemies[i].x, enemies[i].y - 5, 5);
						}
						break;
					default:
						break;
					}
				}
				// This check sits inside the enemy loop, so it runs once for each active enemy. It
				// always fires from enemies[0], the slot the boss waves use.
				if (GameScreen.tick % 2 == 0) {
					if (bossMode == 1) {
						fireEnemyBullet(enemies[0].x + 30, enemies[0].y + 15, 2);
					}
				}
				// Bullet type 6 leaves 29 px right of and 77 px below the boss origin on every
				// frame while bossMotion is not 1.
				if (bossMode == 2) {
					if (bossMotion != 1)
						fireEnemyBullet(enemies[0].x + 29, enemies[0].y + 77 , 6);
				}
			}

		}

		for (int i = 0; i < enemyBullets.length; i++) {
			if (enemyBullets[i] != null && enemyBullets[i].active) {
				enemyBullets[i].update();
			}
		}
		checkPlayerHit();
	}

	// ---------------------------------------------------------------------
	// 根据最新状态重绘整个游戏画面。
	// ---------------------------------------------------------------------
	private final static void renderGame() {
		drawBackground();
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				// Sprites are skipped once they are well off screen, but drawBlast runs for every
				// slot so an explosion can finish near the edges.
				if (enemies[i].x > -13 && enemies[i].x < 240 && enemies[i].y > -50
						&& enemies[i].y < 320) {
					enemies[i].draw(graphics);
				}
				enemies[i].drawBlast(graphics);
			}
		}
		if (pickup != null) {
			pickup.draw(graphics);
		}
		for (int i = 0; i < playerBullets.length; i++) {
			playerBullets[i].paint(graphics);
			playerBullets[i].paintEffect(graphics);
		}
		player.draw(graphics);

		for (int i = 0; i < enemyBullets.length; i++) {
			if (enemyBullets[i] != null) {
				enemyBullets[i].draw(graphics);
				enemyBullets[i].drawBlast(graphics);
			}
		}
		player.drawBlast(graphics);
		// This check runs on every paint, not in update. The fly-off speed of 5 px per frame
		// therefore follows the repaint rate, and the phase change also happens on the paint
		// thread.
		if (wave >= 14 && enemies[0].inactive) {
			bossMode = 0;// 首领已被击毁

			if (bossMode == 0) {
				inputEnabled = false;
				drawPhaseEnd();
				player.y -= 5;
				// The player must clear y -30, fully above the screen, before the next phase or
				// the menu starts.
				if (player.y <= -30 && phase == 1) {
					advanceToPhase2();
				} 
				else if (player.y <= -30 && phase == 2) {
					state = STATE_MENU;
					GameMenu.screen = 0;
					ImageAssets.loadMenuImages();
					stopMusic();
					inputEnabled = true;
				}
			}
		}
		drawHud();
		// The remaining-missile display is drawn only once at least one missile has been earned.
		if (missile.total>0) missile.paintLife(graphics);
		missile.paint(graphics);
		drawScore();
	}

	public final void render() {
		// When the transition object's paint returns true, the scene is not redrawn into the
		// buffer this frame.
		if (transition.paint(graphics)) {
			return;
		}
		graphics.setColor(0);
		// The clip is reset to the full buffer because helpers such as drawHud, drawFade and
		// drawPhaseEnd leave narrow clips behind.
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		switch (state) {
		case STATE_INTRO:
			drawIntro(graphics);
			break;
		case STATE_MENU:
			GameMenu.paint(graphics);
			break;
		case STATE_GAME:
			renderGame();
			break;
		case STATE_PAUSE:
			renderGame();
			// Death forces pauseState 1. That makes the exit text and counter below appear as
			// well, and update's countdown then returns to the menu.
			if (player.dead) {
				drawGameOver();
				drawCounterStrip();

				//游戏中返回主菜单
				if (pauseState != 1) pauseState = 1;
			}

			if (pauseState==2)
			{
				// 255 is pure blue in 0xRRGGBB.
				graphics.setColor(255);
				graphics.setClip(0, 0, 240, 320);
				graphics.drawString("暂停...", (240-font.stringWidth("暂停..."))/2, 80, 0);
			}
			if (pauseState==1)
			{
				graphics.setColor(255);
				graphics.setClip(0, 0, 240, 320);
				graphics.drawString("正在退出菜单界面...", (240-font.stringWidth("正在退出菜单界面..."))/2, 200, 0);
				drawCounterStrip();
			}
			break;
		case STATE_LOADING:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(0xFF0000);
			// The number counts paints made while the loading state lasts.
			graphics.drawString("加载中..." + loadingCount,
					(240 - font.stringWidth("加载中..." + loadingCount)) >> 1, 160, 0);
			loadingCount++;
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------------
	// 统一更新画布图像。
	// ---------------------------------------------------------------------
	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		// render draws into the offscreen buffer through the static graphics, not through the
		// Graphics passed in, and the finished buffer is then copied to the screen in one step.
		render();
		graphics.drawImage(this.buffer, 0, 0, 0);
	}

	// ---------------------------------------------------------------------
	// 根据当前场景转发按下的按键。
	// ---------------------------------------------------------------------
	public final void keyPressed(int keyCode) {
		// The transition object gets each key first and can consume it.
		if (transition.handleKey(keyCode)) {
			return;
		}
		// Blocks every key during the phase-end fly-off, including the pause keys.
		if (!inputEnabled) return;
		keyState = 0x111111;
		lastKey = keyCode;
		switch (state) {
		case STATE_INTRO:
			break;
		case STATE_MENU:
			GameMenu.handleKey(keyCode);
			break;
		case STATE_GAME:
			Player2.pressKey(keyCode);
			switch (keyCode) {
			case -7://右软键
				state = STATE_PAUSE;
				pauseState = 1;
				stopMusic();
				break;
			case -6:
				state = STATE_PAUSE;
				pauseState = 2;
				stopMusic();
				break;
			case -5://中心（开火）
			case '5'://数字5（开火）
				// The missile starts centred horizontally on the player: player centre minus half
				// the missile width.
				missile.fire((player.x+player.getFrameWidth()/2-missile.frameWidth/2),player.y);
				break;
			default:
				break;
			}
			break;
		case STATE_PAUSE:
			switch (keyCode) {
			// Resuming works only while the player is alive. It also cancels a return to the menu
			// that is counting down, as long as the key arrives before exitProgress reaches 10.
			case -7: //继续游戏
				{
					if (!player.dead){
						exitProgress = 0;
						state = STATE_GAME;
						// playMusic repeats the soundMode check itself.
						if(GameMenu.soundMode==1)playMusic();
					}
					break;
				}
			case -6: //继续游戏
				{
					if (!player.dead) {
						exitProgress = 0;
						state = STATE_GAME;
						if(GameMenu.soundMode==1)playMusic();
					}
					break;
				}
			}
			break;
		}
	}

	// ---------------------------------------------------------------------
	// 松开按键。
	// ---------------------------------------------------------------------
	public final void keyReleased(int keyCode) {
		// Neither the transition object nor inputEnabled gates releases, so a release always
		// reaches Player2 during play.
		keyState = 0x111110;
		lastKey = keyCode;
		switch (state) {
		case STATE_INTRO:
		case STATE_MENU:
			break;
		case STATE_GAME:
			Player2.releaseKey(keyCode);
			break;
		}
	}

	// ---------------------------------------------------------------------
	// 开场动画：依次淡入淡出两张标志图，然后进入主菜单。
	// ---------------------------------------------------------------------
	private final static void drawIntro(Graphics graphics) {
		if (introPhase == 1) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, 240, 320);
			if (GameScreen.tick < 10) {
				drawFade(240, 320, 10, ImageAssets.logo1, graphics, 1);
			} else if (GameScreen.tick < 20) {
				drawFade(240, 320, 10, ImageAssets.logo1, graphics, 3);
			} else if (GameScreen.tick < 30) {
				drawFade(240, 320, 10, ImageAssets.logo1, graphics, 2);
			} else {
				// Each stage lasts exactly ten paints, so transitionStep climbs to 10 and falls
				// back to 0. The second logo therefore starts its fade from an empty stripe.
				introPhase = 2;
				GameScreen.tick = 0;
			}
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			if (GameScreen.tick < 10) {
				drawFade(240, 320, 10, ImageAssets.logo2, graphics, 1);
			} else if (GameScreen.tick < 20) {
				drawFade(240, 320, 10, ImageAssets.logo2, graphics, 3);
			} else if (GameScreen.tick < 30) {
				drawFade(240, 320, 10, ImageAssets.logo2, graphics, 2);
			} else {
				ImageAssets.unloadLogos();
				ImageAssets.loadMenuImages();
				GameScreen.state = STATE_MENU;
				GameScreen.tick = 0;
			}
		}
		GameScreen.tick++;
	}

	/**
	 * Draws the image through columnWidth-wide stripes, clipping each stripe to its first
	 * transitionStep pixels. With step 4 and width 10, pixels 0 to 3, 10 to 13 and so on are
	 * shown; with step 0 nothing is.
	 */
	private final static void drawFade(int width, int height, int columnWidth,
			Image image, Graphics graphics, int mode) {
		switch (mode) {
		case 1:
			for (int column = 0; column < width; column += columnWidth) {
				graphics.setClip(column, 0, transitionStep, height);
				graphics.drawImage(image, width / 2 - image.getWidth() / 2,
						height / 2 - image.getHeight() / 2, 0);
			}
			// Mode 1 stops growing once a stripe is fully open, and mode 2 below stops shrinking
			// at 0.
			if (transitionStep >= columnWidth)
				return;
			++transitionStep;
			break;
		case 2:
			for (int column = 0; column < width; column += columnWidth) {
				graphics.setClip(column, 0, transitionStep, height);
				graphics.drawImage(image, width / 2 - image.getWidth() / 2,
						height / 2 - image.getHeight() / 2, 0);
			}
			if (transitionStep <= 0)
				return;
			--transitionStep;
			break;
		case 3:
			graphics.setClip(0, 0, width, height);
			graphics.drawImage(image, width / 2 - image.getWidth() / 2, height
					/ 2 - image.getHeight() / 2, 0);
			break;
		}
	}

	// ---------------------------------------------------------------------
	// 两张地图循环滚动，自然拼成无限关卡画面。
	// ---------------------------------------------------------------------
	public final static void scrollBackground() {
		scrollY += scrollSpeed;
		scrollY %= 320;
	}

	/**
	 * Two copies of the phase map are stacked 320 px apart around scrollY, so together they cover
	 * the full screen height at any offset.
	 */
	public final static void drawBackground() {
		switch (phase) {
		case 1:
			GameScreen.graphics.drawImage(ImageAssets.map1, 0,
					GameScreen.scrollY - 320, 0);
			GameScreen.graphics.drawImage(ImageAssets.map1, 0,
					GameScreen.scrollY, 0);
			break;
		case 2:
			GameScreen.graphics.drawImage(ImageAssets.map2, 0,
					GameScreen.scrollY - 320, 0);
			GameScreen.graphics.drawImage(ImageAssets.map2, 0,
					GameScreen.scrollY, 0);
			break;
		}
	}

	public final static void drawHud() {
		// 绘制血槽
		graphics.setClip(2, 1, 93 , 20);
		graphics.drawImage(ImageAssets.blood1, 2, 1, 0);

		// The fill bar is 66 px at full health and scales linearly. Health 50 clips it to 33 px.
		graphics.setClip(24, 6, 66 * player.health / 100, 7);
		graphics.drawImage(ImageAssets.blood2, 24, 6, 0);
	}

	// ---------------------------------------------------------------------
	// 在敌人子弹池中取空位，发射一枚瞄准玩家的子弹。
	// ---------------------------------------------------------------------
	public final static void fireEnemyBullet(int x, int y, int type) {
		// Uses the first slot that is either empty, creating a Bullet, or holds an inactive
		// bullet. When all 25 are active, the shot is dropped without notice.
		int idx;
		for (idx = 0; idx < enemyBullets.length; idx++) {
			if (enemyBullets[idx] == null) {
				enemyBullets[idx] = new Bullet();
				enemyBullets[idx].fire(x + 10, y, player.x + player.getFrameWidth() / 2,
						player.y + 10, type);
				return;
			}
			if (enemyBullets[idx].active == false) {
				enemyBullets[idx].fire(x + 10, y, player.x + player.getFrameWidth() / 2,
						player.y + 10, type);
				return;
			}
		}
	}

	/**
	 * Box overlap with strict inequalities. The first overlapping bullet is consumed, its position
	 * is kept for the hit effect, and the enemy takes one hit; the method then returns, so at most
	 * one player bullet lands on a given enemy per frame.
	 */
	public final static boolean checkBulletHit(EnemySprite ship) {
		for (int i = 0; i < playerBullets.length; i++) {
			if (playerBullets[i].visible && !ship.inactive
					&& playerBullets[i].y < ship.y + ship.getFrameHeight()
					&& playerBullets[i].y + playerBullets[i].getHeight() > ship.y
					&& playerBullets[i].x < ship.x + ship.getFrameWidth()
					&& playerBullets[i].x + playerBullets[i].getWidth() > ship.x) {
				playerBullets[i].effectX = playerBullets[i].x;
				playerBullets[i].effectY = playerBullets[i].y;
				playerBullets[i].visible = false;
				playerBullets[i].animating = true;
				damageEnemy(ship);
				// With weapon 4, every player bullet above the hitting one, in any column, is also
				// hidden.
				if (player.weapon == 4) {
					for (int j = 0; j < playerBullets.length; j++) {
						if (playerBullets[j].y < playerBullets[i].y) {
							playerBullets[j].visible = false;
						}
					}
					return true;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Damage follows the weapon the player holds now, not the bullet that hit. With weapon 1 a
	 * 100-health diver goes 100, 60, 20, -20 and dies on the third hit.
	 */
	public final static void damageEnemy(EnemySprite ship) {
		if (ship.inactive)
			return;
		switch (player.weapon) {
		case 1:
			ship.health -= 40;
			break;
		case 2:
			ship.health -= 50;
			break;
		case 3:
			ship.health -= 60;
			break;
		case 4:
			ship.health -= 70;
			break;
		case 5:// 子弹样式5
			ship.health -= 55;
			break;
		case 6:
			ship.health -= 65;
			break;
		}
		// A kill scores 10 and restores 2 health if the player is below 100, so health can reach
		// 101.
		if (ship.health <= 0) {
			ship.inactive = true;
			ship.exploding = true;
			score += 10;
			if (player.health < 100) {
				player.health += 2;
			}
		}
	}

	/**
	 * Kinds 1 to 6 all cost 3 health for each frame of contact. Any other kind, such as the kind 7
	 * boss, costs nothing.
	 */
	public final static void damagePlayerByEnemy(EnemySprite ship) {
		switch (ship.kind) {
		case 1:
			player.health -= 3;
			break;
		case 2:
			player.health -= 3;
			break;
		case 3:
			player.health -= 3;
			break;
		case 4:
			player.health -= 3;
			break;
		case 5:
			player.health -= 3;
			break;
		case 6:
			player.health -= 3;
			break;
		}
	}

	/**
	 * Cost by bullet type, from 3 for type 1 up to 15 for type 6, the final boss's bullet.
	 */
	public final static void damagePlayerByBullet(Bullet bullet) {
		switch (bullet.type) {
		case 1:
			player.health -= 3;
			break;
		case 2:
			player.health -= 5;
			break;
		case 3:
			player.health -= 6;
			break;
		case 4:
			player.health -= 8;
			break;
		case 5:
			player.health -= 11;
			break;
		case 6:
			player.health -= 15;
			break;
		}
	}

	public final static void checkContact(EnemySprite ship) {
		if (ship.inactive)
			return;
		if (player.dead)
			return;
		// The test fails when the boxes do not meet. Both boxes are trimmed by 10 px on each side
		// horizontally, and the player's and enemy's bottom edges are each trimmed by 10 px
		// vertically.
		if (player.x + 10 >= ship.x + ship.getFrameWidth() - 10
				|| player.x + player.getFrameWidth() - 10 <= ship.x + 10
				|| player.y >= ship.y + ship.getFrameHeight() - 10
				|| player.y + player.getFrameHeight() - 10 <= ship.y) {
		} else {
			player.hit = true;
			damagePlayerByEnemy(ship);
		}
	}

	/**
	 * The player's box is trimmed by 10 px on each side horizontally. Only the first hitting
	 * bullet is handled per call.
	 */
	public final static boolean checkPlayerHit() {
		for (int i = 0; i < enemyBullets.length; i++) {
			if (enemyBullets[i] != null
					&& enemyBullets[i].active
					&& !player.dead
					&& enemyBullets[i].x + enemyBullets[i].getFrameWidth() > player.x + 10
					&& enemyBullets[i].x < player.x + player.getFrameWidth() - 10
					&& enemyBullets[i].y + enemyBullets[i].getFrameHeight() > player.y
					&& enemyBullets[i].y < player.y + player.getFrameHeight()) {
				enemyBullets[i].blastX = enemyBullets[i].x;
				enemyBullets[i].blastY = enemyBullets[i].y;
				enemyBullets[i].active = false;
				enemyBullets[i].exploding = true;
				damagePlayerByBullet(enemyBullets[i]);
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the box lies strictly inside 240x320 without touching an edge. A ship at x 0,
	 * or one still partly above the top, does not count.
	 */
	public final static boolean inBounds(int x, int y, int w, int h) {
		if (x <= 0 || x + w >= 240 || y <= 0 || y + h >= 320) {
			return false;
		}
		return true;
	}

	/**
	 * Moves each visible player bullet 20 px toward the target. computeStep returns a vector
	 * pointing from the target back to the source, which is why it is subtracted.
	 */
	public final static void homeBullets(int targetX, int targetY, EnemySprite enemy) {
		for (int i = 0; i < playerBullets.length; i++) {
			if (playerBullets[i].visible) {
				int[] step = computeStep(20, playerBullets[i].x, targetX, playerBullets[i].y, targetY);
				playerBullets[i].x -= step[0];
				playerBullets[i].y -= step[1];


				// The horizontal off-screen test runs only when the target's x differs from the
				// bullet's. The vertical test below runs only when the target lies below the
				// bullet.
				if (targetX < playerBullets[i].x) {
					if (playerBullets[i].x < -10 || playerBullets[i].x > 240) {
						playerBullets[i].visible = false;
					}
				}

				else if (targetX > playerBullets[i].x) {
					if (playerBullets[i].x < -10 || playerBullets[i].x > 240) {
						playerBullets[i].visible = false;
					}
				}
				if (targetY > playerBullets[i].y) {
					if (playerBullets[i].y < -10 || playerBullets[i].y > 320) {
						playerBullets[i].visible = false;
					}
				}
			}
		}
	}

	/**
	 * Uses the same 10 px horizontal trim on the player as checkPlayerHit. A pickup hides every
	 * player bullet, grants weapon column+1 and adds one missile, up to 6.
	 */
	public final static void checkPickup(int pickupX, int pickupY, int pickupW, int pickupH) {
		if (pickupX + pickupW > player.x + 10
				&& pickupX < player.x + player.getFrameWidth() - 10
				&& pickupY + pickupH > player.y
				&& pickupY < player.y + player.getFrameHeight()) {
			for (int i = 0; i < playerBullets.length; i++) {
				playerBullets[i].visible = false;
			}
			if (pickup.column == 3) {
				for (int i = 0; i < playerBullets.length; i++) {
					// Column 3 grants weapon 4, whose frame toggling expects every bullet to start
					// from frame 0.
					playerBullets[i].frame = 0;
				}
			}
			player.weapon = pickup.column + 1;
			pickup.visible = false;
			pickup.timer = 0;
			if (missile.total<6)
			{
				missile.total++;
				missile.remaining++;
			}
		}
	}

	/**
	 * Death moves the game to the pause state. There render forces pauseState 1, keyPressed
	 * refuses to resume, and update counts down to the menu.
	 */
	private final static void checkGameOver() {
		if (player != null && player.health <= 0) {
			player.dead = true;
			GameScreen.state = STATE_PAUSE;
		}
	}

	/**
	 * While above the top edge, the boss descends 5 px per call. After that it bounces inside x
	 * 0..240 minus its width and y 0..120 minus its height. A step is reversed only after the
	 * move, so it can overshoot a wall by up to one step before turning back.
	 */
	public final static void moveBoss() {
		if (enemies[0].y < 0) {
			enemies[0].y += 5;
			return;
		}
		enemies[0].x += bossDx;
		enemies[0].y += bossDy;
		if (enemies[0].x < 0 || enemies[0].x > 240 - enemies[0].getFrameWidth()) {
			bossDx = -bossDx;
		}
		if (enemies[0].y < 0 || enemies[0].y > 120 - enemies[0].getFrameHeight()) {
			bossDy = -bossDy;
		}
	}

	public final static void fireRandomEnemyBullet() {
		// Origin x 0..165 and y -99..0, with bullet type 6. fireEnemyBullet adds 10 to x.
		fireEnemyBullet((random.nextInt() >>> 1) % 166,-((random.nextInt() >>> 1) % 100), 6);
	}

	private final static void drawPhaseEnd() {
		graphics.setColor(0xFFFFFF);
		graphics.setClip(0, 0, 240, 320);
		// renderGame has already drawn the scene, so filling white on even ticks only makes the
		// screen flash.
		if (GameScreen.tick % 2 == 0) {
			graphics.fillRect(0, 0, 240, 320);
		}
		// Both end screens clip to the top half of the image's box. drawGameOver draws the
		// image half its height higher, so the same window shows the lower half instead.
		graphics.setClip((240 - ImageAssets.over.getWidth()) / 2,(320 - ImageAssets.over.getHeight()) / 2,ImageAssets.over.getWidth(),
				ImageAssets.over.getHeight() / 2);
		graphics.drawImage(ImageAssets.over, (240 - ImageAssets.over.getWidth()) / 2,(320 - ImageAssets.over.getHeight()) / 2, 0);
	}

	private static void drawGameOver() {
		graphics.setColor(0xFFFFFF);
		graphics.setClip(0, 0, 240, 320);
		if (GameScreen.tick % 2 == 0) {
			graphics.fillRect(0, 0, 240, 320);
		}
		graphics.setClip((240 - ImageAssets.over.getWidth()) / 2,(320 - ImageAssets.over.getHeight()) / 2,ImageAssets.over.getWidth(),
				ImageAssets.over.getHeight() / 2);
		graphics.drawImage(ImageAssets.over, (240 - ImageAssets.over.getWidth()) / 2,(320 - ImageAssets.over.getHeight()) / 2 - ImageAssets.over.getHeight()/2, 0);
	}

	private final static void drawCounterStrip() {
		// numberBig is cut into ten equal cells side by side. The clip shows one cell, centred at
		// y 260.
		final int glyphWidth = ImageAssets.numberBig.getWidth() / 10;
		final int glyphHeight = ImageAssets.numberBig.getHeight();
		// Shift has lower precedence than minus, so this is (240 - glyphWidth) / 2.
		graphics.setClip(240 - glyphWidth >> 1, 260, glyphWidth,
				glyphHeight);
		// Shifts the strip so that cell 10 - exitProgress falls in the window. At exitProgress 0
		// the window lies just past the strip's end and is empty; at 1 it shows cell 9, and at 10
		// it shows cell 0.
		graphics.drawImage(ImageAssets.numberBig, (240 - glyphWidth >> 1)
				+ glyphWidth * exitProgress - glyphWidth * 10, 260, 0);
	}

	private final static void drawScore()
	{
		graphics.setColor(0xFFFFFF);
		graphics.setClip(0, 0, 240, 320);
		// Drawn in white one pixel to the left, then in red on top, giving the score a shadow.
		graphics.drawString("得分:" + score, 99, 10, 0);
		graphics.setColor(0xFF1545);
		graphics.drawString("得分:" + score, 100, 10, 0);
	}

	// ---------------------------------------------------------------------
	// 第一阶段结束后重置玩家状态，进入第二阶段。
	// ---------------------------------------------------------------------
	private final static void advanceToPhase2() {
		inputEnabled = true;
		phase = 2;
		GameScreen.tick = 0;
		spawnTimer = 0;
		wave = 1;
		player.health = 100;
		player.x = 100;
		player.y = 220;
		pickup.visible = false;
		pickup.timer = 0;
		spawnWave();
	}

	/**
	 * Every active enemy bullet is turned into an explosion, and every active enemy loses 100
	 * health. Enemies at or below 0 die for 10 points each, without the health refill that
	 * damageEnemy gives.
	 */
	public final static void killAllEnemies() {
		for (int i = 0; i < enemyBullets.length; i++) {
			if (enemyBullets[i] != null&& enemyBullets[i].active) {
				enemyBullets[i].blastX = enemyBullets[i].x;
				enemyBullets[i].blastY = enemyBullets[i].y;
				enemyBullets[i].active = false;
				enemyBullets[i].exploding = true;
			}
		}
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null && !enemies[i].inactive) {
				enemies[i].health -= 100;
				if (enemies[i].health <= 0) {
					enemies[i].inactive = true;
					enemies[i].exploding = true;
					score+=10;
				}
			}
		}
	}

	public final static void loadMusic() {
		// The MIDI resource is opened once through the MIDlet's class.
		if (musicStream == null) {
			musicStream = MainMIDlet.instance.getClass().getResourceAsStream(
					"/audio/titleTune.mid");
		}
		try {
			if (bgm != null)
				return;
			// If creating the player fails, bgm stays null, and playMusic and stopMusic then do
			// nothing.
			bgm = Manager.createPlayer(musicStream, "audio/midi");
			bgm.setLoopCount(-1); // Loop indefinitely
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final static void playMusic() {
		try {
			// Music starts only when soundMode is 1 and the player could be created.
			if (GameMenu.soundMode != 1 || bgm == null)return;
			bgm.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final static void stopMusic() {
		try {
			// In MMAPI, stop pauses playback, and a later start resumes from that point.
			if (bgm != null) bgm.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	// 主线程：负责 ~12 FPS 的更新与绘制节奏。
	public final void run() {
		while (this.running) {
			long startTime = System.currentTimeMillis();
			update();
			long endTime = System.currentTimeMillis();
			try {
				// The frame period is at least 80 ms. If update takes 30 ms, the thread sleeps 50
				// ms; if update takes longer than 80 ms, it still sleeps 1 ms.
				long sleep = 80L - (endTime - startTime);
				if (sleep < 1L)
					sleep = 1L;
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// repaint only queues a paint. The UI thread later runs paint and the key handlers,
			// and they touch the same static state as update.
			repaint();
		}
	}

	// 辅助函数：整数平方根，用于追踪子弹的方向计算。
	public final static int isqrt(int value) {
		if (value == 0)
			return 0;
		int a = 1;
		// Binary search for the integer root between 1 and value / 2 inclusive. Example: 10 returns
		// 3, 9 returns exactly 3 and 4 returns 2.
		int b = (value >> 1) + 1;
		while (a + 1 < b) {
			int mid = (a + b) >> 1;
			if (mid * mid < value) {
				a = mid;
				continue;
			}
			if (mid * mid == value)
				return mid;
			b = mid;
		}
		return a;
	}

	/**
	 * Returns the vector from (dx, dy) to (sx, sy) scaled to the given length, using fixed point
	 * with 10 fraction bits. Source (0, 0) and target (30, 40) give length 50 and result (-12,
	 * -16). Subtracting that from the source moves it 20 px toward the target.
	 */
	public final static int[] computeStep(int distance, int sx,
			int dx, int sy, int dy) {
		int[] result = new int[2];
		int xDiff = sx - dx;
		int yDiff = sy - dy;
		int lengthSquared = xDiff * xDiff + yDiff * yDiff;
		int length = isqrt(lengthSquared);
		// A source already at the target would divide by zero. Length 1 instead yields a zero
		// step.
		if (length <= 0)
			length = 1;
		int scaledAngleX = (xDiff << 10) / length;
		int scaledAngleY = (yDiff << 10) / length;
		// An arithmetic shift rounds negative values down. For example, -12280 >> 10 is -12, not
		// -11.
		result[0] = (scaledAngleX * distance) >> 10;
		result[1] = (scaledAngleY * distance) >> 10;
		return result;
	}
}
