/*
 * Maps plugin ids to AbsPlugin objects, building one on the first request and keeping it in a
 * static map, so later calls get the same instance. The four fixed ids get their own classes, and
 * every other id becomes a PluginWeb. Search and plugin-intent launches fetch the web plugin for
 * "pluginweb_search_mingyue" and give it a loader that carries the context and arguments. A
 * chat-story launch loads the latest plugin version, finds the activity class by name and starts
 * it through a proxy activity, optionally passing the source view's screen geometry.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.comment.BundleKeys;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

public class PluginFactory {
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_CHAT_STORY = 11;
    /**
     * Keyed by plugin id. Nothing in this class removes entries, so each id keeps one instance for
     * the life of the process.
     */
    private static HashMap<String, AbsPlugin> pluginCache = new HashMap<String, AbsPlugin>();

    /**
     * A cache hit returns at once. If a constructor throws, the exception is printed, nothing is
     * cached and null is returned.
     */
    public static AbsPlugin createPlugin(String pluginId) {
        AbsPlugin plugin = null;
        try {
            plugin = pluginCache.get(pluginId);
            if (plugin != null) {
                return plugin;
            }
            if ("plugin_pdf".equals(pluginId)) {
                plugin = new PluginPDF(pluginId);
            } else if ("plugin_tts".equals(pluginId)) {
                plugin = new PluginTTS(pluginId);
            } else if ("plugin_dict".equals(pluginId)) {
                plugin = new PluginDict(pluginId);
            } else if ("plugin_office".equals(pluginId)) {
                plugin = new PluginOffice(pluginId);
            } else {
                plugin = new PluginWeb(pluginId);
            }
            // 把获取过的插件对象缓存起来
            pluginCache.put(pluginId, plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

    public static void openSearch(Context context) {
        // An empty keyword opens search with no preset query.
        openSearchWithKeyword(context, "");
    }

    public static void openSearchWithKeyword(Context context, String keyword) {
        // The id matches none of the fixed branches in createPlugin, so the cached object is a
        // PluginWeb and the cast holds.
        PluginWeb pluginWeb = (PluginWeb) createPlugin("pluginweb_search_mingyue");
        SearchPluginLoader pluginLoader = new SearchPluginLoader(keyword, context);
        pluginWeb.loadPlugin(pluginLoader);
    }

    public static void startChatStory(Context context, int type, Bundle bundle) {
        startChatStoryFromView(context, type, bundle, null);
    }

    public static void startChatStoryFromView(Context context, int type, Bundle bundle, View view) {
        try {
            // Runs before the class lookup below, which resolves the chat-story activity by its
            // fully qualified name through the application class loader.
            PluginManager.loadLastVersionDiffPlugin("pluginweb_chatstory");
            ClassLoader loader = IreaderApplication.getInstance().getClassLoader();
            Class<?> clz = loader.loadClass("com.torbedor.iReader.ChatStory.ChatStoryMainActivity");

            // The proxy activity is given the plugin id and the activity class name rather than
            // the class itself.
            Intent intent = ProxyFragmentActivity.newIntent(context, "pluginweb_chatstory", clz.getName());
            intent.putExtra("type", type); // activity类型
            // 给目标Activity传入控件的大小和位置坐标
            if (bundle != null) {
                if (view != null) {
                    int width = view.getWidth();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int locationX = location[0];
                    // The screen y is shifted by the menu header height, e.g. a view at screen y
                    // 300 is reported at 300 + MENU_HEAD_HEI.
                    int locationY = location[1] + IMenu.MENU_HEAD_HEI;
                    int memoDy = view.getHeight();
                    int tvOffsetTopDp = 0;
                    int tvOffsetLeftDp = 0;
                    int tvWidthDp = 0;
                    int tvHeightDp = 0;
                    // Each tag is optional and must hold an Integer. A missing tag leaves 0, so
                    // the text rectangle starts at the cover origin with zero size.
                    if (view.getTag(R.id.book_detail_tag_offset_left) != null) {
                        tvOffsetLeftDp = (Integer) view.getTag(R.id.book_detail_tag_offset_left);
                    }
                    if (view.getTag(R.id.book_detail_tag_offset_top) != null) {
                        tvOffsetTopDp = (Integer) view.getTag(R.id.book_detail_tag_offset_top);
                    }
                    if (view.getTag(R.id.book_detail_tag_width) != null) {
                        tvWidthDp = (Integer) view.getTag(R.id.book_detail_tag_width);
                    }
                    if (view.getTag(R.id.book_detail_tag_height) != null) {
                        tvHeightDp = (Integer) view.getTag(R.id.book_detail_tag_height);
                    }

                    int memoX = locationX;
                    int memoY = locationY;
                    bundle.putInt(BundleKeys.COVER_X, memoX);
                    bundle.putInt(BundleKeys.COVER_Y, memoY);
                    bundle.putFloat(BundleKeys.COVER_WIDTH, width);
                    bundle.putFloat(BundleKeys.COVER_HEIGHT, memoDy);

                    // The text origin is the cover origin plus the tag offsets, e.g. locationX 40
                    // with left offset 12 gives TEXT_X 52.
                    bundle.putInt(BundleKeys.TEXT_X, locationX + tvOffsetLeftDp);
                    bundle.putInt(BundleKeys.TEXT_Y, locationY + tvOffsetTopDp);
                    bundle.putFloat(BundleKeys.TEXT_WIDTH, tvWidthDp);
                    bundle.putFloat(BundleKeys.TEXT_HEIGHT, tvHeightDp);
                }
                intent.putExtra("param", bundle);
            }
            context.startActivity(intent);

            // The main type opens with no transition animation, while every other type slides in
            // from the left.
            if (type == PluginFactory.TYPE_MAIN) {
                Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
            } else {
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void openPluginIntent(Context context, PluginIntent intent) {
        // Uses the same search web plugin as openSearchWithKeyword, but gives it a loader built
        // from the PluginIntent.
        PluginWeb pluginWeb = (PluginWeb) createPlugin("pluginweb_search_mingyue");
        PluginIntentLoader pluginLoader = new PluginIntentLoader(context, intent);
        pluginWeb.loadPlugin(pluginLoader);
    }

}
