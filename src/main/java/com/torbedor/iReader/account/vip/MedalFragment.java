package com.torbedor.iReader.account.vip;

/**
 * VIP perk page: the VIP medals.
 */
public class MedalFragment extends VipRightsFragment {
    @Override
    String getRightsType() {
        return "medal";
    }
}
