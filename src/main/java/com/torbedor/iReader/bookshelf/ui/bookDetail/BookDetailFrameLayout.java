/*
 * Shows one book's details, loaded by id from the database: its cover, name, author, format, file
 * size, folder location and a summary link. The constructors inflate the layout and look up the
 * child views, then bindBook fills them; bindBook can be called again to reuse the same layout for
 * another book. The click listeners on the location and summary views hold this layout and read
 * its bookItem, folderPath and clickListener fields when clicked, which is why those fields are
 * package-visible.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;
import util.BitmapUtils;
import util.NameChecker;
import layout.LayoutInflaterHelper;

import java.io.File;

public class BookDetailFrameLayout extends FrameLayout {
    public BookItem bookItem;
    public TextView nameView;
    private TextView authorView;
    private TextView typeView;
    TextView locationView;
    private TextView summaryView;
    private TextView fileSizeView;
    /**
     * Fallback text for missing values; it is loaded in initViews before any binding uses it.
     */
    private String unknownInfo;
    /**
     * Parent directory of the bound book's file; LocalBookClickListener reads it to open that
     * folder.
     */
    String folderPath;
    private SelectedView coverView;
    private View lineView;
    DetailClickListener clickListener;
    private View.OnClickListener locationClickListener = new LocalBookClickListener(this);

    public interface DetailClickListener {
        void onDetailClick();
    }

    public BookDetailFrameLayout(Context context, Long bookId) {
        super(context);
        initViews(context);
        bindBook(bookId);
    }

    public BookDetailFrameLayout(Context context, AttributeSet attrs, Long bookId) {
        super(context, attrs);
        initViews(context);
        bindBook(bookId);
    }

    public BookDetailFrameLayout(Context context, AttributeSet attrs, int defStyle, Long bookId) {
        super(context, attrs, defStyle);
        initViews(context);
        bindBook(bookId);
    }

    private void initViews(Context context) {
        this.unknownInfo = APP.getString(R.string.book_detail_unknow_info);
        // Inflates with this layout as root and attaches the result, so the returned view is this
        // layout itself.
        ViewGroup view = (ViewGroup) LayoutInflaterHelper.getInflater().inflate(R.layout.book_detail_view, this, true);
        this.nameView = (TextView) view.findViewById(R.id.bookdetaild_name);
        this.authorView = (TextView) view.findViewById(R.id.bookdetaild_author);
        this.typeView = (TextView) view.findViewById(R.id.bookdetaild_type);
        this.fileSizeView = (TextView) view.findViewById(R.id.bookdetaild_filelength);
        this.locationView = (TextView) view.findViewById(R.id.bookdetaild_location);
        this.summaryView = (TextView) view.findViewById(R.id.bookdetaild_summary);
        this.lineView = view.findViewById(R.id.bookdetaild_line);
        RoundRectDrawable btnNormal = new RoundRectDrawable(5.0f, 5.0f, Color.rgb(229, 228, 224));
        this.locationView.setBackgroundDrawable(btnNormal);
        this.coverView = (SelectedView) view.findViewById(R.id.Cover_detail_image);
        this.locationView.setOnClickListener(this.locationClickListener);
        this.summaryView.setOnClickListener(new DetailLinkClickListener(this));
    }

    public void bindBook(Long id) {
        Bitmap bmp;
        // The query may return null. The visibility steps below run before the null return, so a
        // missing book still hides the summary and the divider.
        this.bookItem = DBAdapter.getInstance().queryBook(id.longValue());
        // A rebound layout shows again what an earlier book hid.
        if (CartoonGridHelper.isCartoonBook(this.bookItem)) {
            this.locationView.setVisibility(GONE);
        } else {
            this.locationView.setVisibility(VISIBLE);
        }
        // The summary and divider need a positive mBookID, because the summary click opens a page
        // keyed by that id.
        if (this.bookItem == null || this.bookItem.mBookID <= 0) {
            this.summaryView.setVisibility(GONE);
            this.lineView.setVisibility(GONE);
        } else {
            this.summaryView.setVisibility(VISIBLE);
            this.lineView.setVisibility(VISIBLE);
        }
        if (this.bookItem == null) {
            return;
        }
        File file = new File(this.bookItem.mFile);
        this.folderPath = file.getParent();
        String coverPath = PATH.getCoverPathFor(this.bookItem.mFile);
        // An empty cover path is replaced with the one derived from the file path and stored back
        // on the item.
        if (NameChecker.isEmpty(this.bookItem.mCoverPath)) {
            this.bookItem.mCoverPath = coverPath;
        }
        // For type 12, which formatTypeName shows as PDF, the default derived path gives no URL,
        // so the cover falls back to drawing the name. Any other path is loaded through
        // VolleyLoader at cover size.
        String coverUrl = (this.bookItem.mType == 12 && coverPath.equals(this.bookItem.mCoverPath)) ? "" : this.bookItem.mCoverPath;
        if (this.bookItem == null || TextUtils.isEmpty(coverUrl)) {
            bmp = null;
        } else {
            bmp = VolleyLoader.getInstance().get(coverUrl, BookImageView.COVER_WIDTH, BookImageView.COVER_HEIGHT);
        }
        // An invalid or missing bitmap makes the cover view draw the book name instead.
        if (BitmapUtils.isInvalid(bmp)) {
            this.coverView.setDefaultName(this.bookItem.mName, 0);
        }
        this.coverView.setNameTopPadding(Util.dipToPixel(getContext(), 8));
        this.coverView.setSrcBitmap(bmp);
        this.coverView.setSelectedGravity(Gravity.TOP | Gravity.RIGHT);
        this.coverView.setSelectedVisible(true);
        this.nameView.setText(valueOrUnknown(this.bookItem.mName));
        // The author is HTML-escaped because the result is rendered with Html.fromHtml; the format
        // and size values are inserted without escaping.
        String t = String.format(APP.getString(R.string.bookshelf__detial_view__author), TextUtils.htmlEncode(valueOrUnknown(this.bookItem.mAuthor)));
        this.authorView.setText(Html.fromHtml(t));
        String t2 = String.format(APP.getString(R.string.bookshelf__detial_view__format), valueOrUnknown(formatTypeName(this.bookItem.mType)));
        this.typeView.setText(Html.fromHtml(t2));
        String title = APP.getString(R.string.book_detail_file_location) + " " + file.getParent();
        // Files under the app's private data directory show a phone-memory label instead of their
        // path.
        if (this.bookItem.mFile != null && this.bookItem.mFile.startsWith("/data/data/")) {
            title = APP.getString(R.string.phone_memory);
        }
        this.locationView.setText(title);
        // Writes the fallback text into the item itself, not just into a view.
        if (this.bookItem.mLastPageTitle == null) {
            this.bookItem.mLastPageTitle = this.unknownInfo;
        }
        String result = "";
        int arrayResId = R.array.charset_array;
        int valueResId = R.array.charset_value;
        // UMD files (type 2) use their own pair of charset arrays.
        if (2 == this.bookItem.mType) {
            arrayResId = R.array.umd_charset_array;
            valueResId = R.array.umd_charset_value;
        }
        String charset = this.bookItem.mCharset;
        // Looks the stored charset up in the value array and, when it is found, swaps in the
        // display name at the same index. An unknown charset keeps its raw value, and only null
        // becomes the fallback text.
        int index = Util.getResArrayIndex(getContext(), valueResId, charset);
        if (index >= 0) {
            charset = Util.getResArrayValue(getContext(), arrayResId, index);
        }
        if (charset == null) {
            charset = this.unknownInfo;
        }
        if (file.exists()) {
            double fileSize = file.length();
            double sizeKb = fileSize / 1024.0d;
            // Sizes under 1024 KB are shown in KB, and larger ones in MB, both with two decimals.
            // For example, 512000 bytes gives 500.00KB and 3145728 bytes gives 3.00MB.
            if (sizeKb < 1024.0d) {
                result = "" + String.format("%.2fKB", Double.valueOf(sizeKb));
            } else {
                double sizeMb = sizeKb / 1024.0d;
                result = "" + String.format("%.2fMB", Double.valueOf(sizeMb));
            }
        } else {
            result = "" + APP.getString(R.string.book_detail_unknow_info);
        }
        String t3 = String.format(APP.getString(R.string.bookshelf__detial_view__size), result);
        this.fileSizeView.setText(Html.fromHtml(t3));
    }

    private String valueOrUnknown(String original) {
        return (original != null && !original.equals("")) ? original : this.unknownInfo;
    }

    /**
     * Maps the numeric type to a label. 9 and 10 both give EBK3, while 11, 13 and any unlisted
     * value give the fallback text.
     */
    private String formatTypeName(int f) {
        switch (f) {
            case 1:
                return "TXT";
            case 2:
                return "UMD";
            case 3:
                return "CHM";
            case 4:
                return "HTM";
            case 5:
                return "EPUB";
            case 6:
                return "IMG";
            case 7:
                return "PDB";
            case 8:
                return "EBK2";
            case 9:
            case 10:
                return "EBK3";
            case 11:
            case 13:
            default:
                return this.unknownInfo;
            case 12:
                return "PDF";
            case 14:
                return "DOC";
            case 15:
                return "DOCX";
            case 16:
                return "WPS";
            case 17:
                return "XLS";
            case 18:
                return "XLSX";
            case 19:
                return "ET";
            case 20:
                return "PPT";
            case 21:
                return "PPTX";
            case 22:
                return "DPS";
            case 25:
                return "MOBI";
        }
    }

    /**
     * LocalBookClickListener calls this listener on each click it handles, before it opens the
     * folder.
     */
    public void setClickListener(DetailClickListener listener) {
        this.clickListener = listener;
    }
}
