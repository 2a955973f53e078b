// Stand-in of the plug-ins' pages (the plug-ins' code is not part of this source): shows that the plug-in runs and what it was opened with.
package com.torbedor.iReader.plugin.standin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * Main class of the stand-in plug-ins (stubs/plugin), hosted by ProxyFragmentActivity: one line
 * naming the page, then each value it was opened with (keyword, file, topic…).
 */
public class PluginStandInPage extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" (stand-in plug-in page)");
        append(sb, getArguments());
        text.setText(sb);
        return text;
    }

    private static void append(StringBuilder sb, Bundle args) {
        if (args == null) {
            return;
        }
        for (String key : new TreeSet<>(args.keySet())) {
            Object value = args.get(key);
            if (value instanceof Bundle) {
                append(sb, (Bundle) value);
            } else {
                sb.append('\n').append(key).append(": ").append(value);
            }
        }
    }
}
