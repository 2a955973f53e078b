package com.torbedor.iReader.messageCenter;

/**
 * Applies a failed system load. showErrorPage ends load more and shows the full-page error;
 * otherwise only the footer shows a failure.
 */
class SystemLoadFailedRunnable implements Runnable
{
    final MessageCenterActivity activity;
    
    final boolean showErrorPage;
    
    SystemLoadFailedRunnable(MessageCenterActivity activity, boolean showErrorPage)
    {
        this.activity = activity;
        this.showErrorPage = showErrorPage;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        if (showErrorPage)
        {
            activity.systemAdapter.setLoadComplete();
            activity.inflateErrorView(activity.systemErrorStub);
            activity.showLoadError(activity.systemErrorView, activity.systemErrorText, activity.systemErrorIcon);
        }
        else
        {
            activity.systemAdapter.showLoadError();
        }
    }
}
