package com.torbedor.iReader.nativeBookStore.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Page-level empty and error states of a list page. The state view takes the place of the given
 * ViewStub the first time it is needed. A click on the error state hides it and calls the retry
 * listener.
 */
public class LoadingErrorHelper {

    private final ViewStub stub;
    private final View.OnClickListener retryListener;
    private LinearLayout stateView;
    private ImageView iconView;
    private TextView textView;
    private int emptyIconRes;
    private int emptyTextRes;

    private LoadingErrorHelper(ViewStub stub, View.OnClickListener retryListener) {
        this.stub = stub;
        this.retryListener = retryListener;
    }

    public static LoadingErrorHelper create(ViewStub stub, View.OnClickListener retryListener) {
        return new LoadingErrorHelper(stub, retryListener);
    }

    public void setEmptyResource(int iconRes, int textRes) {
        emptyIconRes = iconRes;
        emptyTextRes = textRes;
    }

    /** With no items the empty state shows, otherwise the state view is hidden. */
    public void onDataLoaded(int count) {
        if (count > 0) {
            if (stateView != null) {
                stateView.setVisibility(View.GONE);
            }
            return;
        }
        ensureView();
        if (emptyIconRes != 0) {
            iconView.setImageResource(emptyIconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(emptyTextRes != 0 ? APP.getString(emptyTextRes) : "");
        stateView.setOnClickListener(null);
        stateView.setVisibility(View.VISIBLE);
    }

    public void updateEmptyState(int count) {
        onDataLoaded(count);
    }

    /** Hides whatever state shows, once the page has its data. */
    public void hideLoading() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    /** A page's answer arrived: null shows the error state, else the state view is hidden. True when there is an answer. */
    public boolean onAnswer(Object answer) {
        if (answer == null) {
            showError();
            return false;
        }
        hideLoading();
        return true;
    }

    public void showError() {
        ensureView();
        iconView.setVisibility(View.GONE);
        textView.setText(APP.getString(R.string.tip_net_error));
        stateView.setOnClickListener(v -> {
            stateView.setVisibility(View.GONE);
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        stateView.setVisibility(View.VISIBLE);
    }

    private void ensureView() {
        if (stateView != null) {
            return;
        }
        stateView = new LinearLayout(stub.getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        iconView = new ImageView(stub.getContext());
        textView = new TextView(stub.getContext());
        textView.setGravity(Gravity.CENTER);
        stateView.addView(iconView);
        stateView.addView(textView);
        ViewGroup parent = (ViewGroup) stub.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(stub);
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            parent.removeViewInLayout(stub);
            if (params != null) {
                parent.addView(stateView, index, params);
            } else {
                parent.addView(stateView, index);
            }
        }
    }
}
