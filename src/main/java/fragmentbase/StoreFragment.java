/*
 * Keeps one FrameLayout for the fragment's whole life and puts the store host inside it through
 * the child fragment manager. Messages, key presses and tab visibility are passed on to the host
 * only when it is a BaseFragment. When there is no such host, messages and visibility are dropped
 * and keys report not handled.
 */
package fragmentbase;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.comment.BaseFragment;

/**
 * The home screen's store tab: shows the store's home page (its store host) inside itself and
 * passes messages and keys on to it.
 */
public class StoreFragment extends BaseFragment {

    /**
     * Created once and reused when the view is rebuilt, so the store host keeps the same container
     * and id.
     */
    private FrameLayout container;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // A reused container may still sit in its previous parent, and a view can have only one
        // parent, so it is removed there first.
        if (container == null) {
            container = new FrameLayout(inflater.getContext());
            // A generated id gives replace() a container to target.
            container.setId(View.generateViewId());
        } else if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        return wrapContentView(container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is added only if not already added, because the same fragment cannot be added
        // twice; commitAllowingStateLoss keeps the commit from throwing after state was saved.
        if (storeHost != null && !storeHost.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(container.getId(), storeHost)
                    .commitAllowingStateLoss();
        }
    }

    /** Message 0 (store front changed) and the others go to the store's home page. */
    @Override
    public void handleMessage(Message msg) {
        Fragment host = storeHost;
        if (host instanceof BaseFragment) {
            ((BaseFragment) host).handleMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment host = storeHost;
        // Returns false, so the key is not consumed, when there is no BaseFragment host.
        return host instanceof BaseFragment && ((BaseFragment) host).onKeyDown(keyCode, event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The host learns when this tab is shown or hidden.
        if (storeHost instanceof BaseFragment) {
            ((BaseFragment) storeHost).setTabVisible(visible);
        }
    }

    @Override
    public String getPageName() {
        return "store_home_page";
    }
}
