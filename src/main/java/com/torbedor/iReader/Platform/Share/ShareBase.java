package com.torbedor.iReader.Platform.Share;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Base of the per-platform sharers: holds the request, reports the result to the share status
 * and tells the app server about shares that count for rewards.
 */
public abstract class ShareBase {
    protected Context mCtx;
    protected MessageReq mReq;
    protected ShareStatus mIShareStatus;

    public ShareBase(Context ctx, MessageReq req) {
        mCtx = ctx;
        mReq = req;
    }

    public void setShareStatus(ShareStatus status) {
        mIShareStatus = status;
    }

    /** Whether the platform account is bound, so that onShare can run. */
    public abstract boolean isSessionValid();

    /** Binds the platform account; the sharer goes on sharing once bound. */
    public abstract void author();

    public abstract void onShare();

    protected void onSuccess() {
        if (mIShareStatus != null) {
            mIShareStatus.onShareStatus(mReq, ShareStatus.STATUS_SUCCESS, "");
        }
    }

    protected void onFail(int status, String message) {
        if (mIShareStatus != null) {
            mIShareStatus.onShareStatus(mReq, status, message);
        }
    }

    /** Goes on to share the text as it is (there is no separate edit screen). */
    protected void onEdit() {
        onShare();
    }

    /** Tells the app server about the share (position, message type and target). */
    protected void onCallBackServerNew() {
        Map<String, String> params = new HashMap<>();
        params.put("pos", mReq.mPos == null ? "" : mReq.mPos);
        params.put("type", mReq.mMsgType == null ? "" : mReq.mMsgType);
        params.put("target", mReq.mEnum == null ? "" : mReq.mEnum.name());
        ApiRequest.get("/share/callback", params, body -> {
        });
    }
}
