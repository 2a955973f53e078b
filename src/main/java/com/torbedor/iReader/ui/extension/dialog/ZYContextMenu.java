package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerContextMenu;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.ui.IMenu;

import java.util.ArrayList;

/**
 * Pop-up list of setting choices (Aliquot), one Line_SlideText row each. A row's id is the
 * choice's id, its tag the Aliquot and its extras hold the choice's value (IMenu.KEY_VALUE).
 */
public class ZYContextMenu extends Dialog {
    private final LinearLayout list;

    public ZYContextMenu(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
    }

    /** Shows the choices; a click closes the menu and is passed on with the row's index. */
    public void build(ArrayList<Aliquot> items, int gravity, ListenerContextMenu listener) {
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            addRow(items.get(i)).setOnClickListener(v -> {
                dismiss();
                listener.onItemClick(v, position);
            });
        }
        showAt(gravity);
    }

    /** Shows the choices; a click on a row goes to the listener, which closes the menu. */
    public void build(ArrayList<Aliquot> items, int gravity, ListenerSlideText listener) {
        for (Aliquot item : items) {
            addRow(item).setListenerSlideText(listener);
        }
        showAt(gravity);
    }

    private Line_SlideText addRow(Aliquot item) {
        Line_SlideText row = new Line_SlideText(getContext());
        row.setId(item.mAliquotId);
        row.setTag(item);
        row.getExtras().putInt(IMenu.KEY_VALUE, item.mAliquotValue);
        row.setTitleAndValue(item.mName, item.mSelected ? "\u2713" : "");
        list.addView(row);
        return row;
    }

    private void showAt(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
