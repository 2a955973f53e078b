package message;

/**
 * The message entry as the account page reads it; the same data as model.MessageInfo.
 */
public class MessageInfo extends model.MessageInfo {
}
