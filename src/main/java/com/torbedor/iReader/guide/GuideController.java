/*
 * Shows at most one guide overlay at a time and reports its closing through DismissListener. Both
 * show methods inflate a layout into a new AnimatedPopupWindow centred over the anchor, but only
 * when no popup is showing. The centre reminder binds listeners that close the window on any touch
 * and report the caller's dismiss type. The cartoon chapter reminder instead lines a mask up with
 * the bottom bar's catalog button and closes on clicks. dismiss and isShowing act on the most
 * recently created popup.
 */
package com.torbedor.iReader.guide;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * 引导页面
 * 
 *
 */
public class GuideController {
	
	/**
	 * A 60dp width in pixels, computed once when the class loads and used to centre the mask on
	 * the catalog button.
	 */
	private static final int popupMargin = Util.dipToPixel(APP.getAppContext(), 60);
	private AnimatedPopupWindow popup;
	private GuideController.DismissListener listener;

	public GuideController() {
	}

	public void showCenterRemind(View anchor, int dismissType) {

		if (!isShowing()) {
			View contentView = GuidePopupWindow.inflateLayout(
					APP.getAppContext(), R.layout.guide_read_center_remind);
			popup = new AnimatedPopupWindow(contentView);
			popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			SPHelperTemp.getInstance().setBoolean("guideNew3", true);
			bindDismissListeners(dismissType);
		}
	}

	public void showCartoonChapterRemind(View anchor, boolean navBar,
                                         SystemBarTintManager tintManager) {
		// Without a tint manager the navigation bar height can't be read, so nothing is shown.
		if (tintManager == null) {
			return;
		}

		if (isShowing()) {
			return;
		}

		View contentView = GuidePopupWindow.inflateLayout(
				APP.getAppContext(), R.layout.guide_cartoon_chapter_remind);
		View viewMask = contentView.findViewById(R.id.view_mask);
		viewMask.setOnClickListener(v -> onMaskClick(v));
		contentView.setOnClickListener(v -> onRemindClick(v));
		View menuContainer = anchor.findViewById(R.id.window_buttom_bar);
		if (menuContainer != null) {
			ArrayList<View> catalogs = new ArrayList<>();
			// Finds views in the bottom bar whose content description contains this text, matched
			// case-insensitively.
			menuContainer.findViewsWithText(catalogs, "menu_tag_cartoon_cata",
					View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			if (catalogs.size() > 0) {
				View catalog = null;
				for (View view : catalogs) {
					Object extra = view.getTag();
					// The first match whose tag is a MenuItem with mId 1 is taken as the catalog
					// button.
					if (extra instanceof MenuItem
							&& ((MenuItem)extra).mId == 1) {
						catalog = view;
						break;
					}
				}

				if (catalog != null) {
					ViewGroup.MarginLayoutParams layoutParams =
							(ViewGroup.MarginLayoutParams) viewMask.getLayoutParams();
					// Centres the mask on the button: with popupMargin 180px, a button at left 400
					// and width 120 gives 400 - (180 - 120) / 2 = 370.
					layoutParams.leftMargin = catalog.getLeft()
							- (popupMargin - catalog.getMeasuredWidth()) / 2;
					// Adds to the layout's own bottom margin; the layout is inflated fresh on each
					// call, so the height is added only once.
					layoutParams.bottomMargin += navBar ? tintManager.getConfig().getNavigationBarHeight() : 0;
					viewMask.setLayoutParams(layoutParams);
				}
			}
		}
		// Unlike the centre reminder, no dismiss or touch listeners are bound; only a mask click
		// reports to the listener, with type 9.
		popup = new AnimatedPopupWindow(contentView);
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

	}

	private void onMaskClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onDismiss(9);
		}
	}

	private void onRemindClick(View v) {
		dismiss();
	}

	private void bindDismissListeners(int type) {
		// Captures the caller's type and reports it whenever the window closes, including through
		// dismiss().
		popup.setOnDismissListener(() -> notifyDismiss(type));
		popup.setTouchInterceptor((v, event) -> onTouchIntercept(v, event));
	}

	private void notifyDismiss(int type) {
		// Types 3, 4, 6, 7, 9, 12, 16 and 20 pass through unchanged, and any other value is
		// reported as 0; for example, type 5 arrives as 0.
		switch (type) {
			case 3: {
				if (listener != null) {
					listener.onDismiss(3);
				}
				break;
			}
			case 4: {
				if (listener != null) {
					listener.onDismiss(4);
				}
				break;
			}
			case 6: {
				if (listener != null) {
					listener.onDismiss(6);
				}
				break;
			}
			case 7: {
				if (listener != null) {
					listener.onDismiss(7);
				}
				break;
			}
			case 9: {
				if (listener != null) {
					listener.onDismiss(9);
				}
				break;
			}
			case 12: {
				if (listener != null) {
					listener.onDismiss(12);
				}
				break;
			}
			case 16: {
				if (listener != null) {
					listener.onDismiss(16);
				}
				break;
			}
			case 20: {
				if (listener != null) {
					listener.onDismiss(20);
				}
				break;
			}
			default: {
				if (listener != null) {
					listener.onDismiss(0);
				}
				break;
			}
		}
	}

	/**
	 * Any touch reaching the window closes it; returning false leaves the event unconsumed so
	 * normal handling goes on.
	 */
	private boolean onTouchIntercept(View v, MotionEvent event) {
		dismiss();
		return false;
	}

	public boolean dismiss() {
		// Returns true only when a showing popup was closed here.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public interface DismissListener {
		void onDismiss(int type);
	}

}
