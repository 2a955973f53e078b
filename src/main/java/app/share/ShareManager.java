/*
 * Central helper for third-party login: it names the supported platforms, reads stored tokens
 * through AuthStorage and routes login outcomes to callbacks. A caller registers one ShareCallback
 * per platform on the main thread. When a result arrives, such as a WeChat auth response passed to
 * handleWeixinResponse, a notify method wraps it in a PendingResult. dispatchResult then calls
 * that platform's callback once and forgets it. The class also selects per-platform app ids by
 * package-name suffix, supplies default share text, image and URL, and turns numeric login error
 * codes into string resources.
 */
package app.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torbedor.iReader.account.Login.ui.LoginService;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.HashMap;

public class ShareManager {
	protected static final String reservedA = "";
	protected static final String reservedB = "";
	public static final String reservedC = "";
	public static final String APP_TAG = "ZY_iReader";
	protected static final String DEFAULT_SHARE_URL = "http://www.bookapp.example/";

	protected static final String reservedF = "";

	protected static final String reservedG = "";

	protected static final String reservedH = "";

	protected static final String reservedI = "";

	protected static final String reservedJ = "";

	protected static final String reservedK = "";

	protected static final String reservedL = "";

	protected static final String reservedM = "";

	public static final String reservedN = "";

	/**
	 * Platform names double as keys: AuthStorage prefixes stored fields with them and the
	 * callbacks map is indexed by them.
	 */
	public static final String ALIPAY_PLATFORM = "alipay";
	public static final String WEIBO_PLATFORM = "weibo";
	public static final String QQ_PLATFORM = "qq";
	public static final String WEIXIN_PLATFORM = "weixin";
	
	public static final String EMPTY_PLATFORM = "";
	public static final String FACEBOOK_PLATFORM = "facebook";
	public static final String GOOGLE_PLUS_PLATFORM = "google_plus";
	public static final String LINE_PLATFORM = "line";
	public static final String EMAIL_PLATFORM="email";
	public static final String INSTAGRAM_PLATFORM="instagram";
	public static final String ZALO_PLATFORM="zalo";
	public static final String AP_SHARE_PLATFORM = "ap_share";

	// wechat scope
	public static final String WECHAT_SCOPES = "snsapi_message,snsapi_userinfo,snsapi_friend";

	/**
	 * Base for getDefaultUrl, which appends a trailing slash.
	 */
	protected static final String SITE_URL = "http://www.bookapp.example";

	/** weibo part **/
	protected static final String FOLLOW_WEIBO_SCOPE = "follow_app_official_microblog";
	// weibo scope
	protected static final String WEIBO_SCOPES = "get_user_info," +
			"get_simple_userinfo," +
			"get_user_profile," +
			"get_app_friends,"+

			"add_share," +
			"add_topic," +
			"list_album,upload_pic,add_album," +
			"set_user_face," +
			"get_vip_info,get_vip_rich_info," +
			"get_intimate_friends_weibo,match_nick_tips_weibo";

	protected static final String reservedQ = "";

	protected static final String reservedR = "";

	protected static final String reservedS = "";

	protected static final String reservedT = "";

	protected static final String reservedU = "";

	protected static final String reservedV = "";

	protected static final String reservedW = "";

	protected static final String reservedX = "";

	protected static final String reservedY = "";

	protected static final String reservedZ = "";

	/**
	 * Blanks the stored fields for this platform through AuthStorage.clearToken; any callback
	 * registered for the platform stays in place.
	 */
	public synchronized static final void logout(Context context, String platfrom) {
		AuthStorage.clearToken(context, platfrom);
	}

	/**
	 * Returns the stored access token, or "" when context is null (the only case where loadToken
	 * gives null) or nothing was saved for the platform.
	 */
	public synchronized static final String getAccessToken(Context context, String platfrom) {
		AuthToken token = AuthStorage.loadToken(context, platfrom);
		if (token == null) {
			return "";
		} 
		return token.accessToken;
	}
	
	/**
	 * Active means a non-empty uid is stored for the platform; the access token and expiry are not
	 * examined.
	 */
	public synchronized static final boolean isSessionActive(Context context, String platfrom) {
		return AuthStorage.isTokenValid(AuthStorage.loadToken(context, platfrom));
	}

// ---------callback -----------------
	private static final Object lock = new Object();
	/**
	 * Holds one pending callback per platform name; the synchronized methods reach it under the
	 * ShareManager class monitor, and the notify methods reach it under lock.
	 */
	private static final HashMap<String, ShareCallback> callbacks = new HashMap<String, ShareCallback>();

	public synchronized static final void registerCallback(Context context, String platfrom, ShareCallback callback) {
		// callbacks may only be registered on the main thread
		if (Looper.getMainLooper() != Looper.myLooper())
		{
			throw new RuntimeException("------------Thread is no Main-------------------");
		}
		// Registering again for the same platform replaces the earlier callback, so only the
		// latest one is notified.
		callbacks.put(platfrom, callback);
	}

	/**
	 * Returns true when the response was consumed, meaning it is a SendAuth response and a WeChat
	 * callback is waiting; any other response, or one arriving with no waiting callback, returns
	 * false and notifies nobody.
	 */
	public synchronized static final boolean handleWeixinResponse(BaseResp resp)
	{
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && callbacks.get(ShareManager.WEIXIN_PLATFORM) != null)
		{
			switch (resp.errCode)
			{
			case BaseResp.ErrCode.ERR_OK:
				Bundle bundle = new Bundle();
				// The response is copied into a Bundle so the auth code and the url extra can be
				// read back by their SDK keys.
				resp.toBundle(bundle);
				String code = bundle.getString("_wxapi_sendauth_resp_token");
				String extra = bundle.getString("_wxapi_sendauth_resp_url");
				// An OK response without a code is reported as an error with an empty message.
				if (code != null && !code.equals(""))
				{
					AuthToken token = new AuthToken(ShareManager.WEIXIN_PLATFORM);
					// The url extra becomes the uid, so isTokenValid on this token depends on that
					// extra being non-empty; the token is only handed to the callback here, not
					// saved.
					token.uid = extra;
					token.accessToken = code;
					notifySuccess(ShareManager.WEIXIN_PLATFORM, token);
				} else
				{
					notifyError(ShareManager.WEIXIN_PLATFORM, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				notifyCancel(ShareManager.WEIXIN_PLATFORM);
				break;
			// Any other error code is reported as an error with an empty message.
			default:
				notifyError(ShareManager.WEIXIN_PLATFORM, "");
				break;
			}
			return true;
		}
		return false;
	}

	/** 三方平台的 AppId **/
	public final static String getAppId(Context mContext, String platfrom) {
		// The app id is chosen by platform and then by package-name suffix; platfrom.equals is
		// called on the argument, so a null platform throws NullPointerException.
		String pkgName = mContext.getApplicationContext().getPackageName();
		if (pkgName == null || pkgName.equals(""))
			return "";
		if (platfrom.equals(QQ_PLATFORM)) {
			return "";
		} else if (platfrom.equals(WEIXIN_PLATFORM)) {
			if (pkgName == null || pkgName.equals("")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFree15")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFreeAz")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFree15.store")) {
				return "";
			} else if (pkgName.endsWith(".iReader")) {
				return "";
			} else if (pkgName.endsWith(".read")) {
				return "";
			} else {
				return "";
			}
		} else if (platfrom.equals(WEIBO_PLATFORM)) {
			if (pkgName.endsWith(".iReaderFree15")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFreeAz")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFree15.store")) {
				return "";
			} else if (pkgName.endsWith(".iReader")) {
				return "";
			} else {
				return "";
			}
		} else if( platfrom.equals(ShareManager.AP_SHARE_PLATFORM) ){
			if (pkgName.endsWith(".iReaderFree15")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFreeAz")) {
				return "";
			} else if (pkgName.endsWith(".iReaderFree15.store")) {
				return "";
			} else if (pkgName.endsWith(".iReader")) {
				return "";
			} else {
				return "";
			}			
		}else if(platfrom.equals(FACEBOOK_PLATFORM)){
			return "";
		}else if(platfrom.equals(GOOGLE_PLUS_PLATFORM)){
			return "";
		}else if(platfrom.equals(LINE_PLATFORM)){
			return "";
		}
		else {
			return "";
		}
	}

	/** default text **/
	public final static String getDefaultText(Context mContext, String platfrom) {
		String pkgName = platfrom;
		if (pkgName.equals(pkgName == "")) {
			return "";
		}
		return "";
	}
	
	public final static String getDefaultImage(Context mContext, String platfrom) {
		String pkgName = platfrom;
		if (pkgName.equals(pkgName == "")) {
			return "";
		}
		return "";
	}

	/** share url **/
	public final static String getDefaultUrl(Context mContext, String platfrom) {
		// Both branches produce SITE_URL followed by a slash for any non-null platform.
		String pkgName = platfrom;
		if (pkgName.equals(pkgName == "")) {
			return SITE_URL + "/";
		} else {
			return SITE_URL + "/";
		}
	}


	/**
	 * The notify methods hold lock, a different monitor from the class monitor used by the
	 * synchronized methods; when called from handleWeixinResponse, both are held at once.
	 */
	public final static void notifySuccess(String platfrom, AuthToken token) {
		synchronized (lock) {
			dispatchResult(platfrom, new PendingResult(platfrom, ShareCallback.RESULT_SUCCESS, token, ""));
		}
	}

	public final static void notifyCancel(String platfrom) {
		synchronized (lock) {
			dispatchResult(platfrom, new PendingResult(platfrom, ShareCallback.RESULT_CANCEL, null, ""));
		}
	}

	public final static void notifyError(String platfrom, String message) {
		synchronized (lock) {
			dispatchResult(platfrom, new PendingResult(platfrom, ShareCallback.RESULT_ERROR, null, message));
		}
	}

	/**
	 * Calls the platform's callback at most once, then removes the entry even when no callback was
	 * registered, so a result for a platform without a callback is dropped. Because removal
	 * follows onResult, a callback that re-registers for the same platform inside onResult is
	 * removed as well.
	 */
	private static void dispatchResult(String platform, PendingResult pending)
	{
		ShareCallback cb = callbacks.get(platform);
		if (cb != null) {
			cb.onResult(pending.platform, pending.code, pending.token, pending.errmsg);
		}
		callbacks.remove(platform);
	}

	/**
	 * Bundles the four values handed to onResult; one is built per dispatch and discarded right
	 * after.
	 */
	private static class PendingResult
	{
		private PendingResult(String platform, int code, AuthToken token, String errmsg)
		{
			this.code = code;
			this.token = token;
			this.errmsg = errmsg;
			this.platform = platform;
		}

		private String platform;
		private int code;
		private AuthToken token;
		private String errmsg;
	}

	/**
	 * Maps a login error code to a localized message from APP.getString; 0 and any code not listed
	 * yield null, so callers need to handle a null message.
	 */
	public static String getLoginErrorMessage(LoginService service, int errorCode) {
		String message = null;
		switch (errorCode) {
		case -1:
			message = APP.getString(R.string.tip_net_error);
			break;
		case -2:
			message = APP.getString(R.string.login_change_pwd_fail_switch);
			break;
		case 0:
			break;

		case 30050:
			message = APP.getString(R.string.login_errno_30050);
			break;
		case 30000:
			message = APP.getString(R.string.login_errno_30000);
			break;
		case 30001:
			// Code 30001 chooses between two messages: login_errno_30001 when the service reports
			// author type 10000, otherwise login_errno_30001_1, which is also used when service is
			// null.
			if (service != null && service.getAuthorType() == 10000) {
				message = APP.getString(R.string.login_errno_30001);
			} else {
				message = APP.getString(R.string.login_errno_30001_1);
			}
			break;
		case 30002:
			message = APP.getString(R.string.login_errno_30002);
			break;
		case 30003:
			message = APP.getString(R.string.login_errno_30003);
			break;
		case 30004:
			message = APP.getString(R.string.login_errno_30004);
			break;
		case 30005:
			message = APP.getString(R.string.login_errno_30005);
			break;
		case 30006:
			message = APP.getString(R.string.login_errno_30006);
			break;
		case 30007:
			message = APP.getString(R.string.login_errno_30007);
			break;
		case 30008:
			message = APP.getString(R.string.login_errno_30008);
			break;
		case 30020:
			message = APP.getString(R.string.login_errno_30020);
			break;
		case 30021:
			message = APP.getString(R.string.login_errno_30021);
			break;
		case 30022:
			message = APP.getString(R.string.login_errno_30022);
			break;
		case 30023:
			message = APP.getString(R.string.login_errno_30023);
			break;
		case 30030:
			message = APP.getString(R.string.login_errno_30030);
			break;
		case 30031:
			message = APP.getString(R.string.login_errno_30031);
			break;
		case 30032:
			message = APP.getString(R.string.login_errno_30032);
			break;
		case 30033:
			message = APP.getString(R.string.login_errno_30033);
			break;
		case 30034:
			message = APP.getString(R.string.login_errno_30034);
			break;
		case 30035:
			message = APP.getString(R.string.login_errno_30035);
			break;
		case 30040:
			message = APP.getString(R.string.login_errno_30040);
			break;
		case 30041:
			message = APP.getString(R.string.login_errno_30041);
			break;
		case 30042:
			message = APP.getString(R.string.login_errno_30042);
			break;
		case 30043:
			message = APP.getString(R.string.login_errno_30043);
			break;
		case 30044:
			message = APP.getString(R.string.login_errno_30044);
			break;
		case 30045:
			message = APP.getString(R.string.login_errno_30045);
			break;
		case 30046:
			message = APP.getString(R.string.login_errno_30046);
			break;
		case 30047:
			message = APP.getString(R.string.login_errno_30047);
			break;

		case 30054:
			message = APP.getString(R.string.login_errno_30054);
			break;

		case 30055:
			message = APP.getString(R.string.login_errno_30055);
			break;
		case 30056:
			message = APP.getString(R.string.login_errno_30056);
			break;
		case 30057:
			message = APP.getString(R.string.login_errno_30057);
			break;
		case 30058:
			message = APP.getString(R.string.login_errno_30058);
			break;
		case 30059:
			message = APP.getString(R.string.login_errno_30059);
			break;
		default:
			break;
		}
		return message;
	}


}
