// Stand-in of the WMA API (JSR 120), which no package registry serves: only what PayScreen uses.
package javax.wireless.messaging;

/**
 * A message that a MessageConnection makes and sends.
 */
public interface Message {
}
