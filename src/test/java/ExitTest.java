import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit page; it ends the MIDlet, so it has a JVM of its own. */
public class ExitTest {
	@Test
	public void exitAsksFirstThenEndsTheMidlet() throws Exception {
		Emu.start();
		Emu.open(4);
		assertEquals(5, GameMenu.screen);
		Emu.press(-5);
		assertEquals(5, GameMenu.screen);
		Emu.press(-7);
		assertEquals(0, GameMenu.screen);

		Emu.open(4);
		assertNotNull(MIDletBridge.getMIDletContext(MainMIDlet.instance));
		Emu.press(-6);
		assertNull(MIDletBridge.getMIDletContext(MainMIDlet.instance));
		assertNull(ImageAssets.splash);
	}
}
