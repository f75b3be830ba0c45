/*
 * Plays the game through the emulator after paying once for the class. Each test starts from a
 * fresh game with no enemies, then drives it both by key presses and by writing GameScreen's
 * static fields directly. The game runs on its own thread, so checks poll with Emu.waitFor instead
 * of asserting straight after a press. Static state is shared by all tests in the JVM, so a test
 * that changes a setting puts it back.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game itself, reached as a player reaches it: through the paid "start game". */
public class GameTest {
	@BeforeClass
	public static void pay() throws Exception {
		Emu.start();
		// Without payment, "start game" opens the pay screen instead of the game.
		Emu.pay();
	}

	@Before
	public void newGame() throws Exception {
		Emu.newGame();
		// Clearing keeps the ship's health and the enemy slots predictable for each test.
		Emu.clearEnemies();
	}

	@Test
	public void shipMovesStopsAtTheEdgesAndShootsEnemiesDown() throws Exception {
		final Player2 ship = GameScreen.player;
		// The ship may go 10 px past either side: x stops at 240 minus its frame width plus 10 on
		// the right and at -10 on the left.
		final int right = 240 - ship.getFrameWidth() + 10;
		int[][] moves = {{-1, 0}, {56, 320 - ImageAssets.player.getHeight()}, {-4, right}, {52, -10}};
		for (int i = 0; i < moves.length; i++) {
			final int[] move = moves[i];
			Emu.screen.keyPressed(move[0]);
			// The first two moves are vertical, so y is watched; the last two are horizontal, so x
			// is.
			Emu.waitFor(() -> (move[0] == -1 || move[0] == 56 ? ship.y : ship.x) == move[1], 8000);
			// Holding the key a while longer and checking again shows the ship stays at the edge.
			Thread.sleep(250);
			assertEquals(move[1], move[0] == -1 || move[0] == 56 ? ship.y : ship.x);
			Emu.screen.keyReleased(move[0]);
			Emu.clearEnemies();
		}

		// Weapon 1 fires straight up by itself.
		Emu.waitFor(() -> {
			for (int i = 0; i < GameScreen.playerBullets.length; i++) {
				if (GameScreen.playerBullets[i].visible && GameScreen.playerBullets[i].type == 1) return true;
			}
			return false;
		}, 2000);

		// Each hit takes 40; the third kills and scores 10.
		int score = GameScreen.score;
		final EnemySprite enemy = GameScreen.enemies[0];
		// Spawned over the ship's x so the upward fire hits it.
		enemy.spawn(ship.x + 4, 20, 5);
		Emu.waitFor(() -> enemy.health < 100, 3000);
		assertEquals(60, enemy.health);
		Emu.waitFor(() -> enemy.inactive, 3000);
		// 100 minus three hits of 40 leaves -20.
		assertEquals(-20, enemy.health);
		assertTrue(enemy.exploding);
		assertEquals(score + 10, GameScreen.score);
	}

	@Test
	public void missileClearsWeakEnemiesAndShots() throws Exception {
		final Missile missile = GameScreen.missile;
		assertEquals(6, missile.remaining);
		EnemySprite weak = GameScreen.enemies[1];
		EnemySprite strong = GameScreen.enemies[2];
		weak.spawn(200, -20, 1);
		strong.spawn(10, -20, 4);
		// A health of 1000 keeps the strong enemy alive through the missile.
		strong.health = 1000;
		GameScreen.fireEnemyBullet(50, 50, 1);
		Bullet shot = GameScreen.enemyBullets[0];
		assertTrue(shot.active);

		Emu.press(53);
		assertTrue(missile.active);
		assertEquals(5, missile.remaining);
		assertTrue(weak.inactive);
		// The missile takes 100 from an enemy it does not destroy.
		assertEquals(900, strong.health);
		assertFalse(shot.active);
		strong.inactive = true;

		// The HUD shows one icon, 12 px wide from x 20, for each missile left.
		Emu.waitFor(() -> !missile.active, 5000);
		// With five missiles left the icons span x 20 to 79, so x 79 has the icon colour and x 81
		// the HUD background.
		Emu.waitForPixel(20 + 12 * 5 - 1, 24, 0xffdc64);
		Emu.waitForPixel(20 + 12 * 5 + 1, 24, 0x0a283c);

		missile.remaining = 0;
		missile.total = 0;
		// With none left, -5 launches nothing and the count stays at 0.
		Emu.press(-5);
		assertFalse(missile.active);
		assertEquals(0, missile.remaining);
	}

	@Test
	public void pickupChangesTheWeaponAndAddsAMissileUpToSix() throws Exception {
		final Gun pickup = GameScreen.pickup;
		Missile missile = GameScreen.missile;
		assertFalse(pickup.visible);
		int[] before = {3, 6};
		// Three rises to four, but six is the cap and stays six.
		int[] after = {4, 6};
		for (int i = 0; i < before.length; i++) {
			missile.total = missile.remaining = before[i];
			// A timer of 19 makes the pickup appear within the wait.
			pickup.timer = 19;
			Emu.waitFor(() -> pickup.visible, 3000);
			Emu.waitFor(() -> {
				// The pickup moves on each tick, so it is put back over the ship on every poll
				// until it is taken.
				pickup.x = GameScreen.player.x + 5;
				pickup.y = GameScreen.player.y + 5;
				return !pickup.visible;
			}, 3000);
			assertEquals(pickup.column + 1, GameScreen.player.weapon);
			assertEquals(after[i], missile.total);
			assertEquals(after[i], missile.remaining);
		}
	}

	@Test
	public void softKeysPauseResumeAndQuit() throws Exception {
		Emu.press(-6);
		assertEquals(GameScreen.STATE_PAUSE, GameScreen.state);
		int y = GameScreen.player.y;
		// Holding up while paused must not move the ship.
		Emu.screen.keyPressed(-1);
		Thread.sleep(300);
		Emu.screen.keyReleased(-1);
		assertEquals(y, GameScreen.player.y);
		Emu.press(-6);
		assertEquals(GameScreen.STATE_GAME, GameScreen.state);
		Emu.press(-6);
		// On the pause screen the right soft key resumes instead of quitting.
		Emu.press(-7);
		assertEquals(GameScreen.STATE_GAME, GameScreen.state);

		Emu.press(-7);
		assertEquals(GameScreen.STATE_PAUSE, GameScreen.state);
		// Quitting shows a countdown: the pause state still holds after two seconds and gives way
		// to the menu within six more.
		Thread.sleep(2000);
		assertEquals(GameScreen.STATE_PAUSE, GameScreen.state);
		Emu.waitFor(() -> GameScreen.state == GameScreen.STATE_MENU, 6000);
		Emu.menuPainted();
		assertEquals(0, GameMenu.screen);
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
	}

	@Test
	public void shipDiesAtHealthZeroAndTheGameReturnsToTheMenu() throws Exception {
		// Setting health to zero directly lets the game's own death check run.
		GameScreen.player.health = 0;
		Emu.waitFor(() -> GameScreen.player.dead, 2000);
		assertEquals(GameScreen.STATE_PAUSE, GameScreen.state);
		Emu.press(-6);
		// Neither soft key leaves the death pause; the game returns to the menu by itself.
		Emu.press(-7);
		assertEquals(GameScreen.STATE_PAUSE, GameScreen.state);
		Emu.waitFor(() -> GameScreen.state == GameScreen.STATE_MENU, 8000);
		Emu.menuPainted();
		assertEquals(0, GameMenu.screen);
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
	}

	@Test
	public void bossesEndPhaseOneThenTheGame() throws Exception {
		for (int phase = 1; phase <= 2; phase++) {
			Emu.clearEnemies();
			if (phase == 1) {
				// A pause of two minutes (1500 ticks) early in the phase uses up none of its waves.
				Emu.press(-6);
				GameScreen.tick += 1500;
				Emu.press(-6);
			}
			// Jumping to wave 13 and forcing the spawn timer on each poll brings wave 14, the boss
			// wave, without playing the waves before it.
			GameScreen.wave = 13;
			Emu.waitFor(() -> {
				if (GameScreen.wave == 13) GameScreen.spawnTimer = 100;
				return GameScreen.wave == 14;
			}, 2000);
			EnemySprite boss = GameScreen.enemies[0];
			// Enemy slot 0 holds the boss: kind 3 in phase 1, kind 7 in phase 2.
			assertEquals(phase == 1 ? 3 : 7, boss.kind);
			assertEquals(phase, GameScreen.bossMode);
			GameScreen.player.health = 100;
			// At 50 health the boss falls to one missile, which takes 100.
			boss.health = 50;
			Emu.press(53);
			assertTrue(boss.inactive);
			// Input goes off after the boss falls and comes back once the game has moved on; after
			// phase 2 it has moved on to the menu.
			Emu.waitFor(() -> !GameScreen.inputEnabled, 2000);
			Emu.waitFor(() -> GameScreen.inputEnabled, 10000);
		}
		assertEquals(2, GameScreen.phase);
		assertEquals(GameScreen.STATE_MENU, GameScreen.state);
		Emu.menuPainted();
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
	}

	@Test
	public void musicPlaysInTheGameOnlyWithSoundOn() throws Exception {
		assertEquals(Player.STARTED, GameScreen.bgm.getState());
		Emu.press(-6);
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
		Emu.press(-6);
		assertEquals(Player.STARTED, GameScreen.bgm.getState());

		Emu.quit();
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
		Emu.open(1);
		// In settings, -5 turns the sound off (soundMode 2).
		Emu.press(-5);
		Emu.press(-7);
		Emu.newGame();
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
		Emu.press(-6);
		Emu.press(-6);
		assertNotEquals(Player.STARTED, GameScreen.bgm.getState());
		// The sound setting is static and outlives this test, so it is turned back on for the
		// tests after it.
		GameMenu.soundMode = 1;
	}
}
