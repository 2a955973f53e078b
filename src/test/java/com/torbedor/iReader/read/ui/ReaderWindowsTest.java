/*
 * Drives the text reader through its tap menu under Robolectric. Each test writes a book file,
 * opens the reader on it and opens windows from the menu, then checks that brightness, text
 * colour, line spacing, skin and the settings screen change. It then reopens the reader to see the
 * stored values come back. The AppWithServer rule starts the StandInServer and initialises the app
 * afresh before each test. The helpers are used in one order: open builds the activity, page finds
 * its text view, menuItem taps that view and clicks a menu entry, and window finds what the entry
 * put over the content.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ActivitySettingCartoon;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowMenuSkinOption;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadCustom;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader stand-in: the opened book, its menu and reading windows, and the readers' settings. */
@RunWith(RobolectricTestRunner.class)
public class ReaderWindowsTest {
    @Rule
    public final AppWithServer app = new AppWithServer();

    /**
     * JUnit runs the rule's before() around this method, so the configuration is reloaded after
     * APP.initApp() has run.
     */
    @Before
    public void setUp() throws Exception {
        ConfigMgr.getInstance().load();
    }


    /**
     * Advances the paused main looper by 500 ms of looper time, so work posted by a click, and
     * work delayed less than that, runs before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Writes text as UTF-8 into the app's files folder under name, then starts the reader on it
     * through the FilePath extra. setup() takes the activity through create, start and resume, so
     * the page is laid out on return. Opening the same name again overwrites the file.
     */
    private static Activity_BookBrowser_TXT open(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class)
                .putExtra("FilePath", file.getPath());
        return Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
    }

    /** The window of this type shown over the reader, or null. */
    private static <T extends View> T window(Activity reader, Class<T> type) {
        // Looks only at the direct children of the content frame, so a window counts as shown only
        // while it is attached there; the first child of the type wins.
        ViewGroup content = reader.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    private static TextView page(Activity reader) {
        // Depends on the reader's layout: the content frame's first child is the reader root, and
        // its third child holds the page text view as its first child. A change to that layout
        // makes these casts or indexes fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) ((ViewGroup) root.getChildAt(2)).getChildAt(0);
    }

    /** A tap on the page opens the menu; its item (0 brightness … 4 settings) is clicked and it closes. */
    private static void menuItem(Activity reader, int index) {
        page(reader).performClick();
        idle();
        WindowMenu_Bar menu = window(reader, WindowMenu_Bar.class);
        // The index itself is used as the view id, so the menu entries must carry ids 0 to 4.
        menu.findViewById(index).performClick();
        idle();
        // Proves the menu has closed before the next window is looked up, since window returns the
        // first match.
        assertNull(window(reader, WindowMenu_Bar.class));
    }

    @Test
    public void menuWindowsChangeBrightnessColoursSpacingAndSkinWhichTheNextOpenShows() throws Exception {
        Activity_BookBrowser_TXT reader = open("Sea.txt", "The sea was grey.");
        assertEquals("The sea was grey.", page(reader).getText().toString());

        menuItem(reader, 0);
        WindowReadBright bright = window(reader, WindowReadBright.class);
        // The left icon is clicked before the slider is set. The test expects progress 79 to show
        // up as 0.8 on the window's brightness, within 0.001.
        bright.findViewById(R.id.bright_left_icon).performClick();
        ((Slider) bright.findViewById(R.id.read_bright_adjust_group_id)).setProgress(79);
        assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        menuItem(reader, 1);
        WindowReadCustom colours = window(reader, WindowReadCustom.class);
        GridView fonts = colours.findViewById(R.id.gridview_label_font);
        // Taps the third font colour, with position 2 and id 2. The expected colour is read from
        // the same index of custom_color_font_array, so the test follows the array's values.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        int font = APP.getResources().getIntArray(R.array.custom_color_font_array)[2];
        assertEquals(font, page(reader).getCurrentTextColor());

        menuItem(reader, 2);
        WindowReadCustomDistance spacing = window(reader, WindowReadCustomDistance.class);
        // The line slider is reached as a field of the window, and its progress is expected to be
        // stored unchanged as mLineSpace.
        spacing.lineSlider.setProgress(12);
        assertEquals(12, ConfigMgr.getInstance().getReadConfig().mLineSpace);

        // The skin is set directly in the config. The skin window's left option must then move it
        // to the other skin checked below.
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("夜空");
        // the skin's resources follow the app's own when the system's font size changes
        APP.getResources();
        // The font scale is changed on the base context's resources, and APP.getResources() must
        // report the new scale.
        Resources base = RuntimeEnvironment.getApplication().getBaseContext().getResources();
        Configuration before = new Configuration(base.getConfiguration());
        Configuration larger = new Configuration(before);
        larger.fontScale = 2f;
        base.updateConfiguration(larger, base.getDisplayMetrics());
        assertEquals(2f, APP.getResources().getConfiguration().fontScale, 0f);
        // Puts the original configuration back, so the rest of the test and the reopened reader
        // run at the normal font scale.
        base.updateConfiguration(before, base.getDisplayMetrics());
        menuItem(reader, 3);
        window(reader, WindowMenuSkinOption.class).findViewById(R.id.skin_option_left).performClick();
        assertEquals("经典木纹", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);

        menuItem(reader, 4);
        assertEquals(ActivitySettingCHM.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // read from the stored settings when the reader opens again
        reader.finish();
        // Reloading the config reads the settings back from their files, as after a restart,
        // before the same book is opened again.
        ConfigMgr.getInstance().load();
        Activity_BookBrowser_TXT again = open("Sea.txt", "The sea was grey.");
        assertEquals(0.8f, again.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(font, page(again).getCurrentTextColor());
        assertEquals(12, ConfigMgr.getInstance().getReadConfig().mLineSpace);
    }

    @Test
    public void pdfAndCartoonReadersOpenTheirOwnSettings() throws Exception {
        // A .pdf file holding only a PDF header still opens in the same reader class. Its settings
        // entry must start the PDF settings screen, so which settings screen opens depends on the
        // opened file.
        Activity_BookBrowser_TXT pdf = open("Map.pdf", "%PDF");
        menuItem(pdf, 4);
        assertEquals(ActivitySettingPDF.class.getName(),
                shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());

        ActivityCartoon cartoon = Robolectric.buildActivity(ActivityCartoon.class).setup().get();
        // The cartoon screen's settings control is taken as the second child of its root layout.
        // The text check below confirms the index still points at it before the click.
        ViewGroup root = (ViewGroup) ((ViewGroup) cartoon.findViewById(android.R.id.content)).getChildAt(0);
        TextView settings = (TextView) root.getChildAt(1);
        assertEquals(cartoon.getString(R.string.setting), settings.getText().toString());
        settings.performClick();
        assertTrue(shadowOf(cartoon).getNextStartedActivity().getComponent().getClassName()
                .equals(ActivitySettingCartoon.class.getName()));
    }
}
