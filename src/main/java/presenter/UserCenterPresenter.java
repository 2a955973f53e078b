package presenter;

import java.util.HashMap;

import app.shelf.ShelfCallback;
import usercenter.UserInfo;

/**
 * Presenter of the account tab: loads the logged-in user's coin and voucher balances from the app
 * server and hands them to the view.
 */
public class UserCenterPresenter {
    private volatile ShelfCallback mView;

    public UserCenterPresenter(ShelfCallback view) {
        mView = view;
    }

    public void loadData() {
        ApiRequest.get("/account/user/balance", new HashMap<>(), body -> {
            ShelfCallback view = mView;
            if (body != null && view != null) {
                view.updateUserInfo(new UserInfo(body.optInt("coin"), body.optInt("voucher")));
            }
        });
    }

    public void release() {
        mView = null;
    }
}
