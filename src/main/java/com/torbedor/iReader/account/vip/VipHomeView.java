/*
 * Interface between the VIP home screen and its loading logic, made up of progress, order-state
 * and load-result calls. VipAccountHomeFragment implements it and passes itself to its
 * VipPresenter. The constants name the status codes -1, 0 and -2.
 */
package com.torbedor.iReader.account.vip;

import org.json.JSONObject;

public interface VipHomeView {
    int STATUS_NONE = -1;
    int STATUS_SUCCESS = 0;
    int STATUS_FAILED = -2;


    void showProgress();

    void hideProgress();

    void setLoading(boolean isForce);

    void toggleProgress(boolean isForce);

    void onOrderFailed();

    void onOrderState(int code);

    void showQueryProgress();

    void reload();

    void onUserInfoLoaded(boolean reload, JSONObject info);

    void onDataLoaded(VipHomeData data);


}
