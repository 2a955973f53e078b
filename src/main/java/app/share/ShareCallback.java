/*
 * Receives one login outcome per platform, with code set to one of the three result constants.
 */
package app.share;

public interface ShareCallback {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_ERROR = 3;

    public void onResult(String platform, int code, AuthToken token, String errmsg);
}
