package contract;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.util.List;

/**
 * What the coupon loader reports to the coupon screen, per list (expired, acquired). A failure of
 * the first page passes true (show the page error), a later page false (list footer error).
 */
public interface CouponListener {
    void onExpiredCouponsLoaded(boolean isRefreshing, boolean hasMore, List<CouponBean> data);

    void onExpiredLoadStateChanged(boolean isLoading);

    void onAcquiredCouponsLoaded(boolean isRefreshing, boolean hasMore, List<CouponBean> data);

    void onAcquiredLoadStateChanged(boolean isLoading);
}
