/*
 * Checks start-up and every page of the main menu against one emulator started for the class,
 * reading GameMenu's static fields after each key press. The menu's choice and page carry over
 * from test to test. Each test therefore first moves to a known item or opens its page through
 * Emu.open, and leaves with the right soft key back to page 0.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start, the main menu and its settings, help and about pages. */
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
	}

	@Test
	public void startShowsBothLogosThenTheMenu() {
		// Intro phases 1 and 2 are the two logos; by the time the menu shows, the first logo's
		// image has been released and the splash loaded.
		assertEquals(Arrays.asList((Object) (byte) 1, (byte) 2), Emu.introPhases);
		assertEquals(GameScreen.STATE_MENU, GameScreen.state);
		assertEquals(0, GameMenu.screen);
		assertNull(ImageAssets.logo1);
		assertNotNull(ImageAssets.splash);
	}

	@Test
	public void menuMovesOverFiveItemsAndWraps() {
		while (Emu.choice() != 0) Emu.press(-2);
		// From item 0, -1, 52, 50 and -3 step back and -2, 54, 56 and -4 step forward, each
		// wrapping between items 0 and 4.
		int[] keys = {-1, -2, 52, 54, 56, 50, -3, -4, -2, -2, -2, -2, -2};
		int[] choices = {4, 0, 4, 0, 1, 0, 4, 0, 1, 2, 3, 4, 0};
		for (int i = 0; i < keys.length; i++) {
			Emu.press(keys[i]);
			assertEquals("after key " + keys[i], choices[i], Emu.choice());
		}
		Emu.press(-2);
		Emu.press(53);
		assertEquals(2, GameMenu.screen);
		Emu.press(-7);
		// The choice is still item 1, so -6 on the menu selects settings again.
		Emu.press(-6);
		assertEquals(2, GameMenu.screen);
		Emu.press(-7);
		assertEquals(0, GameMenu.screen);
	}

	@Test
	public void settingsToggleTheSound() {
		Emu.open(1);
		assertEquals(2, GameMenu.screen);
		assertEquals(1, GameMenu.soundMode);
		Emu.press(-5);
		// Each of -5, 53 and -6 flips the sound between 1 and 2.
		assertEquals(2, GameMenu.soundMode);
		Emu.press(53);
		assertEquals(1, GameMenu.soundMode);
		Emu.press(-6);
		assertEquals(2, GameMenu.soundMode);
		Emu.press(-6);
		Emu.press(-7);
		assertEquals(0, GameMenu.screen);
		assertEquals(1, GameMenu.soundMode);
	}

	@Test
	public void helpShowsTheWrappedTextAndScrolls() throws Exception {
		Emu.open(2);
		assertEquals(3, GameMenu.screen);
		String[] lines = GameMenu.lines;
		// The byte-order mark and the \r of each line end are dropped; a tab is a blank row.
		assertEquals("游戏帮助", lines[0]);
		assertEquals("\t", lines[1]);
		for (int i = 0; i < lines.length; i++) {
			// Text is wrapped to at most 210 px of the default font.
			assertTrue(lines[i], Font.getDefaultFont().stringWidth(lines[i]) <= 210);
		}
		Emu.waitFor(() -> GameMenu.visibleCount > 0, 2000);
		assertTrue(lines.length > GameMenu.visibleCount);

		// Drag mode: a held key slides the text a line at a time.
		assertEquals(0, GameMenu.pointerMode);
		Emu.press(-2);
		// A single press in drag mode does not move the text.
		assertEquals(0, GameMenu.scrollOffset);
		Emu.screen.keyPressed(-2);
		Emu.waitFor(() -> GameMenu.scrollOffset == 1, 3000);
		Emu.screen.keyReleased(-2);

		// Page mode: each key scrolls one line, wrapping at both ends.
		Emu.press(48);
		assertEquals(1, GameMenu.pointerMode);
		assertEquals(0, GameMenu.dragOffset);
		int offset = GameMenu.scrollOffset;
		Emu.press(56);
		assertEquals(offset + 1, GameMenu.scrollOffset);
		Emu.press(-1);
		Emu.press(50);
		// Starting from offset 1 after the drag, 56 goes to 2, -1 back to 1 and 50 to 0.
		assertEquals(offset - 1, GameMenu.scrollOffset);
		Emu.press(-1);
		// Up at the top jumps to the last full page, and down from there goes back to 0.
		assertEquals(lines.length - GameMenu.visibleCount, GameMenu.scrollOffset);
		Emu.press(-2);
		assertEquals(0, GameMenu.scrollOffset);

		Emu.press(49);
		assertEquals(3, GameMenu.scrollSpeed);
		Emu.press(51);
		Emu.press(51);
		Emu.press(51);
		// Three presses of 51 take the speed from 3 to 1.
		assertEquals(1, GameMenu.scrollSpeed);
		Emu.press(48);
		Emu.press(-7);
		assertEquals(0, GameMenu.screen);
	}

	@Test
	public void aboutShowsItsText() {
		Emu.open(3);
		assertEquals(4, GameMenu.screen);
		assertEquals("关于", GameMenu.lines[0]);
		assertEquals(0, GameMenu.scrollOffset);
		// -2 leaves the about page open.
		Emu.press(-2);
		assertEquals(4, GameMenu.screen);
		Emu.press(-7);
		assertEquals(0, GameMenu.screen);
	}
}
