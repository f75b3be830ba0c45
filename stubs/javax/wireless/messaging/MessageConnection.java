// Stand-in of the WMA API (JSR 120), which no package registry serves: only what PayScreen uses.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * What Connector.open returns for an "sms://" address. The phone supplies it; without it the
 * open fails.
 */
public interface MessageConnection extends Connection {
	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
