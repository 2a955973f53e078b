/*
 * Builds a LanguageAdapter over two labelled LanguageItems, using a set-up ActivityAccountDetail
 * as its context. It selects index 1, makes both rows with no view to reuse, and checks their
 * labels and tag visibility. It then moves the selection to 0 and binds each row with the other
 * row's view as convertView. The two helpers read a row by id: the name TextView's text and the
 * tag view's visibility.
 */
package ui.language;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The language list: labels shown, only the selected row tagged, also in recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    @Test
    public void onlySelectedRowShowsTag() {
        ActivityAccountDetail activity = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        List<LanguageItem> items = new ArrayList<>();
        for (String label : new String[]{"English", "中文"}) {
            LanguageItem item = new LanguageItem();
            item.setLabel(label);
            items.add(item);
        }
        LanguageAdapter adapter = new LanguageAdapter(activity, items);
        // The selection is set before any row is built, so the first getView calls already reflect
        // it.
        adapter.setSelected(1);
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter build new row views.
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals(2, adapter.getCount());
        assertEquals("English", text(first));
        assertEquals(View.INVISIBLE, tag(first));
        assertEquals("中文", text(second));
        assertEquals(View.VISIBLE, tag(second));

        adapter.setSelected(0);
        // The view built for row 0 ("English", tag hidden) is reused for row 1 after the selection
        // moved. It must take the new label and stay hidden, so the test catches a label left over
        // from the old row.
        View recycled = adapter.getView(1, first, parent);
        assertEquals("中文", text(recycled));
        assertEquals(View.INVISIBLE, tag(recycled));
        // Row 0 is now the selected one, so the view reused from row 1 must show its tag.
        assertEquals(View.VISIBLE, tag(adapter.getView(0, second, parent)));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.setting_language_item_name)).getText().toString();
    }

    private static int tag(View row) {
        return row.findViewById(R.id.setting_language_item_tag).getVisibility();
    }
}
