/*
 * Routes a share request to one target and reports the outcome to a ShareStatus. onShare with NONE
 * opens a picker whose choice calls onShare again with that target, except that NONE in the picker
 * goes to the system share sheet. A WeChat or Weibo target builds a per-platform ShareBase that
 * shares at once when its session is valid and binds the account first otherwise. init has to run
 * before getShareTypes, because the WeChat check needs the stored context.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.share.WeChatApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Share entry point. Without a target (NONE) the share picker (UIShare) lets the user choose:
 * WeChat chat and Moments (SharingWX) when WeChat is installed, Weibo (SharingSina) or the system
 * share sheet (ACTION_SEND).
 */
public class Share {
    private static final Share sInstance = new Share();

    private Context mContext;

    private Share() {
    }

    public static Share getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is stored, so the singleton keeps no activity alive.
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The targets offered in the share picker: WeChat chat and Moments when WeChat is installed,
     * Weibo, then the system share sheet.
     */
    public List<ShareType> getShareTypes() {
        List<ShareType> types = new ArrayList<>();
        // Before init, mContext is null and the WeChat pair is left out, so the picker has two
        // entries (SINA, NONE) instead of four.
        if (mContext != null && WeChatApi.isWeixinInstalled(mContext, null)) {
            types.add(new ShareType(ShareEnum.WEIXIN));
            types.add(new ShareType(ShareEnum.WEIXIN_FRIEND));
        }
        types.add(new ShareType(ShareEnum.SINA));
        types.add(new ShareType(ShareEnum.NONE));
        return types;
    }

    public void onShare(Activity activity, ShareEnum target, MessageReq req, ShareStatus status) {
        // The picker needs both an activity and a request; if either is null, a NONE target falls
        // through and ends in the failure branch below.
        if (activity != null && req != null && target == ShareEnum.NONE) {
            UIShare picker = new UIShare(activity);
            picker.setUIListenerShare(item -> {
                // NONE is sent to the system sheet here, because passing it back to onShare would
                // open the picker again.
                if (item == ShareEnum.NONE) {
                    shareBySystem(activity, req, status);
                } else {
                    onShare(activity, item, req, status);
                }
            });
            picker.show();
            return;
        }
        if (req != null) {
            // The chosen target is stored on the request, so the sharer and the server callback
            // can read it.
            req.mEnum = target;
        }
        ShareBase sharing = null;
        if (activity != null && req != null && (target == ShareEnum.WEIXIN || target == ShareEnum.WEIXIN_FRIEND)) {
            sharing = new SharingWX(activity, req);
        } else if (activity != null && req != null && target == ShareEnum.SINA) {
            sharing = new SharingSina(activity, req);
        }
        // Reached with a null activity or request, or with NONE that skipped the picker; the empty
        // message means ShareStatus shows no toast.
        if (sharing == null) {
            if (status != null) {
                status.onShareStatus(req, ShareStatus.STATUS_FAIL, "");
            }
            return;
        }
        sharing.setShareStatus(status);
        if (sharing.isSessionValid()) {
            sharing.onShare();
        } else {
            sharing.author();
        }
    }

    /** Shares through the system share sheet. */
    private void shareBySystem(Activity activity, MessageReq req, ShareStatus status) {
        req.mEnum = ShareEnum.NONE;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(req.mTitle)) {
            send.putExtra(Intent.EXTRA_SUBJECT, req.mTitle);
        }
        send.putExtra(Intent.EXTRA_TEXT, buildText(req));
        try {
            // Success is reported once the chooser opens, not when the user finishes sharing in
            // the picked app.
            activity.startActivity(Intent.createChooser(send, req.mTitle));
            if (status != null) {
                status.onShareStatus(req, ShareStatus.STATUS_SUCCESS, "");
            }
        } catch (ActivityNotFoundException e) {
            if (status != null) {
                status.onShareStatus(req, ShareStatus.STATUS_FAIL, "");
            }
        }
    }

    /**
     * Shares the app link from the current activity.
     */
    public void shareApp2FB() {
        String text = APP.getString(R.string.share_app_content);
        MessageReqLink req = new MessageReqLink(null, text, text, ShareUtil.getPosExp(), ShareUtil.getTypeExp(), ShareUtil.getDefaultShareURL(), null);
        // If there is no current activity, onShare reports a failure instead of opening the
        // picker.
        onShare(APP.getCurrActivity(), ShareEnum.NONE, req, new ShareStatus());
    }

    /**
     * Content and link are joined by a space: content "abc" and link "L" give "abc L", a null
     * content gives just "L", and a request without a link gives its content or "".
     */
    private static String buildText(MessageReq req) {
        String text = req.mContent == null ? "" : req.mContent;
        if (req instanceof MessageReqLink && !TextUtils.isEmpty(((MessageReqLink) req).mLinkURL)) {
            text = text.isEmpty() ? ((MessageReqLink) req).mLinkURL : text + " " + ((MessageReqLink) req).mLinkURL;
        }
        return text;
    }
}
