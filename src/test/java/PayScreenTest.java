/*
 * Checks that "start game" stays locked while SMS sends fail and unlocks once enough of them go
 * through. Both tests share one emulator and the stored pay state, so the names are sorted to run
 * the failing case first. The paying test deletes the stored mark at its end, so a later run
 * starts unpaid again.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The SMS purchase check in front of "start game". The unpaid case runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayScreenTest {
	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
	}

	@Test
	public void sendFailureLeavesTheGameLocked() throws Exception {
		Emu.open(0);
		String text = Emu.payText();
		// 4 yuan is two messages at 2 yuan each.
		assertTrue(text, text.contains("只需4元，发送短信秘籍2条(2元/条"));
		assertTrue(text, text.contains("已发0条短信"));
		// The pay screen takes every key.
		Emu.press(-2);
		// On the menu, -2 would move the choice, but the open pay screen takes the key instead.
		assertEquals(0, Emu.choice());

		// MicroEmulator's SMS connection sends nothing: the send fails.
		Emu.press(-6);
		Emu.waitFor(() -> Emu.payText().contains("短信发送失败"), 5000);
		assertEquals(0, PayScreen.sentCount);
		assertFalse(PayScreen.paid);
		assertFalse(PayScreen.checkPayState());

		Emu.press(-7);
		assertNull(Emu.payText());
		assertEquals(GameScreen.STATE_MENU, GameScreen.state);
		Emu.open(0);
		assertNotNull(Emu.payText());
		Thread.sleep(300);
		assertEquals(GameScreen.STATE_MENU, GameScreen.state);
		Emu.press(-7);
	}

	@Test
	public void sendsThatGoThroughUnlockTheGame() throws Exception {
		Emu.AcceptingSms sms = Emu.pay();
		assertEquals(PayScreen.needSendCount, sms.sent.size());
		assertTrue(sms.sent.get(0).startsWith("sms://"));
		assertTrue(PayScreen.checkPayState());
		assertNull(Emu.payText());

		Emu.open(0);
		Emu.waitFor(() -> GameScreen.state == GameScreen.STATE_GAME, 5000);
		assertFalse(PayScreen.paid);
		assertEquals(0, PayScreen.sentCount);
		RecordStore.deleteRecordStore("界面收费");
	}
}
