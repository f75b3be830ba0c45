// Stand-in of the WMA API (JSR 120), which no package registry serves: only what PayScreen uses.
package javax.wireless.messaging;

/**
 * A message whose payload is text.
 */
public interface TextMessage extends Message {
	public void setPayloadText(String data);
}
