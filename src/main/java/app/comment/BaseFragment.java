package app.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Base of the app's pages (home tabs, store pages): a main-thread handler, the page's root view,
 * its tag in the store's fragment stack, page statistics, and the visibility hooks a tab host
 * drives through setTabVisible.
 */
public abstract class BaseFragment extends Fragment {

    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    protected View rootView;
    protected WindowControl windowControl;
    protected boolean pageVisible;
    protected boolean userVisible;

    /** false when the host shows the page only later (it then loads on first show). */
    protected boolean autoInit = true;
    /** Depth of the store activity stack this page was opened in. */
    protected int activityDepth;
    protected Fragment storeHost;

    private boolean pageStatEnabled = true;
    private boolean tabVisible = true;
    private boolean viewDestroyed = true;
    private String fragmentTag;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof ActivityBase) {
            windowControl = ((ActivityBase) activity).getWindowControl();
        } else if (activity instanceof FragmentActivityBase) {
            windowControl = ((FragmentActivityBase) activity).getWindowControl();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageStatEnabled && !isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageStatEnabled && !isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
    }

    /** Messages sent to this page's handler, and those the host forwards to the current page. */
    public void handleMessage(Message msg) {
    }

    /** Key events offered by the host activity; true consumes the event. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /**
     * Called by a tab host when this page is shown or hidden. Showing a page that was hidden also
     * calls onVisibleAgain.
     */
    public void setTabVisible(boolean visible) {
        boolean wasVisible = tabVisible;
        tabVisible = visible;
        onVisibilityChanged(visible);
        if (visible && !wasVisible) {
            onVisibleAgain();
        }
    }

    /** Visibility change of the page; by default passed on to onPageVisibilityChanged. */
    public void onVisibilityChanged(boolean visible) {
        onPageVisibilityChanged(visible);
    }

    /** By default passed on to setUserVisible. */
    public void onPageVisibilityChanged(boolean isVisibleToUser) {
        setUserVisible(isVisibleToUser);
    }

    /** Records whether the user sees the page. */
    public void setUserVisible(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }

    /** Called when a hidden page is shown again. */
    public void onVisibleAgain() {
    }

    public boolean isPageVisible() {
        return tabVisible && isVisible();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed || getActivity() == null;
    }

    /** true once the page's view is gone or the page is being removed: posted work then does nothing. */
    public boolean isFinished() {
        return isViewDestroyed() || isRemoving();
    }

    /** false: the page logs its own page start and end. */
    public void setPageStatEnabled(boolean enabled) {
        pageStatEnabled = enabled;
    }

    /** false: the host creates the page now but shows it later. */
    public void setAutoInit(boolean autoInit) {
        this.autoInit = autoInit;
    }

    /** A fragment this page shows as its content (the store's home page for the store tab). */
    public void setStoreHost(Fragment host) {
        storeHost = host;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    /** True once the page is being removed or its activity is gone or finishing. */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }

    /** The view returned by onCreateView; it also becomes the page's root view. */
    public View wrapContentView(View content) {
        rootView = content;
        return content;
    }

    public void setActivityDepth(int depth) {
        activityDepth = depth;
    }

    public void setFragmentTag(String tag) {
        fragmentTag = tag;
    }

    public String getFragmentTag() {
        // A page without a tag gets one from the store's fragment stack, as its new top.
        if (fragmentTag == null) {
            fragmentTag = BookStoreFragmentManager.getInstance().newFragmentTag();
        }
        return fragmentTag;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getStatName() {
        return getPageName();
    }
}
