package com.torbedor.iReader.messageCenter;

/**
 * Applies a failed user-message load. showErrorPage ends load more and shows the full-page error;
 * otherwise only the footer shows a failure.
 */
class UserLoadFailedRunnable implements Runnable
{
    final MessageCenterActivity activity;

    final boolean showErrorPage;

    UserLoadFailedRunnable(MessageCenterActivity activity, boolean showErrorPage)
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
            activity.userAdapter.setLoadComplete();
            activity.inflateErrorView(activity.userErrorStub);
            activity.showLoadError(activity.userErrorView, activity.userErrorText, activity.userErrorIcon);
        }
        else
        {
            activity.userAdapter.showLoadError();
        }
    }
}
