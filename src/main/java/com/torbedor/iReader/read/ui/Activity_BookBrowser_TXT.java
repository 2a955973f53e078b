// Stand-in: the reading engine that draws a book's pages is not rebuilt; this screen shows the opened book and hosts the reading windows.
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowMenuListener;
import com.torbedor.iReader.ui.window.WindowMenuSkinOption;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadCustom;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the reader screen (the native reading engine, which draws the pages, is not
 * rebuilt): shows the name and path of the book opened with the "FilePath" extra and, for a text
 * file, its text in the stored colours, spacing and brightness. A tap on the page opens the
 * reading menu, whose items open the brightness, colour, spacing and skin windows and the reading
 * settings (those of the PDF reader for a PDF file).
 */
public class Activity_BookBrowser_TXT extends ActivityBase implements WindowMenuListener, ListenerMenuBar,
        ListenerBright, ColorCustomListener {
    /**
     * These ids are stored in each MenuItem's mId and switched on in onClickItem; MENU_SETTING
     * falls to the default branch.
     */
    private static final int MENU_BRIGHT = 1;
    private static final int MENU_COLOR = 2;
    private static final int MENU_DISTANCE = 3;
    private static final int MENU_SKIN = 4;
    private static final int MENU_SETTING = 5;

    private String path;
    private LinearLayout root;
    private TextView name;
    private TextView text;
    private WindowMenu_Bar menuBar;
    /**
     * Kept so onDistanceChanged can tell which of this window's sliders moved.
     */
    private WindowReadCustomDistance distanceWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("FilePath");
        int pad = Util.dipToPixel(this, 20);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Shows only the file name, and an empty title when no path was passed.
        name.setText(TextUtils.isEmpty(path) ? "" : new File(path).getName());
        TextView pathView = new TextView(this);
        pathView.setText(path == null ? "" : path);
        text = new TextView(this);
        // Only a .txt file gets its content shown; other types show just name and path.
        if ("txt".equalsIgnoreCase(FILE.getExt(path))) {
            text.setText(FILE.read(path));
        }
        ScrollView page = new ScrollView(this);
        page.addView(text);
        root.addView(name);
        root.addView(pathView);
        // Height 0 with weight 1 lets the scrolling page take all the height left below the name
        // and path.
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.setOnClickListener(v -> showMenu());
        // The text view gets its own listener so a tap on the text also opens the menu.
        text.setOnClickListener(v -> showMenu());
        setContentView(root);
        // Runs after setContentView so the window attributes apply to the shown page.
        applyReadConfig();
    }

    /** Shows the page in the stored colours, spacing and brightness. */
    private void applyReadConfig() {
        // Re-reads the stored config on every call; each setting change stores first and then
        // calls this, so the page always shows the stored values.
        ConfigMgr.ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        root.setBackgroundColor(config.mRead_Theme.mBgColor);
        name.setTextColor(config.mRead_Theme.mFontColor);
        text.setTextColor(config.mRead_Theme.mFontColor);
        // Line space is added as extra pixels with a multiplier of 1.
        text.setLineSpacing(Util.dipToPixel(this, config.mLineSpace), 1f);
        int lr = Util.dipToPixel(this, config.mMarginLR);
        int ud = Util.dipToPixel(this, config.mMarginUD);
        text.setPadding(lr, ud, lr, ud);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Auto brightness hands control back to the system; otherwise the stored percentage is
        // scaled, so 60 gives 0.6f.
        attributes.screenBrightness = config.mEnableAutoBrightness
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : config.mBrightness / 100f;
        getWindow().setAttributes(attributes);
    }

    private void showMenu() {
        // The bar is built once on the first tap and reused afterwards.
        if (menuBar == null) {
            ArrayList<MenuItem> items = new ArrayList<>();
            items.add(menuItem(MENU_BRIGHT, R.string.read_menu_bright, R.drawable.icon_adjust_bright_large));
            items.add(menuItem(MENU_COLOR, R.string.read_menu_color, R.drawable.icon_read_color));
            items.add(menuItem(MENU_DISTANCE, R.string.read_menu_distance, R.drawable.icon_read_distance));
            items.add(menuItem(MENU_SKIN, R.string.read_menu_skin, R.drawable.icon_read_skin));
            items.add(menuItem(MENU_SETTING, R.string.setting, R.drawable.icon_bookshelf_set_up));
            menuBar = new WindowMenu_Bar(this);
            menuBar.setMenus(items);
            // One column per item, so all five items sit in a single row.
            menuBar.setCol(items.size());
            menuBar.setIWindowMenu(this);
            menuBar.setListenerMenuBar(this);
            menuBar.build(0);
            menuBar.hideSearch();
            menuBar.hideTts();
            menuBar.hideMore();
        }
        // Added only when not attached, so a tap while the bar is showing does not stack a second
        // copy.
        if (menuBar.getParent() == null) {
            show(menuBar);
        }
    }

    private static MenuItem menuItem(int id, int nameRes, int imageRes) {
        MenuItem item = new MenuItem();
        item.mId = id;
        item.mName = APP.getString(nameRes);
        item.mImageId = imageRes;
        return item;
    }

    private void show(WindowBase window) {
        addContentView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClickItem(MenuItem item, View view) {
        // The bar starts closing before the chosen window opens over the page.
        menuBar.onCloseAnimation();
        ConfigMgr.ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        switch (item.mId) {
            case MENU_BRIGHT:
                WindowReadBright bright = new WindowReadBright(this);
                // Passes the stored brightness and auto flag; changes come back through
                // onBrightChanged and onSystemBrightChanged.
                bright.setBrightParams(100, 1, config.mBrightness, 1, config.mEnableAutoBrightness);
                bright.setListenerBright(this);
                bright.build(0);
                show(bright);
                break;
            case MENU_COLOR:
                WindowReadCustom custom = new WindowReadCustom(this);
                custom.setListener_ColorCustom(this);
                custom.build(0);
                show(custom);
                break;
            case MENU_DISTANCE:
                distanceWindow = new WindowReadCustomDistance(this);
                // The listener is set before build. Ranges and starting values are set after build
                // from the stored line space, paragraph space and margins.
                distanceWindow.setListenerSeek(this::onDistanceChanged);
                distanceWindow.build(0);
                distanceWindow.setLineRange(20, 0, config.mLineSpace);
                distanceWindow.setDuanRange(30, 0, config.mParagraphSpace);
                distanceWindow.setUdRange(40, 0, config.mMarginUD);
                distanceWindow.setLrRange(40, 0, config.mMarginLR);
                show(distanceWindow);
                break;
            case MENU_SKIN:
                WindowMenuSkinOption skin = new WindowMenuSkinOption(this);
                // The lambda captures the window so onSkinClick can close it.
                skin.setListener(v -> onSkinClick(skin, v));
                skin.build(0);
                show(skin);
                break;
            default:
                // Covers MENU_SETTING and any other id: a .pdf file opens the PDF settings, and
                // anything else opens the CHM settings.
                boolean pdf = "pdf".equalsIgnoreCase(FILE.getExt(path));
                startActivity(new Intent(this, pdf ? ActivitySettingPDF.class : ActivitySettingCHM.class));
                break;
        }
    }

    /**
     * One listener serves all four sliders. The moved slider, found by identity, takes newValue
     * and the others keep their stored values. For example, moving the left-right slider to 12
     * stores (line, paragraph, up-down, 12).
     */
    private void onDistanceChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        ConfigMgr.ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        WindowReadCustomDistance w = distanceWindow;
        config.setDistance(view == w.lineSlider ? newValue : config.mLineSpace,
                view == w.duanSlider ? newValue : config.mParagraphSpace,
                view == w.udSlider ? newValue : config.mMarginUD,
                view == w.lrSlider ? newValue : config.mMarginLR);
        applyReadConfig();
    }

    /** "Default skin" goes back to the built-in skin; "keep this skin" keeps it. */
    private void onSkinClick(WindowMenuSkinOption window, View option) {
        // The left option resets the theme; any other option only closes the window.
        if (WindowMenuSkinOption.TAG_LEFT.equals(option.getTag())) {
            ConfigMgr.getInstance().getGeneralConfig().resetTheme();
        }
        window.onCloseAnimation();
    }

    @Override
    public void onMenuBarClick(int tag, View view) {
        // Tag 1 leaves the reader; other tags are ignored.
        if (tag == 1) {
            finish();
        }
    }

    @Override
    public void onNightClick(boolean night) {
        // Switching is handed to the general config along with this activity.
        ConfigMgr.getInstance().getGeneralConfig().switchReadMode(this, night);
    }

    @Override
    public void onBrightChanged(int value) {
        // Stores the value first, because applyReadConfig reads it back from the config.
        ConfigMgr.getInstance().getReadConfig().setBrightness(value);
        applyReadConfig();
    }

    @Override
    public void onSystemBrightChanged(boolean systemBright) {
        ConfigMgr.getInstance().getReadConfig().setEnableAutoBrightness(systemBright);
        applyReadConfig();
    }

    @Override
    public void onFontColorChanged(int color) {
        ConfigMgr.ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        // Keeps the current background and changes only the text colour; onBgColorChanged does the
        // reverse.
        config.setReadTheme(color, config.mRead_Theme.mBgColor);
        applyReadConfig();
    }

    @Override
    public void onBgColorChanged(int color) {
        ConfigMgr.ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        config.setReadTheme(config.mRead_Theme.mFontColor, color);
        applyReadConfig();
    }

    /** Called when the share dialog over the reader closes; the stand-in has nothing to resume. */
    public void onShareDismissed() {
    }
}
