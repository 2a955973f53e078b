/*
 * Shares a message to WeChat through its open SDK, either to a chat session or to the timeline
 * (ShareEnum.WEIXIN_FRIEND). onShare first checks installation and API support, reporting status 6
 * on failure. It then builds a SendMessageToWX.Req whose media object depends on the request
 * subtype. Each send method fills in the thumbnail, media object and transaction id, and returns
 * false on failure, in which case nothing is sent. isSessionValid always returns true and author
 * does nothing, since no account binding is used.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import app.share.WeChatApi;

import util.BitmapUtils;
import util.NameChecker;

public class SharingWX extends ShareBase {

    /**
     * Thumbnails are scaled to a 106 by 106 pixel square.
     */
    private static final int THUMB_WIDTH = 106;

    public SharingWX(Context ctx, MessageReq req) {

        super(ctx, req);
    }


    @Override
    public boolean isSessionValid() {
        return true;
    }


    @Override
    public void author() {
    }


    @Override
    public void onShare() {
        IWXAPI api = WeChatApi.createApi(mCtx);
        boolean isCircle = WeChatApi.isSendApiSupported(mCtx, api);
        boolean isFriend = WeChatApi.isTimelineApiSupported(mCtx, api);
        boolean isWxInstall = WeChatApi.isWeixinInstalled(mCtx, api);
        // Checks run in order, and the first failure reports status 6 and returns: WeChat not
        // installed, isTimelineApiSupported false for any request, or isSendApiSupported false for
        // a WEIXIN_FRIEND request.
        if (!isWxInstall) {
            int status = 6;
            String message = APP.getString(R.string.WXAppInstalled_noSpace);
            onFail(status, message);
            return;
        } else if (!isFriend) {
            int status = 6;
            String message = APP.getString(R.string.WXAppInstalled_api_low_friend_fail);
            onFail(status, message);
            return;
        } else if (isFriend
                && mReq.mEnum == ShareEnum.WEIXIN_FRIEND && !isCircle) {
            int status = 6;
            String message = APP.getString(R.string.WXAppInstalled_api_low_friend_fail);
            onFail(status, message);
            return;
        }

        SendMessageToWX.Req sendMsgReq = new SendMessageToWX.Req();
        final boolean result = initWxMessageReq(sendMsgReq);

        // For timeline shares, onCallBackServerNew runs before the request is handed to WeChat; a
        // false result from the builder skips both.
        if (result) {
            if (mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                onCallBackServerNew();
            }
            api.sendReq(sendMsgReq);
        }
    }

    /**
     * Sets the scene, title and description, then hands off to the send method for the request
     * subtype; a request of no listed subtype is sent as plain text, with the summary as its
     * description.
     */
    private boolean initWxMessageReq(SendMessageToWX.Req sendMsgReq) {
        boolean result = false;
        WXMediaMessage wxMedia = new WXMediaMessage();
        sendMsgReq.message = wxMedia;

        // WEIXIN_FRIEND maps to the timeline scene; every other enum goes to a chat session.
        sendMsgReq.scene = mReq.mEnum == ShareEnum.WEIXIN_FRIEND ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        wxMedia.title = mReq.mTitle;
        wxMedia.description = mReq.mContent;
        
        if (mReq instanceof MessageReqBook) {
            result = sendBook(sendMsgReq, wxMedia);
        } else if (mReq instanceof MessageReqLink) {
            result = sendLink(sendMsgReq, wxMedia);
        } else if (mReq instanceof MessageReqNote) {
            result = sendNote(sendMsgReq, wxMedia);
        } else if (mReq instanceof MessageReqImage) {
            result = sendImage(sendMsgReq, wxMedia);
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = mReq.mContent;
            sendMsgReq.transaction = buildTransaction("text");
            wxMedia.description = mReq.mSummary;
            wxMedia.mediaObject = textObj;
            result = true;
        }

        return result;
    }

    /**
     * Falls back to the default cover when the book has no image. Any exception reports a failure
     * and returns false, so nothing is sent.
     */
    private boolean sendBook(SendMessageToWX.Req sendMsgReq,
            WXMediaMessage wxMedia) {

        try {
            MessageReqBook req = (MessageReqBook) mReq;
            Bitmap thumbBitmap = req.getImage();
            if (BitmapUtils.isBitmapEmpty(thumbBitmap)) {
                thumbBitmap = VolleyLoader.getInstance().get(
                        ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_WIDTH,
                    THUMB_WIDTH, true);

            // Timeline posts carry no file, so a file-backed book with no link is switched to the
            // default share URL and takes the webpage branch below.
            if (req.hasFile() && NameChecker.isEmpty(req.mLinkURL)
                    && mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                // 朋友圈不包括文件,直接包装网页信息
                req.mLinkURL = ShareUtil.getDefaultShareURL();
            }

            if (req.hasFile() && NameChecker.isEmpty(req.mLinkURL)
                    && mReq.mEnum == ShareEnum.WEIXIN) {
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file reports status 5
                // straight through mIShareStatus, and nothing is sent.
                boolean isFileGTSize = FILE.getSize(req.mFilePath) > 10 * 1024
                        * 1024;
                if (isFileGTSize) {
                    // 文件大于10M,不支持分享
                    mIShareStatus.onShareStatus(mReq, 5, "");
                    return false;
                }

                // A chat share of a file-backed book with no link sends the file itself as app
                // data, with the file name as extra info and the bitmap as thumbnail.
                WXAppExtendObject appData = new WXAppExtendObject();
                sendMsgReq.transaction = buildTransaction("appdata");
                appData.filePath = req.mFilePath;
                appData.extInfo = FILE.getName(req.mFilePath);
                wxMedia.setThumbImage(thumbBitmap);
                wxMedia.mediaObject = appData;
            } else {
                // Otherwise the book goes out as a webpage; the thumbnail is compressed to bytes
                // before the bitmap is recycled.
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = req.mLinkURL;
                sendMsgReq.transaction = buildTransaction("webpage");
                wxMedia.thumbData = BitmapUtils
                        .toByteArray(thumbBitmap, true);
                thumbBitmap.recycle();
                wxMedia.mediaObject = webPage;
                wxMedia.title = mReq.mTitle;

            }

            return true;
        } catch (Exception e) {
            onFail(ShareStatus.STATUS_FAIL, "");
            return false;
        }
    }

    /**
     * Local images are set through setImagePath, remote ones by assigning imagePath directly; the
     * thumbnail falls back to the default cover, as for a book.
     */
    public boolean sendImage(SendMessageToWX.Req sendMsgReq,
            WXMediaMessage wxMedia) {
        try {
            WXImageObject imgObj = new WXImageObject();
            MessageReqImage req = (MessageReqImage) mReq;
            Bitmap thumbBitmap = req.getImage();
            if (BitmapUtils.isBitmapEmpty(thumbBitmap)) {
                thumbBitmap = VolleyLoader.getInstance().get(
                        ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_WIDTH,
                    THUMB_WIDTH, true);
            if (req.isLocal()) {
                imgObj.setImagePath(req.mImageURL);
            } else {
                imgObj.imagePath = req.mImageURL;
            }
            wxMedia.thumbData = BitmapUtils.toByteArray(thumbBitmap, true);
            sendMsgReq.transaction = buildTransaction("img");
            BitmapUtils.recycle(thumbBitmap);
            wxMedia.mediaObject = imgObj;
            return true;
        } catch (Exception e) {
            onFail(ShareStatus.STATUS_FAIL, "");
            return false;
        }

    }

    /**
     * The thumbnail is optional here: with no image the message carries no thumbData. Exceptions
     * return false without calling onFail.
     */
    public boolean sendLink(SendMessageToWX.Req sendMsgReq,
            WXMediaMessage wxMedia) {

        try {
            MessageReqLink req = (MessageReqLink) mReq;
            
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = req.mLinkURL;
            sendMsgReq.transaction = buildTransaction("webpage");

            Bitmap thumbBitmap = req.getImage();

            if (!BitmapUtils.isBitmapEmpty(thumbBitmap)) {
                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_WIDTH,
                        THUMB_WIDTH, true);
                wxMedia.thumbData = BitmapUtils
                        .toByteArray(thumbBitmap, true);
            }
            BitmapUtils.recycle(thumbBitmap);
            wxMedia.mediaObject = webPage;
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Sends the note as an image, read through MessageReqImage's image path, with the default
     * cover as the thumbnail fallback; exceptions are printed and return false without calling
     * onFail.
     */
    public boolean sendNote(SendMessageToWX.Req sendMsgReq,
            WXMediaMessage wxMedia) {
        
        try {
            WXImageObject imgObj = new WXImageObject();
            MessageReqImage req = (MessageReqImage) mReq;
            Bitmap thumbBitmap = req.getImage();
            if (BitmapUtils.isBitmapEmpty(thumbBitmap)) {
                thumbBitmap = VolleyLoader.getInstance().get(
                        ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_WIDTH,
                    THUMB_WIDTH, true);
            imgObj.setImagePath(req.mImageURL);
            wxMedia.thumbData = BitmapUtils.toByteArray(thumbBitmap, true);
            sendMsgReq.transaction = buildTransaction("img");
            BitmapUtils.recycle(thumbBitmap);
            wxMedia.mediaObject = imgObj;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The transaction id is the type followed by the current time in milliseconds, or the time
     * alone when type is null; for example "img" followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
