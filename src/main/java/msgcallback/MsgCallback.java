package msgcallback;

/**
 * Callback object handed to MsgChannel with each user-source message ("Y"/"N").
 */
public class MsgCallback {
}
