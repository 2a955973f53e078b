package fee;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the coupons usable for a purchase to the coupon screen in picker mode, and gets back the
 * picked one (null = none) through listener.
 */
public class CouponPicker {

    public static List<CouponBean> coupons = new ArrayList<>();

    public static Listener listener;

    public interface Listener {
        void onFinish(CouponBean coupon);
    }
}
