/*
 * Builds a grid of icon buttons in the bottom area of a window, using a list of MenuItem entries
 * that is supplied beforehand. setMenus, and setCol if needed, must run before build, because
 * build reads the list size and the column count. build splits the items into rows of columnCount
 * and inflates one view per item. Each view carries its MenuItem as tag and its list index as view
 * id, and every click goes to one shared listener. The item's image resource decides which
 * accessibility description the view gets.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.read.R;

import java.util.ArrayList;

public class WindowMenu extends WindowBase {
    private ArrayList<MenuItem> menuItems;
    /**
     * One listener instance, built around this window, serves every item view. A click carries its
     * list index as the view id and the MenuItem as the tag.
     */
    private OnClickListener itemClickListener = new MenuItemClickListener(this);

    public WindowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenu(Context context) {
        super(context);
    }

    /**
     * Must not be zero, because build divides by it and takes the remainder. A zero here throws
     * ArithmeticException.
     */
    private int columnCount = 4;// 默认列数

    @Override
    public void build(int width) {
        super.build(width);

        enableAnimation();

        // Button布局参数
        LinearLayout.LayoutParams ParamsH = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 80));
        // The same params object is reused for every row and every item. In a horizontal row,
        // weight 1 gives each item an equal share of the width, and each row is 80dp tall.
        ParamsH.weight = 1;

        int padding = Util.dipToPixel(getContext(), 5);
        int length = menuItems.size();
        // Row count is a ceiling division. For example, 10 items in 4 columns gives 10/4 = 2 with
        // remainder 2, so 3 rows, while 8 items gives exactly 2. An empty list gives 0 rows and
        // nothing is added.
        int row_num = menuItems.size() / columnCount;// 行数
        if (menuItems.size() % columnCount != 0) {
            row_num++;
        }
        for (int i = 0; i < row_num; i++) {
            // 一行一个容器LinearLayout
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(ParamsH);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Every row gets top padding, but only the last row gets bottom padding, so the gap
            // between rows is not doubled.
            ll.setPadding(0, padding, 0, i == row_num - 1 ? padding : 0);
            // Row i covers indices i*columnCount up to (i+1)*columnCount-1 and stops at the list
            // end. For example, with 10 items and 4 columns, the third row holds indices 8 and 9.
            for (int j = i * columnCount; j < (i + 1) * columnCount; j++) {
                if (j < length) {
                    View vi = createItemView(menuItems.get(j));
                    // Ids are the list indices, so they start at 0 and follow the menuItems order.
                    vi.setId(j);
                    vi.setOnClickListener(itemClickListener);
                    ll.addView(vi, ParamsH);
                } else {
                    break;
                }
            }
            addButtom(ll, i);
        }
    }

    public void setCol(int col) {
        this.columnCount = col;
    }

    public void setMenus(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    WindowMenuListener menuListener;

    public void setIWindowMenu(WindowMenuListener listener) {
        menuListener = listener;
    }

    /**
     * Inflates menu_item and sets the label text but hides it with GONE, so only the image shows.
     * The item's mImageId is compared against known drawables to pick a content description, and
     * any other image gets none.
     */
    private View createItemView(MenuItem item) {
        if (item == null) {
            return null;
        }
        LinearLayout view = (LinearLayout) this.mInflater.inflate(
                R.layout.menu_item, null);
        TextView tv = ((TextView) view
                .findViewById(R.id.menu_item_text));
        ImageView_TH img = ((ImageView_TH) view
                .findViewById(R.id.menu_item_image));
        tv.setText(item.mName);
        tv.setVisibility(View.GONE);
        img.setBackgroundResource(item.mImageId);
        view.setTag(item);
        // mVISIBLE goes straight to setVisibility, so it must hold View.VISIBLE, INVISIBLE or
        // GONE.
        view.setVisibility(item.mVISIBLE);

        if(item.mImageId == R.drawable.icon_html_home){
            Util.setContentDesc(view, "back_home_button");
        } else if (item.mImageId == R.drawable.icon_html_pre) {
            Util.setContentDesc(view, "pre_chapter_button");
        } else if (item.mImageId == R.drawable.icon_html_next) {
            Util.setContentDesc(view, "next_chapter_button");
        } else if (item.mImageId == R.drawable.icon_html_zoom) {
            Util.setContentDesc(view, "scale_button");
        } else if (item.mImageId == R.drawable.icon_item_directory) {
            Util.setContentDesc(view, "catalogue_button");
        }else if(item.mImageId == R.drawable.icon_adjust_bright_large){
            Util.setContentDesc(view, "brightness_button");
        }else if(item.mImageId == R.drawable.icon_item_horizontal_screen ){
            Util.setContentDesc(view, "hor_screen_button");
        }else if(item.mImageId == R.drawable.icon_item_vertical_screen){
            Util.setContentDesc(view, "ver_screen_button");
        }else if(item.mImageId == R.drawable.icon_bookshelf_set_up ){
            Util.setContentDesc(view, "settings_button");
        }
        return view;
    }
}
