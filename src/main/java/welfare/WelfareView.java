package welfare;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import presenter.ApiRequest;

/**
 * A welfare page: a title bar over what the server holds for the page (its title and items, each
 * a name and a description), loaded from the given path. A failed load shows the network error.
 */
public class WelfareView extends LinearLayout {
    private final ZYTitleBar titleBar;
    private final LinearLayout itemsLayout;

    public WelfareView(Context context, String path, Map<String, String> params) {
        super(context);
        setOrientation(VERTICAL);
        // Opaque and clickable, so a page added over another screen covers it.
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        titleBar = new ZYTitleBar(context);
        addView(titleBar);
        ScrollView scrollView = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        int padding = Util.dipToPixel(context, 16);
        itemsLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(itemsLayout);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        ApiRequest.get(path, params, body -> APP.postToMainThread(() -> show(body)));
    }

    /** The page as a store page: its back icon leaves it the way the store's pages do. */
    static WelfareView storePage(Context context, String path, Map<String, String> params) {
        WelfareView view = new WelfareView(context, path, params);
        view.titleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        return view;
    }

    private void show(JSONObject body) {
        if (body == null) {
            addText(APP.getString(R.string.tip_net_error), 16);
            return;
        }
        titleBar.setTitleText(body.optString("title"));
        JSONArray items = body.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            addText(item.optString("name"), 16);
            addText(item.optString("desc"), 14);
        }
    }

    private void addText(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sizeSp);
        view.setText(text);
        itemsLayout.addView(view);
    }
}
