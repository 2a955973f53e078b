/*
 * Returns a LayoutInflater with PluginViewFactory installed, so layouts it inflates can take their
 * strings from the resource plugin. It uses the current activity's inflater when there is one and
 * it is not a ProxyFragmentActivity; otherwise it uses one built from the application context.
 */
package layout;

import android.view.LayoutInflater;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;

import java.lang.reflect.Field;

/**
 * 为LayoutInflater安装从资源插件读取文字的Factory
 */

public class LayoutInflaterHelper {
    public static LayoutInflater getInflater() {
        LayoutInflater mInflater;
        if (APP.getCurrActivity() != null && !(APP.getCurrActivity() instanceof ProxyFragmentActivity)) {
            mInflater = APP.getCurrActivity().getLayoutInflater();
        } else {
            mInflater = LayoutInflater.from(APP.getAppContext());
        }
        installFactory(mInflater);
        return mInflater;
    }


    public static void installFactory(LayoutInflater mInflater) {
        try {
            // Clearing the private mFactorySet flag lets setFactory run on an inflater that
            // already had a factory set, where LayoutInflater would otherwise throw
            // IllegalStateException. Any failure is only printed, and the inflater is still used.
            Field mFactorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
            mFactorySet.setAccessible(true);
            mFactorySet.setBoolean(mInflater, false);
            mInflater.setFactory(new PluginViewFactory());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
