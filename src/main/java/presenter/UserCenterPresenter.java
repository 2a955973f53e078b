package presenter;

import app.shelf.ShelfCallback;

/**
 * Stand-in presenter of the account tab: the coin and voucher balances come from the account
 * service, which is not rebuilt, so loadData delivers nothing to the view.
 */
public class UserCenterPresenter {
    private ShelfCallback mView;

    public UserCenterPresenter(ShelfCallback view) {
        mView = view;
    }

    public void loadData() {
    }

    public void release() {
        mView = null;
    }
}
