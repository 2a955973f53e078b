/*
 * Shares a book, link, image or note message to Weibo over its HTTPS API. onShare picks the link
 * from the request. A non-empty link first goes to the short-URL endpoint, whose listener stores
 * the short form in mLinkURL and then calls share. An empty link goes straight to share. share
 * trims the text so that text, mention tag and link fit in 140 characters, then posts to the text,
 * remote-image or file-upload endpoint depending on the image path. author binds the account and,
 * once the session is valid, resumes with onEdit or onShare.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;

import com.torbedor.iReader.account.AccountBinder;
import com.torbedor.iReader.account.AccountChangeListener;
import com.torbedor.iReader.account.BindCallbacks;
import com.torbedor.iReader.account.BindingListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.read.R;

import http.HttpsTask;

import app.share.ShareManager;

import util.NameChecker;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharingSina extends ShareBase {

    /**
     * Character limit for the whole status, with the mention tag and link included;
     * checkContentLength measures against it.
     */
    private static final int SHARE_CONTENT_MAX_LENGTH = 140;

    private static final String SINA_SHORT_URL = "https://api.weibo.com/2/short_url/shorten.json";
    private static final String SINA_UPLOAD_URL_TEXT = "https://api.weibo.com/2/statuses/upload_url_text.json";
    public static final String SINA_UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
    private static final String SINA_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
    private static final String PARAMS_STATUS = "status";
    private static final String PARAMS_TOKEN = "access_token";

    private static final String PARAMS_LONGURL = "url_long";
    /**
     * Link appended to the status: onShare sets it, a successful shortening replaces it with the
     * short URL, and share turns null into an empty string.
     */
    String mLinkURL;

    public SharingSina(Context ctx, MessageReq req) {

        super(ctx, req);
    }


    /**
     * Handles the short-URL reply: a usable short link continues to share, while an empty result
     * or a failed request reports status 2 with the network-error tip.
     */
    private OnHttpsEventListener mEventListener = new OnHttpsEventListener() {
        @Override
        public void onHttpEvent(int eventType, Object data) {
            switch (eventType) {
                case 5: // 请求完成
                    String jsString = (String) data;
                    String rsiURL = parserFinishURL(jsString);
                    if (!NameChecker.isEmpty(rsiURL)) {
                        mLinkURL = rsiURL;
                        share();
                    } else {
                        String title = APP.getString(R.string.tip_net_error);
                        onFail(2, title);
                    }
                    break;
                case 0: // 请求失败
                    onFail(2, APP.getString(R.string.tip_net_error));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Accepts an account change only when the key is blank or equals the new account; any other
     * key is rejected.
     */
    private AccountChangeListener mAccountChangeCallback = new AccountChangeListener() {
        @Override
        public boolean onBeforeAccountChange(String key, String account) {
            if (NameChecker.isBlank(key)) {
                return true;
            } else if (!NameChecker.isBlank(key) && key.equals(account)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String key, String account) {
            return true;
        }
    };

    @Override
    public boolean isSessionValid() {
        return ShareManager.isSessionActive(mCtx, "weibo");
    }

    @Override
    public void onShare() {
        // Book requests fall back to the default share URL when they carry no link; link requests
        // keep their link even if empty; other request types leave mLinkURL as it was.
        if (mReq instanceof MessageReqBook) {
            mLinkURL = ((MessageReqBook) mReq).mLinkURL;
            if (NameChecker.isEmpty(mLinkURL)) {
                mLinkURL = ShareUtil.getDefaultShareURL();
            }
        } else if (mReq instanceof MessageReqLink) {
            mLinkURL = ((MessageReqLink) mReq).mLinkURL;
        }
        // An empty link skips shortening; otherwise share runs later from mEventListener, once the
        // short URL arrives.
        if (NameChecker.isEmpty(mLinkURL)) {
            share();
        } else {
            parserURL(mLinkURL);
        }


    }

    /**
     * Sends the token and the long URL to the short-URL endpoint; the reply goes to
     * mEventListener.
     */
    private void parserURL(String longURL) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put(PARAMS_TOKEN, ShareManager.getAccessToken(mCtx, "weibo"));
        params.put(PARAMS_LONGURL, longURL);

        HttpsTask https = new HttpsTask(mEventListener);
        https.request(SINA_SHORT_URL, params);
    }

    final void share() {
        mLinkURL = mLinkURL == null ? "" : mLinkURL;
        int len = NameChecker.isEmpty(mLinkURL) ? 0 : mLinkURL.length();
        String content = "";
        // Speaker prefix: nothing for the default web speaker, the stock share text when the
        // speaker is empty, otherwise the speaker itself.
        if (ShareUtil.isDefaultWebSpeaker(mReq.mSpeaker)) {
            content = "";
        } else if (NameChecker.isEmpty(mReq.mSpeaker)) {
            content = APP.getString(R.string.read_share_content);
        } else {
            content = mReq.mSpeaker;
        }
        final String texts = content + mReq.mContent;

        // Reserves room for the link plus the 10-character mention tag. Example: a 20-character
        // link reserves 30 and leaves 110 for the prefix and text; adding the tag and link then
        // keeps the status at or below 140.
        mReq.mContent = checkContentLength(texts, len + "@BookNook ".length());
        mReq.mContent = mReq.mContent + "@BookNook " + mLinkURL;
        LinkedHashMap<String, String> params = handlerResult(mCtx, mReq.mContent);
        HttpsTask task = new HttpsTask(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int eventType, Object data) {
                switch (eventType) {
                    case 5: // 请求完成
                        String jsString = (String) data;
                        LOG.I("LOG", jsString);
                        // Status 0 means success; any other value goes to onFail with the
                        // network-error tip, but only while a context is held.
                        int status = handleResponse(jsString);
                        if (status == 0) {
                            onSuccess();
                        } else {
                            if (mCtx != null) {
                                onFail(status, APP.getString(R.string.tip_net_error));
                            }
                        }
                        break;
                    case 0: // 请求失败
                        if (mCtx != null) {
                            onFail(2,
                                    APP.getString(R.string.tip_net_error));
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // The image path comes from whichever request subtype carries one; other types keep it
        // empty, which selects the text-only update.
        String filePath = "";
        if (mReq instanceof MessageReqBook) {
            filePath = ((MessageReqBook) mReq).mImageURL;
        } else if (mReq instanceof MessageReqImage) {
            filePath = ((MessageReqImage) mReq).mImageURL;
        } else if (mReq instanceof MessageReqLink) {
            filePath = ((MessageReqLink) mReq).mImageURL;
        } else if (mReq instanceof MessageReqNote) {
            filePath = ((MessageReqNote) mReq).mImageURL;
        }

        if (NameChecker.isEmpty(filePath)) { //文本
            task.request(SINA_UPDATE_URL, params);
        } else if (filePath.toLowerCase().startsWith("http://") || filePath.toLowerCase().startsWith("https://")) {
            params.put("url", filePath);
            task.request(SINA_UPLOAD_URL_TEXT, params);
        } else {
            boolean isUpload = !mReq.mMsgType.equals(ShareUtil.getTypeBook());
            task.upload(SINA_UPLOAD_URL, filePath, params, isUpload);
        }
    }

    /**
     * Builds the status parameters; the token is read through mCtx, and the ctx argument is not
     * used.
     */
    private LinkedHashMap<String, String> handlerResult(Context ctx,
            String content) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put(PARAMS_TOKEN, ShareManager.getAccessToken(mCtx, "weibo"));
        params.put(PARAMS_STATUS, content);

        return params;
    }


    /**
     * Maps the response to a status: 0 when no error_code is present, 1 when error_code is
     * "20019", and 2 for any other code or for text that fails to parse.
     */
    final int handleResponse(String responseText) {
        int errCode = 2;
        try {
            JSONObject json = new JSONObject(responseText);
            if (json.has("error_code")) {

                String errocode = json.getString("error_code");
                if (errocode.equals("20019")) {
                    errCode = 1;
                }

            } else {
                errCode = 0;
            }
        } catch (Exception e) {

        }
        return errCode;
    }

    /**
     * Cuts the text to the space left after linkLength and ends it with "...", so a long text
     * fills that space exactly. Example: linkLength 30 leaves 110, and a 150-character text keeps
     * 107 characters plus "...".
     */
    private String checkContentLength(String original, int linkLength) {
        int len = original.length();
        StringBuilder sbuilder = new StringBuilder();
        int thisMax = SHARE_CONTENT_MAX_LENGTH - linkLength;
        if (len > thisMax) {
            int cutLen = thisMax - 3;
            sbuilder.append(original.substring(0, cutLen));
            sbuilder.append("...");
        } else {
            sbuilder.append(original);
        }
        return sbuilder.toString();
    }

    /**
     * Reads the first entry of the "urls" array. Returns url_short when result reads as "true",
     * null when it does not, and an empty string when the JSON fails to parse or lacks those keys.
     */
    final String parserFinishURL(String json) {
        String rsiURL = "";
        try {
            JSONObject objArray = new JSONObject(json);
            objArray = objArray.getJSONArray("urls").getJSONObject(0);
            if ("true".equals(objArray.getString("result"))) {
                rsiURL = objArray.getString("url_short");
            } else {
                rsiURL = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rsiURL = "";
        }
        return rsiURL;
    }

    /**
     * Registers the binding and account-change callbacks, then starts binding for the weibo key;
     * the outcome arrives in mIBundingAccountCallback.
     */
    @Override
    public void author() {
        BindCallbacks bindCallbacks = new BindCallbacks();
        bindCallbacks.addBindingCallback(mIBundingAccountCallback);
        bindCallbacks.addAccountChangeCallback(mAccountChangeCallback);
        AccountBinder binder = new AccountBinder(bindCallbacks);
        binder.bindAccount(mCtx, "weibo");
    }

    private BindingListener mIBundingAccountCallback = new BindingListener() {
        @Override
        public void onBundStart() {
        }

        @Override
        public void onBundComplete(boolean isSilent, int errCode) {
            // A non-silent bind that leaves no valid session shows the authorize-failure toast; a
            // silent one without a session does nothing.
            boolean failed = !isSessionValid() && !isSilent;
            if (failed) {
                APP.showToast(R.string.authorize_failure);
            } else {
                if (isSessionValid()) {
                    // With a valid session, the edit step runs unless the request hides it, in
                    // which case sharing starts directly.
                    if (!mReq.isHideEdit) {
                        onEdit();
                    } else {
                        onShare();
                    }
                }
            }
        }

        @Override
        public void onBundCancel() {
        }
    };

}
