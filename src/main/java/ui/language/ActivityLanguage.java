/*
 * Lists the languages from the app_language_codes array and marks the one whose language matches
 * the current default locale. A tap stores the chosen code through LanguageHelper and sends a
 * local broadcast for the home screen. This screen closes only when a second local broadcast, with
 * a different action, reaches finishReceiver. That receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package ui.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LanguageHelper;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's language list. Choosing a language stores it and tells the home screen, which
 * relaunches in it and then has this screen closed.
 */
public class ActivityLanguage extends ActivityBase {

    /**
     * Registered only for the close action below; any intent delivered to it finishes this screen.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_layout);
        ((ZYTitleBar) findViewById(R.id.public_title)).setTitleText(R.string.all_language);
        String[] codes = getResources().getStringArray(R.array.app_language_codes);
        List<LanguageItem> items = new ArrayList<>();
        // The adapter wraps the still-empty list, and the loop below fills it, so setSelected can
        // take each item's index as it is added.
        LanguageAdapter adapter = new LanguageAdapter(this, items);
        for (int i = 0; i < codes.length; i++) {
            LanguageItem item = new LanguageItem();
            item.setCode(codes[i]);
            item.setLabel(LanguageHelper.getLanguageName(Locale.forLanguageTag(codes[i])));
            items.add(item);
            // Only the language part is compared, so a region is ignored; for example, a code of
            // pt-BR matches a default locale of pt-PT.
            if (Locale.forLanguageTag(codes[i]).getLanguage().equals(Locale.getDefault().getLanguage())) {
                adapter.setSelected(i);
            }
        }
        ListView list = (ListView) findViewById(R.id.setting_language_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            LanguageHelper.setLanguage(items.get(position).getCode());
            // The language is stored before the broadcast, so the home screen reads the new choice
            // when it reacts. Nothing here finishes this screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.torbedor.iReader.setting.finish_activity"));
        });
        // Registered on every create, so each instance listens for its own close.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("com.torbedor.iReader.setting.finish_activity_lang"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the local broadcast manager from holding this destroyed
        // activity and calling finish on it later.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
