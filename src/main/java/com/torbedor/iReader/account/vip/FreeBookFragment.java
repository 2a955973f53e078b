package com.torbedor.iReader.account.vip;

/**
 * VIP perk page: the books VIP users read for free.
 */
public class FreeBookFragment extends VipRightsFragment {
    @Override
    String getRightsType() {
        return "free_book";
    }
}
