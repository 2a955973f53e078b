/*
 * Retry handler that showLoadError attaches to a tab's error text. A tap hides that tab's error
 * view, puts the loading footer back on its list and asks the presenter to fetch the tab again.
 */
package com.torbedor.iReader.messageCenter;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener
{
    final MessageCenterActivity activity;
    
    EmptyViewClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // Compares by identity against the two error texts; a view that matches neither is
        // ignored.
        if (v == activity.userErrorText)
        {
            // 用户消息列表时，加载失败时的点击事件
            activity.userErrorView.setVisibility(View.GONE);
            activity.userAdapter.showLoadingFooter();
            activity.presenter.loadUserMessages();
        }
        else if (v == activity.systemErrorText)
        {
            // 系统消息列表时，加载失败时的点击事件
            activity.systemErrorView.setVisibility(View.GONE);
            activity.systemAdapter.showLoadingFooter();
            activity.presenter.loadSystemMessages();
        }
    }
}
