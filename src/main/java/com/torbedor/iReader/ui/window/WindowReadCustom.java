/*
 * Lets the user pick a custom font color and background color from two color grids, switched by
 * tabs and a horizontal scroller. build inflates the layout and applies the current custom theme.
 * It builds one ColorAdapter per grid from resource color arrays, marking the config's current
 * color as selected. It then wires the tab switch, scroller and both grids to helper listeners
 * built around this window. Picked colors are meant to reach colorListener, which is set through
 * setListener_ColorCustom.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.CustomThemeHelper;
import com.torbedor.iReader.read.ui.ColorCustomListener;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.read.R;

/**
 * 自定义背景字体
 * 
 * 
 */
public class WindowReadCustom extends WindowBase {
    HLineSwitchAnimation tabSwitch;
    ScrollerFullScreenHorizontal scrollView;
    ColorAdapter bgColorAdapter;
    ColorAdapter fontColorAdapter;

    /**
     * These constants only decide which content description an adapter gives its items.
     */
    private static final int TYPE_FONT = 1;
    private static final int TYPE_BG = 2;

    private int fontType = TYPE_FONT;
    private int bgType = TYPE_BG;

    public WindowReadCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowReadCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustom(Context context) {
        super(context);
    }

    private GridView bgColorGrid;
    private GridView fontColorGrid;
    /**
     * Reset to -1 on every build and package-private so the helper listeners can update it.
     */
    int selectedIndex = -1;

    @Override
    public void build(int width) {
        super.build(width);

        enableAnimation();

        ViewGroup rootview = (ViewGroup) mInflater.inflate(
                R.layout.pop_read_custom_bg, null);
        // The theme is applied to the whole inflated tree before any child lookup.
        CustomThemeHelper.applyTheme(rootview, CustomThemeHelper.currentTheme());
        selectedIndex = -1;
        tabSwitch = (HLineSwitchAnimation) rootview
                .findViewById(R.id.custom_bg_layout_id);
        tabSwitch.setLineHeight(1);
        tabSwitch.setTabs(IMenu.initReadCustomTab(),
                APP.mITheme.loadColor(R.color.md_text_color));
        scrollView = (ScrollerFullScreenHorizontal) rootview
                .findViewById(R.id.setting_scroll_h);
        // The initial mark is matched by color value. If the config color is not in the array no
        // cell is marked, and if it appears twice both cells are marked.
        fontColorAdapter = new ColorAdapter(APP.getResources().getIntArray(
                R.array.custom_color_font_array), ConfigMgr.getInstance()
                .getReadConfig().mRead_Theme.mFontColor, fontType);

        fontColorGrid = ((GridView) rootview
                .findViewById(R.id.gridview_label_font));
        
        fontColorGrid.setAdapter(fontColorAdapter);
        
        bgColorAdapter = new ColorAdapter(APP.getResources()
                .getIntArray(R.array.custom_color_bg_array), ConfigMgr
                .getInstance().getReadConfig().mRead_Theme.mBgColor, bgType);
        bgColorGrid = ((GridView) rootview
                .findViewById(R.id.gridview_label_bg));
        bgColorGrid.setAdapter(bgColorAdapter);
        
        // Both grids get 12dp of horizontal spacing, converted with the application context.
        bgColorGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(),
                12));
        fontColorGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(),
                12));

        scrollView
                .setOnChangeViewListener(new CustomViewChangeListener(this));

        tabSwitch.setListenerSwitchTab(new CustomTabSwitchListener(this));
        fontColorGrid
                .setOnItemClickListener(new FontColorItemClickListener(this));

        bgColorGrid
                .setOnItemClickListener(new BgColorItemClickListener(this));

        addButtom(rootview);
    }

    ColorCustomListener colorListener;

    public void setListener_ColorCustom(ColorCustomListener listener) {
        this.colorListener = listener;
    }

    public void setListenerSlideText(OnClickListener l) {
    }

    /**
     * 颜色选择 背景色，字体色
     * 
     * 
     */
    class ColorAdapter extends BaseAdapter {
        private int[] colors = null;
        private LinearLayout[] itemViews;
        private int selectedColor;
        private int type;

        public ColorAdapter(int[] colors, int selectdColor, int type) {
            this.colors = colors;
            this.selectedColor = selectdColor;
            this.type = type;
            buildItems();
        }

        @Override
        public int getCount() {
            // A null array yields a count of 0, so buildItems creates an empty view array.
            return colors == null ? 0 : colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors == null ? null : colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored. This works because each position owns one prebuilt view and
            // the color list never changes after construction.
            return itemViews[position];
        }

        private void buildItems() {
            int n = getCount();
            itemViews = new LinearLayout[n];
            for (int i = 0; i < n; i++) {
                LinearLayout item = new LinearLayout(APP.getAppContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dipToPixel(
                        APP.getAppContext(), 43), Util.dipToPixel(
                        APP.getAppContext(), 43));
                params.gravity = Gravity.CENTER;
                item.setOrientation(LinearLayout.VERTICAL);
                GalleryDrawableItem drawableItem = new GalleryDrawableItem(
                        APP.getAppContext(), colors[i],
                        R.drawable.pdf_thumb_border, true);
                drawableItem.setLayoutParams(params);
                // A cell is covered when its color equals the selected color passed in.
                drawableItem.setCover(colors[i] == selectedColor);
                // 0xff000000 is opaque black as an ARGB color int.
                drawableItem.setRectColor(0xff000000);
                item.addView(drawableItem);
                setItemDescription(drawableItem);
                itemViews[i] = item;
            }
        }

        /**
         * Covers exactly one cell and clears all others. For example, position 2 of 5 covers cell
         * 2 and clears 0, 1, 3 and 4, while -1 or any out-of-range value clears them all.
         */
        protected void updateSelection(int position) {
            for (int i = 0; i < getCount(); i++) {
                GalleryDrawableItem itemView = ((GalleryDrawableItem) itemViews[i]
                        .getChildAt(0));
                if (i == position) {
                    itemView.setCover(true);
                } else {
                    itemView.setCover(false);
                }

                setItemDescription(itemView);
            }
        }

        /***
         * 给item设置description
         * @param item
         */
        private void setItemDescription(View item){
            // Any type other than TYPE_FONT or TYPE_BG leaves the item without a description.
            if(type == TYPE_FONT){
                Util.setContentDesc(item , "font_color");
            }else if(type == TYPE_BG){
                Util.setContentDesc(item , "bgcolor");
            }
        }
    }
}
