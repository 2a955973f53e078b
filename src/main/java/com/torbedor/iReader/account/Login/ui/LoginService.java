package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import presenter.ApiRequest;

/**
 * The sign-in calls of a login screen, made to the app server. Each answer comes back on the main
 * thread with its errno (0 on success, -1 without a reply; ShareManager.getLoginErrorMessage words
 * it) and the reply's body. The author type (the kind of sign-in asked for) picks the wording of
 * some errors.
 */
public class LoginService {
    private final int authorType;

    public interface Callback {
        void onAnswer(int errno, JSONObject body);
    }

    public LoginService(int authorType) {
        this.authorType = authorType;
    }

    public int getAuthorType() {
        return authorType;
    }

    /** Sends a code to the phone, by a voice call when voice is set. */
    public void sendCode(String phone, boolean voice, Callback callback) {
        call("/account/login/code", callback, "phone", phone, "voice", voice ? "1" : "0");
    }

    /** Body: the account (user_name, user_id, nick_name, avatar, token). */
    public void loginByPhone(String phone, String code, Callback callback) {
        call("/account/login/phone", callback, "phone", phone, "pcode", code);
    }

    /** name is the account id or the phone number. Body: the account. */
    public void loginById(String name, String password, Callback callback) {
        call("/account/login/id", callback, "name", name, "password", password);
    }

    /** Body: the account the phone is now bound to. */
    public void bindPhone(String phone, String code, Callback callback) {
        call("/account/phone/bind", callback, "phone", phone, "pcode", code);
    }

    public void checkCode(String phone, String code, Callback callback) {
        call("/account/login/check", callback, "phone", phone, "pcode", code);
    }

    /** Sets the password of the phone's account, with the code sent to it. */
    public void setPassword(String phone, String code, String password, Callback callback) {
        call("/account/password/set", callback, "phone", phone, "pcode", code, "password", password);
    }

    /** Changes the signed-in user's password. */
    public void changePassword(String oldPassword, String newPassword, Callback callback) {
        call("/account/password/change", callback, "old", oldPassword, "password", newPassword);
    }

    private static void call(String path, Callback callback, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        ApiRequest.call(path, params, (code, body) -> APP.postToMainThread(() -> callback.onAnswer(code, body)));
    }
}
