import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Starts the real MIDlet in MicroEmulator inside the test JVM and drives GameScreen through its
 * keys, as the emulator does.
 */
public final class Emu {
	public static GameScreen screen;

	/** The intro phases seen while the MIDlet started. */
	public static final List<Object> introPhases = new ArrayList<Object>();

	public static void start() throws Exception {
		if (screen != null) return;
		Headless.main(new String[] {"--appclassloader", "system", "MainMIDlet"});
		screen = MainMIDlet.instance.gameCanvas;
		long end = System.currentTimeMillis() + 30000;
		while (GameScreen.state != GameScreen.STATE_MENU && System.currentTimeMillis() < end) {
			Object phase = get(GameScreen.class, "introPhase");
			if (GameScreen.state == GameScreen.STATE_INTRO && !introPhases.contains(phase)) introPhases.add(phase);
			Thread.sleep(5);
		}
	}

	public static void press(int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}

	public static Object get(Class<?> owner, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int choice() {
		return (Integer) get(GameMenu.class, "selectChoice");
	}

	/** Moves the main menu to the item and selects it. */
	public static void open(int item) {
		while (choice() != item) press(-2);
		press(-5);
	}

	/** The pay screen's text, or null while it is closed. */
	public static String payText() {
		String[] lines = (String[]) get(PayScreen.class, "lines");
		return lines == null ? null : String.join("", lines);
	}

	/** A phone's SMS connection that takes every message: only tests register it. */
	public static final class AcceptingSms extends ConnectorAdapter {
		public final List<String> sent = new ArrayList<String>();

		public Connection open(final String name, int mode, boolean timeouts) {
			return new MessageConnection() {
				public Message newMessage(String type) {
					return new Sms();
				}

				public Message newMessage(String type, String address) {
					return new Sms();
				}

				public void send(Message msg) {
					sent.add(name + " " + ((Sms) msg).text);
				}

				public int numberOfSegments(Message msg) {
					return 1;
				}

				public Message receive() {
					return null;
				}

				public void setMessageListener(MessageListener listener) {
				}

				public void close() {
				}
			};
		}
	}

	static final class Sms implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}

		public String getPayloadText() {
			return text;
		}

		public String getAddress() {
			return null;
		}

		public void setAddress(String address) {
		}

		public Date getTimestamp() {
			return null;
		}
	}

	/** Pays on the pay screen of "start game" through an accepting SMS connection. */
	public static AcceptingSms pay() throws Exception {
		AcceptingSms sms = new AcceptingSms();
		ImplFactory.registerGCF("sms", sms);
		try {
			open(0);
			// A press while a send is under way is ignored, so keep pressing until paid.
			waitFor(() -> {
				press(-6);
				return PayScreen.paid;
			}, 10000);
			press(-7);
		} finally {
			ImplFactory.unregistedGCF("sms", sms);
		}
		return sms;
	}

	/** Leaves a running game for the menu through the right soft key, skipping the countdown. */
	public static void quit() throws Exception {
		if (GameScreen.state == GameScreen.STATE_MENU) return;
		if (GameScreen.state == GameScreen.STATE_PAUSE && !GameScreen.player.dead) press(-6);
		if (GameScreen.state == GameScreen.STATE_GAME) press(-7);
		waitFor(() -> {
			GameScreen.exitProgress = 10;
			return GameScreen.state == GameScreen.STATE_MENU;
		}, 3000);
		menuPainted();
	}

	/** Waits until the menu paints: its splash fills the corner. */
	public static void menuPainted() throws InterruptedException {
		waitForPixel(5, 5, 0x141e5a);
	}

	/** Starts a new game from "start game" of the menu. */
	public static void newGame() throws Exception {
		quit();
		open(0);
		waitFor(() -> GameScreen.state == GameScreen.STATE_GAME, 5000);
	}

	/** Clears the enemies, their shots and the pickup, and holds off the next wave for a while. */
	public static void clearEnemies() {
		GameScreen.spawnTimer = 0;
		GameScreen.pickup.timer = 0;
		for (int i = 0; i < GameScreen.enemies.length; i++) {
			GameScreen.enemies[i].inactive = true;
		}
		for (int i = 0; i < GameScreen.enemyBullets.length; i++) {
			if (GameScreen.enemyBullets[i] != null) GameScreen.enemyBullets[i].active = false;
		}
	}

	/** Waits until a pixel of the game's 240x320 buffer has the colour. */
	public static void waitForPixel(int x, int y, int rgb) throws InterruptedException {
		final int[] pixel = new int[1];
		waitFor(() -> {
			screen.buffer.getRGB(pixel, 0, 1, x, y, 1, 1);
			return (pixel[0] & 0xffffff) == rgb;
		}, 3000);
	}
}
