/*
 * Callback through which the share dialog reports the platform the user picked.
 */
package com.torbedor.iReader.Platform.Share;

public interface UIListenerShare{
	/*UI对外监听接口*/
	void onUIShare(ShareEnum item);
}
