import static org.junit.Assert.*;

import org.junit.Test;

/** Rules that the shots rest on, without the emulator. */
public class RulesTest {
	@Test
	public void aimingStepsTowardTheTarget() {
		assertEquals(3, GameScreen.isqrt(10));
		assertEquals(3, GameScreen.isqrt(9));
		assertEquals(0, GameScreen.isqrt(0));
		assertArrayEquals(new int[] {11, 15}, GameScreen.computeStep(20, 60, 0, 80, 0));
		assertArrayEquals(new int[] {0, 0}, GameScreen.computeStep(20, 5, 5, 7, 7));
	}

	@Test
	public void spreadShotsLeaveAtTheScreenSides() {
		// Type 2 has five directions; up-right, like the rest, goes on to the 240 px side.
		Obstacle shot = new Obstacle();
		shot.frame = 4;
		shot.spawn(200, 200, 2);
		shot.update();
		shot.update();
		assertEquals(230, shot.x);
		assertTrue(shot.visible);
		shot.update();
		assertFalse(shot.visible);

		shot.frame = 0;
		shot.spawn(0, 200, 2);
		shot.update();
		assertFalse(shot.visible);
	}
}
