/*
 * Builds WeChat OpenSDK IWXAPI handles for the app id that ShareManager.getAppId returns for the
 * WeChat platform, and queries the installed WeChat app through them. Each check method accepts a
 * null api and then builds its own handle with createApi, which is not registered.
 */
package app.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatApi {
	private static final int WECHAT_SEND_API_LEVEL = 553779201;

	public static final IWXAPI createApi(Context context)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, ShareManager.getAppId(context, ShareManager.WEIXIN_PLATFORM));
		return api;
	}

	public static final IWXAPI createRegisteredApi(Context context)
	{  
		IWXAPI api = createApi(context);
		// Registers with the same app id that the handle was created with.
		api.registerApp(ShareManager.getAppId(context, ShareManager.WEIXIN_PLATFORM));
		return api;
	}
	
	public static final IWXAPI createUnregisteredApi(Context context)
	{
		IWXAPI api = createApi(context);
		// Registers with ShareManager.EMPTY_PLATFORM rather than the app id from getAppId.
		api.registerApp(ShareManager.EMPTY_PLATFORM);
		return api;
	}

	public static final boolean isSendApiSupported(Context context, IWXAPI api)
	{
		if (api == null) {
			api = createApi(context);
		}
		int wechatSendApiLevel = api.getWXAppSupportAPI();
		// True when the installed app reports a support level of at least WECHAT_SEND_API_LEVEL.
		if (wechatSendApiLevel >= WECHAT_SEND_API_LEVEL)
		{
			return true;
		}
		return false;
	}
	
	public static final boolean isTimelineApiSupported(Context context, IWXAPI api) {
		if (api == null) {
			api = createApi(context);
		}
		if (api != null) {
			int apiLevel = api.getWXAppSupportAPI();
			// Below this level timeline sharing is reported as unsupported; equal or higher
			// returns true.
			if (apiLevel < 0x21010001) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static final boolean isWeixinInstalled(Context context, IWXAPI api)
	{
		if (api == null) {
			api = createApi(context);
		}
		if (api == null) {
			return false;
		}
		// Delegates to the SDK's check of whether the WeChat app is installed.
		return api.isWXAppInstalled();
	}

}
