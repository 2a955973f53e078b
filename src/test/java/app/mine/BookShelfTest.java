/*
 * Robolectric tests of the home screen's shelf tab, run against the app server from the
 * AppWithServer rule. Each test stores five books, two of them in Folder1, starts the home screen
 * and drives it with synthetic touches, clicks and main-looper idling. It then checks the grid,
 * the database rows, the files and the activities started. The touch helpers share one down time,
 * so each gesture must begin with ACTION_DOWN. Waits that depend on work threads or the server
 * loop over Thread.sleep plus idling, because those threads do not run on the looper that idle
 * advances.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailFrameLayout;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.widget.PopupDialog;
import com.torbedor.read.Ui;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.comment.BundleKeys;
import download.DownloadManager;
import server.StandInServer;

/** The shelf tab with three books and a folder on it, used with taps, long presses and drags. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    /**
     * Tests reach the server through app.server, to add routes and to build URLs from its base
     * address.
     */
    @Rule
    public final AppWithServer app = new AppWithServer();
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    private ViewGridBookShelf grid;
    /**
     * Down time of the gesture in progress: set by an ACTION_DOWN in touch, and reused by every
     * later event until the next down.
     */
    private long downTime;

    @Before
    public void setUp() throws Exception {
        // the rule starts the app afresh: its folders, database and settings
        ConfigMgr.getInstance().load();
        // shelf order: River Road (store book 1001), Notes, Poems, folder Folder1 (Night Garden, Small Stars)
        addBook("Night Garden", 1002, "Folder1", 1);
        // The books are added in the reverse of the shelf order given above, with the folder's
        // books first.
        addBook("Small Stars", 1003, "Folder1", 1);
        addBook("Poems", 0, null, 1);
        addBook("Notes", 0, null, 1);
        addBook("The River Road", 1001, null, 9);
        // setup() takes the activity through create, start and resume. The idle then lets the
        // shelf load and lay out its cells before the grid is looked up.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        idle(500);
        grid = home.findViewById(R.id.bookShelf_GridShelf_ID);
    }


    /**
     * Writes a small text file under files/books named after the book, and stores a row that
     * points at it. A storeId of 0 is used for the books without a store id, and a null folder
     * leaves the book loose on the shelf.
     */
    private static void addBook(String name, int storeId, String folder, int type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + name + ".txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("Text of " + name).getBytes(StandardCharsets.UTF_8));
        }
        BookItem item = new BookItem();
        item.mFile = file.getPath();
        item.mName = name;
        item.mBookID = storeId;
        item.mType = type;
        item.mClass = folder;
        DBAdapter.getInstance().insertBook(item);
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks and delayed messages that fall due within ms of the test
        // clock; the wall clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The grid's children are only its visible cells, so the adapter position is shifted by the
     * first visible position.
     */
    private BookImageView cell(int position) {
        return (BookImageView) grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Coordinates are in the space of the view the event is dispatched to, and the event time
        // is the current uptime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events come from a shared pool, so each is returned once it has been dispatched.
        event.recycle();
    }

    /** A tap on the middle of the grid cell at position. */
    private void tap(int position) {
        View c = cell(position);
        // The 50 ms between down and up keeps the press far shorter than the 600 ms that longPress
        // holds.
        touch(grid, MotionEvent.ACTION_DOWN, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
        idle(50);
        touch(grid, MotionEvent.ACTION_UP, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
        idle(50);
    }

    /**
     * Returns and removes the oldest activity start recorded for home, or null when there is none;
     * each call uses up one.
     */
    private Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The reader gets the book path in the "FilePath" extra; only the file name is compared.
     */
    private String fileOf(Intent intent) {
        return new File(intent.getStringExtra("FilePath")).getName();
    }

    @Test
    public void tapOpensBookInReaderAndComingBackLeavesShelfAsItWas() throws Exception {
        // Four cells: three loose books and Folder1.
        assertEquals(4, grid.getChildCount());
        tap(1);
        idle(1000);
        Intent reader = nextStarted();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals("Notes.txt", fileOf(reader));
        // Delivers the reader's result to home, as if the reader had been closed.
        shadowOf(home).receiveResult(reader, Activity.RESULT_CANCELED, null);
        idle(1000);
        View cover = home.findViewById(R.id.open_book_view);
        assertTrue(cover.getVisibility() != View.VISIBLE);
        assertEquals(4, grid.getChildCount());
        // After the return, Notes is still at position 1: opening a book does not move it on the
        // shelf.
        assertEquals("Notes", cell(1).getBookInfo(0).bookName);

        // with animations off the open goes through message 203
        ConfigMgr.getInstance().getGeneralConfig().animationEnabled = false;
        tap(2);
        idle(300);
        assertEquals("Poems.txt", fileOf(nextStarted()));

        // a store book whose last open failed is repaired from the server's chapter
        String riverPath = cell(0).getBookInfo(0).filePath;
        // A file at the book's temp path marks its last open as failed. The tap then shows a
        // repair dialog, and its positive button starts the repair.
        File openFail = new File(PATH.getBookTempPath(riverPath));
        openFail.getParentFile().mkdirs();
        assertTrue(openFail.createNewFile());
        tap(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File chapter = new File(PATH.getChapPath(1001, 1));
        // The repair runs off the main looper. Up to 50 rounds of a 50 ms sleep plus idling, about
        // 2.5 s, wait for the marker file to go.
        for (int i = 0; i < 50 && openFail.exists(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(home.getString(R.string.tips_fix_success), ShadowToast.getTextOfLatestToast());
        // The chapter file for store id 1001, chapter 1, must hold the server's chapter text byte
        // for byte.
        assertEquals("Chapter 1\nThe river began in the hills.\n",
                new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
    }

    /** A press held on the cell at position until the lift into the drag window has ended. */
    private void longPress(int position) {
        // Leaves the finger down: the caller must follow with moves or an ACTION_UP on the grid.
        View c = cell(position);
        touch(grid, MotionEvent.ACTION_DOWN, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
        idle(600);
    }

    /** The shelf's buttons drop a second click within 500 ms of the wall clock. */
    private View click(int id) throws InterruptedException {
        // A real sleep, because idling moves only the looper clock and not the wall clock the
        // debounce reads; the extra 10 ms keeps back-to-back calls past 500 ms.
        Thread.sleep(510);
        View view = home.findViewById(id);
        view.performClick();
        idle(500);
        return view;
    }

    private TextView bar(int id) {
        return (TextView) home.findViewById(id);
    }

    /**
     * Long press and release on Notes enters edit mode with only Notes selected. Taps then toggle
     * selection, select-all covers the loose books and a second click clears them, finish leaves
     * edit mode, and back leaves it too.
     */
    @Test
    public void longPressLiftsBookEntersEditModeWithItsBarTogglesSelectsAllAndLeaves() throws Exception {
        longPress(1);
        View c = cell(1);
        // Released where it was pressed, so nothing is dragged and the lift ends in edit mode.
        touch(grid, MotionEvent.ACTION_UP, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
        idle(1000);
        assertEquals(1, BookshelfBookManager.getInstance().getBookCount());
        // The delete label carries the selection count in parentheses.
        assertEquals(home.getString(R.string.local_item_delete) + "(1)", bar(R.id.tv_delete).getText().toString());
        assertTrue(bar(R.id.tv_share).isShown() && bar(R.id.tv_see_detail).isShown());
        // the selected book's row is gone meanwhile: its detail opens nothing
        DBAdapter.getInstance().deleteBook(stored("Notes").mFile);
        // With Notes' row deleted from the database, the detail button must start no activity.
        click(R.id.tv_see_detail);
        assertNull(nextStarted());
        // In edit mode, taps select or unselect instead of opening: Poems joins (count 2), then
        // leaves (count 1).
        tap(2);
        assertEquals(2, BookshelfBookManager.getInstance().getBookCount());
        tap(2);
        assertEquals(1, BookshelfBookManager.getInstance().getBookCount());
        // After select-all the button shows the cancel text. The count 3 is the three loose books;
        // Folder1's books are not among them.
        assertEquals(home.getString(R.string.public_cancel_select_all), ((TextView) click(R.id.tv_select_all)).getText().toString());
        assertEquals(3, BookshelfBookManager.getInstance().getBookCount());
        click(R.id.tv_select_all);
        assertEquals(0, BookshelfBookManager.getInstance().getBookCount());

        click(R.id.tv_finish);
        assertFalse(bar(R.id.tv_delete).isShown());
        assertTrue(home.findViewById(R.id.bookshelf_head_search_icon).isShown());

        longPress(2);
        // Released at the grid's corner, far from the press point, yet edit mode is still entered.
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        idle(1000);
        assertTrue(bar(R.id.tv_delete).isShown());
        // The back key leaves edit mode, as the finish button did.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertFalse(bar(R.id.tv_delete).isShown());
    }

    /** Moves held over the middle (or, with edge, the right edge) of a cell, 300 ms apart. */
    private void dragOver(int position, boolean edge) {
        View c = cell(position);
        // The right edge, 4 px inside the cell, is used to place the dragged book beside the cell.
        // The middle drops it onto the cell, which the test uses to make or fill a folder.
        float x = edge ? c.getRight() - 4 : c.getLeft() + c.getWidth() / 2f;
        // Three moves, 300 ms apart, hold the drag over one point for about 900 ms before the
        // release.
        for (int i = 0; i < 3; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, x, c.getTop() + c.getHeight() / 2f);
            idle(300);
        }
        touch(grid, MotionEvent.ACTION_UP, x, c.getTop() + c.getHeight() / 2f);
        idle(300);
        // A frame is drawn between the release and the last long idle, so any step of the drop
        // that waits for drawing can run.
        drawFrame();
        idle(1200);
    }

    /** The screen draws a frame (the host here draws only when asked). */
    private void drawFrame() {
        // Draws the whole window into an off-screen bitmap of the window's size; the bitmap is not
        // looked at.
        View root = home.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Finds a book by the path addBook gave its file; null once its row is deleted.
     */
    private static BookItem stored(String name) {
        return DBAdapter.getInstance().queryBook(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "books/" + name + ".txt").getPath());
    }

    private String nameAt(int position) {
        BookImageView c = cell(position);
        // A folder cell is named by its folder, and a book cell by its first book.
        return c.isFolder ? c.getFolderName() : c.getBookInfo(0).bookName;
    }

    /**
     * A tap and 600 ms open the folder, and the shade must then be shown. The pager's first child
     * is the folder's first grid page.
     */
    private ViewGridFolder openFolderGrid(int position) {
        tap(position);
        idle(600);
        assertTrue(home.findViewById(R.id.bookshelf_folder).isShown());
        return (ViewGridFolder) ((ViewGroup) home.findViewById(R.id.folder_view_pager)).getChildAt(0);
    }

    @Test
    public void dragReordersMakesAndFillsFoldersAndTakesBookOutOfFolder() throws Exception {
        // Notes, lifted from position 1 and dropped at Poems' right edge, swaps places with Poems,
        // on screen and in the stored shelf order.
        longPress(1);
        dragOver(2, true);
        assertEquals("Poems", nameAt(1));
        assertEquals("Notes", nameAt(2));
        assertTrue(DBAdapter.getInstance().queryShelfOrderById(stored("Poems").mID)
                < DBAdapter.getInstance().queryShelfOrderById(stored("Notes").mID));

        // Notes held on The River Road: both go into a new folder
        longPress(2);
        // The new folder takes the name Folder2 and the target's place at position 0.
        dragOver(0, false);
        assertEquals("Folder2", stored("Notes").mClass);
        assertEquals("Folder2", stored("The River Road").mClass);
        assertEquals("Folder2", nameAt(0));

        // Poems held on Folder1 goes into it
        longPress(1);
        // After that step, Poems sits at 1 and Folder1 at 2. Once Poems goes into Folder1, only
        // Folder2 and Folder1 remain, giving two cells.
        dragOver(2, false);
        assertEquals("Folder1", stored("Poems").mClass);
        assertEquals(2, grid.getChildCount());

        // a book dragged out of the open folder lands on the shelf
        ViewGridFolder folder = openFolderGrid(1);
        View book = folder.getChildAt(0);
        // Touches go to the folder grid in its own coordinates; holding for 800 ms lifts its first
        // book.
        touch(folder, MotionEvent.ACTION_DOWN, book.getLeft() + 20, book.getTop() + 20);
        idle(800);
        // Moving above the folder grid (y = -30) closes the folder while the finger is still down,
        // and the drag goes on over the shelf.
        touch(folder, MotionEvent.ACTION_MOVE, book.getLeft() + 20, -30);
        idle(600);
        assertFalse(home.findViewById(R.id.bookshelf_folder).isShown());
        touch(folder, MotionEvent.ACTION_UP, book.getLeft() + 20, -30);
        idle(1500);
        // Released on the shelf, Poems gets the class value that loose shelf books carry and shows
        // at position 0, making three cells.
        assertEquals("书架", stored("Poems").mClass);
        assertEquals(3, grid.getChildCount());
        assertEquals("Poems", nameAt(0));
    }

    /**
     * Folder1, opened from position 3, shows its two books. A rename through the edit field
     * updates the title, the database and the shelf cell. A long press inside the folder then
     * selects, select-all covers both books, and a tap on the shade closes it.
     */
    @Test
    public void tapOpensFolderWhichRenamesSelectsAllAndClosesOnTheShade() throws Exception {
        ViewGridFolder folder = openFolderGrid(3);
        assertEquals(2, folder.getCount());
        TextView name = bar(R.id.tv_folder_name);
        assertEquals("Folder1", name.getText().toString());
        name.performClick();
        idle(500);
        EditText edit = home.findViewById(R.id.etv_folder_name);
        edit.setText("Poetry");
        // IME_ACTION_DONE commits the name, as the keyboard's done key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(500);
        assertEquals("Poetry", name.getText().toString());
        // The rename is stored on the books' rows, and Night Garden's row is checked.
        assertEquals("Poetry", stored("Night Garden").mClass);
        assertEquals("Poetry", nameAt(3));

        View book = folder.getChildAt(0);
        // A press held 800 ms and released without moving puts the folder into selection, so the
        // select-all button then applies.
        touch(folder, MotionEvent.ACTION_DOWN, book.getLeft() + 20, book.getTop() + 20);
        idle(800);
        touch(folder, MotionEvent.ACTION_UP, book.getLeft() + 20, book.getTop() + 20);
        idle(500);
        // After select-all the button reads cancel, and the count 2 is both of the folder's books.
        assertEquals(home.getString(R.string.btn_cancel), ((TextView) click(R.id.tv_folder_select_all)).getText().toString());
        assertEquals(2, BookshelfBookManager.getInstance().getBookCount());

        View shade = home.findViewById(R.id.bookshelf_folder);
        // A down and an up at (10, 10) on the shade, with no idle between them, make the tap that
        // closes the folder.
        touch(shade, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shade, MotionEvent.ACTION_UP, 10, 10);
        idle(600);
        assertFalse(shade.isShown());
    }

    /** The text view under root that shows exactly this text, or null. */
    private static View find(View root, String text) {
        // Depth-first search; the first exact match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static BookDetailFrameLayout detailPage(ViewGroup pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is cast to a detail page; the page whose name view shows the given
            // name is returned.
            BookDetailFrameLayout page = (BookDetailFrameLayout) pager.getChildAt(i);
            if (name.equals(page.nameView.getText().toString())) {
                return page;
            }
        }
        return null;
    }

    /** Long press and release on a cell: edit mode with that book selected. */
    private void select(int position) {
        // The release at (0, 0) ends the press without a drag; the frame and the idles let edit
        // mode settle.
        longPress(position);
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        idle(300);
        drawFrame();
        idle(700);
    }

    @Test
    public void editBarShowsDetailSharesOneBookAndDeletesSelectedBooksWithTheirFiles() throws Exception {
        select(1);
        click(R.id.tv_see_detail);
        Dialog detail = ShadowDialog.getLatestDialog();
        ViewPager pager = detail.findViewById(R.id.book_detail_pager);
        // The detail pager opens with five pages, on page 1, the selected Notes.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        BookDetailFrameLayout page = detailPage(pager, "Notes");
        // A local book shows no summary link. Its location button opens the local file browser at
        // the books folder with the file name, and closes the dialog.
        assertFalse(page.findViewById(R.id.bookdetaild_summary).isShown());
        page.findViewById(R.id.bookdetaild_location).performClick();
        Intent local = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLocalBook.class.getName(), local.getComponent().getClassName());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "books").getPath(), local.getStringExtra("Path"));
        assertEquals("Notes.txt", local.getStringExtra("BookName"));
        assertFalse(detail.isShowing());
        shadowOf(home).receiveResult(local, Activity.RESULT_CANCELED, null);

        // the online detail page of a store book, from the server's catalogue
        click(R.id.tv_see_detail);
        pager = ShadowDialog.getLatestDialog().findViewById(R.id.book_detail_pager);
        // Paging to item 0 shows The River Road. Its summary opens the online detail URL on the
        // app server, with the store id in the key.
        pager.setCurrentItem(0);
        idle(500);
        detailPage(pager, "The River Road").findViewById(R.id.bookdetaild_summary).performClick();
        String url = nextStarted().getStringExtra(Online.EXTRA_URL);
        assertTrue(url, url.startsWith(app.server.getBaseUrl() + "/zyhw/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B1001"));
        // Fetches that URL for real from the server, and the page must carry the book's
        // description.
        try (InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Two friends follow a river to the sea."));
        }
        ShadowDialog.getLatestDialog().dismiss();

        // a store book: shared (its file stays) and its detail is the store's book page
        tap(1);
        // With tap(1) above removing Notes, this tap selects The River Road, so only the store
        // book is selected.
        tap(0);
        File river = new File(stored("The River Road").mFile);
        click(R.id.tv_share);
        // The system share entry is clicked through its grid, so the grid's item-click handler
        // runs and starts a chooser.
        View system = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.share_system));
        GridView picker = (GridView) system.getParent();
        picker.performItemClick(system, picker.getPositionForView(system), 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // Sharing leaves the book file in place.
        assertTrue(river.exists());
        click(R.id.tv_see_detail);
        Intent store = nextStarted();
        // For a store book, the detail button starts the store with type 1 and the store id as a
        // string in the bundle.
        assertEquals(1, store.getIntExtra("type", 0));
        assertEquals("1001", store.getBundleExtra("bundle").getString(BundleKeys.BOOK_ID));

        // two books deleted with their files; the shelf is back in normal mode
        tap(0);
        // Together with tap(0) removing The River Road, this tap and the next select Notes and
        // Poems.
        tap(1);
        tap(2);
        File notes = new File(stored("Notes").mFile);
        click(R.id.tv_delete);
        // The delete confirmation dialog is confirmed through its OK text view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Deletion runs on a work thread; waits up to about 1.5 s for Poems' row to go.
        for (int i = 0; i < 50 && stored("Poems") != null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        idle(500);
        assertEquals(null, stored("Notes"));
        assertEquals(null, stored("Poems"));
        assertFalse(notes.exists());
        // Two cells remain, The River Road and Folder1, and both edit-bar buttons are gone.
        assertEquals(2, grid.getChildCount());
        assertFalse(bar(R.id.tv_finish).isShown());
        assertFalse(bar(R.id.tv_delete).isShown());
    }

    @Test
    public void bookDownloadedFromTheStoreGoesOnTheShelfOnceAndOpensFromIt() throws Exception {
        // The store tab lists the server's books, Night Garden among them.
        home.findViewById(R.id.home_store).performClick();
        Ui.waitFor(() -> Ui.find(home, "Night Garden") != null);
        Ui.click((View) Ui.find(home, "Night Garden").getParent());
        // Home goes to the background before Ui.startNext brings up the detail screen that the
        // click asked for.
        homeScreen.pause().stop();
        Activity detail = Ui.startNext();
        String download = home.getString(R.string.book_detail_download);
        Ui.waitFor(() -> Ui.find(detail, download) != null);
        Ui.click(Ui.find(detail, download));
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A finished download opens the epub in a reader, a start recorded on the application.
        assertEquals("Night Garden.epub", fileOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // Back to the shelf: the book is first on it, under its store id, and a tap opens it
        detail.finish();
        // Restart and resume bring home back to the front, and the shelf tab is chosen again.
        homeScreen.restart().resume();
        home.findViewById(R.id.home_shelf).performClick();
        idle(500);
        // Five cells: the new book joins the four from setUp, and the download put it at position
        // 0.
        assertEquals(5, grid.getChildCount());
        assertEquals("Night Garden", cell(0).getBookInfo(0).bookName);
        // The shelf entry keeps the store id 1002.
        assertEquals(1002, cell(0).getBookInfo(0).bookId);
        tap(0);
        idle(1000);
        Intent reader = nextStarted();
        assertEquals("Night Garden.epub", fileOf(reader));
        shadowOf(home).receiveResult(reader, Activity.RESULT_CANCELED, null);
        idle(1000);

        // downloaded again (a link, confirmed in the dialog): still one such book
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=1002&chapterid=1", "Message"));
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> ("Night Garden" + home.getString(R.string.download_complete)).equals(ShadowToast.getTextOfLatestToast()));
        idle(500);
        // After the second download there are still five cells, and the first still points at the
        // same epub file.
        assertEquals(5, grid.getChildCount());
        assertEquals("Night Garden.epub", new File(cell(0).getBookInfo(0).filePath).getName());
    }

    /**
     * A download held open by the server marks Poems as downloading, and a tap stops it rather
     * than opening a reader. Coming back to the shelf shows the recommend popup. A finished
     * download shows a toast, and the search icon sets its flag.
     */
    @Test
    public void shelfShowsRecommendedBooksDownloadNoticeAndStatusAndReachesSearch() throws Exception {
        // a download of Poems under way: its book is marked downloading, and a tap stops it
        CountDownLatch hold = new CountDownLatch(1);
        // The route blocks on the latch, so Poems' download stays in progress until the finally
        // block lets it go.
        app.server.route("/slow", call -> {
            hold.await();
            return StandInServer.text(200, "late");
        });
        String poems = stored("Poems").mFile;
        DownloadManager.getInstance().addTask(0, poems, 0, "", app.server.getBaseUrl() + "/slow", null);
        // Waits up to about 1 s of real time for the download to register as running.
        for (int i = 0; i < 50 && !DownloadManager.getInstance().isDownloading(poems); i++) {
            Thread.sleep(20);
        }
        try {
            // back from the store tab: the shelf shows the books the server recommends
            home.findViewById(R.id.home_store).performClick();
            idle(500);
            home.findViewById(R.id.home_shelf).performClick();
            // The recommend popup is shown when the shelf tab comes back; waits up to about 1 s
            // for it.
            for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof PopupDialog); i++) {
                Thread.sleep(20);
                idle(10);
            }
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertTrue(find(popup.getWindow().getDecorView(), home.getString(R.string.bookshelf_recommend_title)) != null);
            // A recommended book closes the popup and opens the store on its id.
            Ui.click(find(popup.getWindow().getDecorView(), "Night Garden"));
            assertFalse(popup.isShowing());
            Intent detail = nextStarted();
            assertEquals(BookStoreMainActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("1002", detail.getBundleExtra("bundle").getString(BundleKeys.BOOK_ID));

            // Tapping Poems while it downloads cancels the download and starts no reader.
            tap(2);
            idle(500);
            assertFalse(DownloadManager.getInstance().isDownloading(poems));
            assertEquals(null, nextStarted());
        } finally {
            // Released in finally, so the server thread blocked in the route ends even when an
            // assertion fails.
            hold.countDown();
        }

        // a finished download is announced
        String garden = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/Garden.txt").getPath();
        // Store id 1002 with the file from the server's /books/1002.txt; the toast names the
        // file's base name, Garden, followed by the complete text.
        DownloadManager.getInstance().addTask(1002, garden, 0, "", app.server.getBaseUrl() + "/books/1002.txt", null);
        String notice = "Garden" + home.getString(R.string.download_complete);
        for (int i = 0; i < 50 && !notice.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(garden).exists());

        click(R.id.bookshelf_head_search_icon);
        // Clicking the search icon sets the book_shelf_search preference, read here with a default
        // of false.
        assertTrue(SPHelperTemp.getInstance().getBoolean("book_shelf_search", false));
    }
}
