/*
 * Dialog, anchored to the bottom by default, that lists share targets in a three-column grid and
 * reports the chosen one through UIListenerShare. The constructor calls create, which builds the
 * grid; onCreate then attaches an adapter over Share's share types. show applies the size and
 * gravity set by init. On cancel or dismiss it tells the host that the sheet is gone, when the
 * host is the TXT book browser. Every key, touch and trackball event is also forwarded to the
 * activity's onUserInteraction.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

public class UIShare extends BaseDialog {
	BaseAdapter mAdapter;
	Activity mActivity;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mIsContainInvite;
	private GridView mGridView;

	UIListenerShare mUiListenerShare;
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// Dismisses first, then passes the tapped item's ShareEnum to the listener if one is
			// set.
			dismiss();
			ShareType type = (ShareType) mAdapter.getItem(postion);
			if (mUiListenerShare != null) {
				mUiListenerShare.onUIShare(type.getEnum());
			}
		}
	};
	private int mGravity;
	private int mAnimationId = R.style.Animation_menuAnim;

	public UIShare(Activity context) {
		super(context, R.style.DialogYesDimEnabled);
		mActivity = context;
		mGravity = Gravity.BOTTOM;
		create();
	}
	
	/**
	 * A width or height of zero means the default size in show; the values only take effect if set
	 * before the dialog is shown.
	 */
	public void init(int gravity, int width, int height){
		mGravity = gravity;
		mWidth = width;
		mHeight = height;
	}
	
	public void setUIListenerShare(UIListenerShare listener) {
		mUiListenerShare = listener;
	}
	
	public void setIsContainInvite(boolean isIncludeInvite) {
		mIsContainInvite = isIncludeInvite;
	}

	@Override
	public void create() {
		mGridView = new GridView(mActivity.getApplicationContext());
		mGridView.setBackgroundColor(getContext().getResources()
				.getColor(R.color.bookshelf_all_bg));
		mGridView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mGridView.setSelector(android.R.color.transparent);
		mGridView.setNumColumns(3);
		mGridView.setDrawingCacheEnabled(true);

		setContentView(mGridView);

		// Gives 10 dp between rows and 20 dp between columns, with padding of 10 dp on the sides
		// and 20 dp at top and bottom.
		int t = Util.dipToPixel(getContext(), 20);
		int lr = Util.dipToPixel(getContext(), 10);
		mGridView.setVerticalSpacing(lr);
		mGridView.setHorizontalSpacing(t);
		mGridView.setPadding(lr, t, lr, t);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is attached here, so the grid built in create stays empty until the dialog
		// is first created.
		mAdapter = new UIShareAdapter(Share.getInstance().getShareTypes(),
				mActivity.getApplicationContext());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);
	}


	@Override
	public void show() {
		// Window attributes are applied only when not already showing. Width defaults to wrap
		// content for centered gravity and to full width otherwise; height defaults to wrap
		// content.
		if (!isShowing()) {
			final WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			if (mWidth != 0) {
				params.width = mWidth;
			} else {
				params.width = mGravity == Gravity.CENTER ? WindowManager.LayoutParams.WRAP_CONTENT
						: WindowManager.LayoutParams.MATCH_PARENT;
			}
			if (mHeight != 0) {
				params.height = mHeight;
			} else {
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			params.gravity = mGravity;
			getWindow().setAttributes(params);
			if(mAnimationId != 0){
				getWindow().setWindowAnimations(mAnimationId);
			}
		}
		// Listeners are set again on every show; both cancel and dismiss notify the TXT book
		// browser.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (mActivity != null
						&& mActivity instanceof Activity_BookBrowser_TXT) {
					((Activity_BookBrowser_TXT) mActivity).onShareDismissed();
				}
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mActivity != null
						&& mActivity instanceof Activity_BookBrowser_TXT) {
					((Activity_BookBrowser_TXT) mActivity).onShareDismissed();
				}
			}
		});
		super.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Forwarding each event keeps the host activity informed that the user is interacting
		// while the dialog has focus.
		notifyUserInteraction();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		notifyUserInteraction();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {

		notifyUserInteraction();
		return super.dispatchTrackballEvent(event);
	}

	/**
	 * Called when a key, touch, or trackball event is dispatched to the dialog.
	 * 
	 */
	private void notifyUserInteraction() {
		mActivity.onUserInteraction();
	}
}
