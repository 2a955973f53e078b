package bean;

import org.json.JSONObject;

/**
 * Reply of the user's claimed-gift list (GET /itask/ugift/collarlist): code 0 on success, msg, and
 * the body as sent by the server.
 */
public class CollarListResponse {
    public int code;
    public String msg;
    public JSONObject body;
}
