/*
 * An empty event type: subscribers can react only to its arrival.
 */
package eventbus;

public class SimpleEvent {
}
