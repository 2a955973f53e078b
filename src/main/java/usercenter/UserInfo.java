package usercenter;

/**
 * The account's coin and voucher balances shown on the account tab.
 */
public class UserInfo {
    private final int mCoinCount;
    private final int mVoucherCount;

    public UserInfo(int coinCount, int voucherCount) {
        mCoinCount = coinCount;
        mVoucherCount = voucherCount;
    }

    public int getCoinCount() {
        return mCoinCount;
    }

    public int getVoucherCount() {
        return mVoucherCount;
    }
}
