import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信收费界面
 * The paid mark of a charge point is one record in the record store named by setRecordName.
 * From setMessage until the right soft key the screen shows and takes every key.
 */
public final class PayScreen {
	public static int eachCost = 2; // 每条短信的价格(元)
	
	public static int needSendCount = 2; // 开启游戏需要发送的短信条数
	
	public static int totalCost; // 总价
	
	public static int sentCount = 0; // 已发送成功的短信条数
	
	public static boolean paid = false; // 已发够短信
	
	private static final String SMS_NUMBER = "10660000"; // 收费短信的号码
	
	private static final String SMS_TEXT = "KQ"; // 收费短信的内容
	
	private static String recordName; // 保存付费标记的记录集
	
	private static String message; // 界面的文字
	
	private static String[] lines; // 折行后的文字和发送结果, null 表示界面不显示
	
	private static boolean sending = false;
	
	private static Font font = Font.getDefaultFont();
	
	public static final void setRecordName(String name) {
		recordName = name;
	}
	
	public static final boolean checkPayState() {
		try {
			RecordStore rs = RecordStore.openRecordStore(recordName, true);
			boolean mark = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return mark;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private static final void savePayState() {
		try {
			RecordStore rs = RecordStore.openRecordStore(recordName, true);
			rs.addRecord(new byte[] {1}, 0, 1);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final void setMessage(String text) {
		message = text;
		setStatus("");
	}
	
	private static final void setStatus(String status) {
		// wrapText skips the first character of the text and the one before each \n, so the text
		// gets a leading mark and the status line a \r\n, as in the text files.
		lines = GameMenu.wrapText("\uFEFF" + message + "\r\n" + status, 220, font);
	}
	
	public final boolean paint(Graphics g) {
		String[] lines = PayScreen.lines;
		if (lines == null) return false;
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setFont(font);
		GameMenu.drawLines(g, lines, lines.length, GameMenu.getLineHeight() + 5, 120, 150, 1, 1, 0);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawString(paid ? "" : "发送", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
		return true;
	}
	
	public final boolean handleKey(int key) {
		if (lines == null) return false;
		switch (key) {
		case -6: // 左软键 发送一条收费短信
			if (!paid && !sending) {
				sending = true;
				setStatus("正在发送短信...");
				new Thread() {
					public void run() {
						send();
						sending = false;
					}
				}.start();
			}
			break;
		case -7: // 右软键 返回菜单
			lines = null;
			break;
		}
		return true;
	}
	
	private static final void send() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + SMS_NUMBER);
			// MicroEmulator's own SMS connection opens as null: nothing can be sent through it.
			if (conn == null) throw new IOException("no SMS connection");
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(SMS_TEXT);
			conn.send(msg);
			sentCount++;
			if (sentCount >= needSendCount) {
				savePayState();
				paid = true;
				setStatus("已发" + sentCount + "条短信，所有关卡已开启，请返回后开始游戏。");
			} else {
				setStatus("已发" + sentCount + "条短信，还需发送" + (needSendCount - sentCount) + "条。");
			}
		} catch (IOException e) {
			setStatus("短信发送失败: " + e.getMessage());
		} catch (SecurityException e) {
			setStatus("短信发送失败: " + e.getMessage());
		} finally {
			try {
				if (conn != null) conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
