/*
 * A shelf or folder cell drawn by hand: bindBook or bindFolder fills the holder list and up to
 * four BookCheckBox covers, then clears all drag drawing state. The image status pushes check-mark
 * visibility and checked state into each cover, while folders show a selected-count badge instead.
 * onSizeChanged writes the public static geometry fields from the measured cell, so all cells
 * share them and the last one sized wins. Drag animations are set up by a prepare method and
 * started by a start method; run drives hoverProgress or transformProgress and reports start and
 * end to the matching listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;

import book.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the shelf or of an open folder: a book cover, or a folder showing the covers of its
 * first four books, with its name below. In edit mode covers carry a check mark. The cell also
 * plays the hover, add-to-folder and create-folder animations of a drag.
 */
public class BookImageView extends View {
    /**
     * Taken once, at class load, from the system display metrics rather than from the view's
     * context.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * The 3:4 cover size; measured cells keep the same ratio in coverRect, and createCover samples
     * bitmaps down toward this width.
     */
    public static int COVER_WIDTH = dp(90);
    public static int COVER_HEIGHT = dp(120);
    /** Space above the cover inside a cell. */
    public static int coverTopPadding = dp(8);
    /**
     * Copies coverTopPadding once at class load; later changes to coverTopPadding are not
     * followed.
     */
    public static int GRID_TOP_OFFSET = coverTopPadding;
    public static int GRID_PADDING_TOP = dp(8);
    /** Space left of the cover inside a cell. */
    public static int GRID_LEFT_OFFSET = dp(12);
    /** From a cell's window position to the drag image's anchor (cell centre below the padding). */
    public static int dragOffsetX = dp(57);
    /**
     * These dp values are only starting points: onSizeChanged replaces them from the measured
     * cell.
     */
    public static int dragOffsetY = dp(88);
    /** From a folder cell's window position to its first small cover, where merged books fly. */
    public static int folderOffsetX = dp(40);
    public static int folderOffsetY = dp(45);
    /**
     * Matches the end size of the create-folder shrink, where the cover is scaled by 1 - 0.55.
     */
    public static float folderScale = 0.45f;
    /** Insets of the centre area of a cell; hovering there makes the cell a merge target. */
    public static int hoverInsetLeft = dp(16);
    public static int hoverInsetTop = dp(16);
    public static int hoverInsetRight = dp(16);
    public static int hoverInsetBottom = dp(36);

    public enum ImageStatus {
        Normal,
        Edit,
        Selected
    }

    /**
     * Animation callback: 1 when an animation starts, 2 when it ends; for the start-view listener
     * 1 means the cell was drawn visible.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public boolean isFolder;
    /**
     * The bind methods always set this together with isFolder.
     */
    public boolean isFolderView;
    public boolean isTransforming;
    public boolean isCreatingFolder;
    public boolean isHovered;
    /**
     * Draws the grey rounded background; the bind methods turn it on for folders only.
     */
    public boolean showBackground;

    /**
     * holders keeps every book of a folder; covers keeps one entry for a book and at most four for
     * a folder.
     */
    private final List<BookInfo> holders = new ArrayList<>();
    private final List<BookCheckBox> covers = new ArrayList<>();
    private String folderName;
    private String title = "";
    private ImageStatus imageStatus = ImageStatus.Normal;
    private int bookCounts;
    private int folderSelectedCount;
    /**
     * Current hover background growth from 0 to 1; hoverTarget is where the next hover animation
     * ends.
     */
    private float hoverProgress;
    private float hoverTarget;
    /**
     * 1 means no transform is in progress; the folder pulse and the create-folder shrink run it
     * from 0 to 1.
     */
    private float transformProgress = 1f;
    private StateListener transListener;
    private StateListener bgListener;
    private StateListener startViewVisibleListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public BookImageView(Context context) {
        super(context);
        init();
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextSize(dp(12));
        textPaint.setColor(0xFF333333);
    }

    private static int dp(float v) {
        return Math.round(v * DENSITY);
    }

    /**
     * Loads the cover of a book: its cover file (or the cover URL from the cache), else a plain
     * cover with the name.
     */
    static BookCheckBox createCover(BookItem item) {
        if (item == null) {
            // No item gives a blank cover with an empty name.
            return new BookCheckBox(null, "");
        }
        // Without its own cover path, a book uses the cover path PATH derives from its file.
        String path = TextUtils.isEmpty(item.mCoverPath) ? PATH.getCoverPathFor(item.mFile) : item.mCoverPath;
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                // Paths starting with http, https included, go to the cover cache at cover size.
                bmp = VolleyLoader.getInstance().get(path, COVER_WIDTH, COVER_HEIGHT);
            } else if (new File(path).exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the image size, so the sample size is chosen before
                // the full decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int sample = 1;
                // The sample doubles while the halved width still reaches COVER_WIDTH: with
                // COVER_WIDTH 270 and a 1200 px image, 600 and 300 pass but 150 does not, so the
                // sample is 4 and the decoded width 300.
                while (opts.outWidth / (sample * 2) >= COVER_WIDTH) {
                    sample *= 2;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sample;
                bmp = BitmapFactory.decodeFile(path, opts);
            }
        }
        // When decoding fails the bitmap stays null and the cover shows the name instead.
        return new BookCheckBox(bmp, item.mName);
    }

    /**
     * Shows one book; parentFolder is the folder it lies in, or null on the shelf.
     */
    void bindBook(BookInfo holder, BookItem item, String parentFolder) {
        holders.clear();
        covers.clear();
        holders.add(holder);
        covers.add(createCover(item));
        isFolder = false;
        isFolderView = false;
        folderName = parentFolder;
        title = item == null || item.mName == null ? "" : item.mName;
        bookCounts = 1;
        // Clears hover, transform and pressed state left over from the cell's earlier binding.
        resetDrawState();
    }

    /**
     * Shows a folder with its books; the first four covers are drawn.
     */
    void bindFolder(String name, List<BookInfo> books, List<BookItem> items) {
        holders.clear();
        covers.clear();
        holders.addAll(books);
        // Only the first four items get covers; the count shown comes from books, not from items.
        for (int i = 0; i < items.size() && i < 4; i++) {
            covers.add(createCover(items.get(i)));
        }
        isFolder = true;
        isFolderView = true;
        folderName = name;
        title = name == null ? "" : name;
        bookCounts = books.size();
        resetDrawState();
    }

    private void resetDrawState() {
        isTransforming = false;
        isCreatingFolder = false;
        isHovered = false;
        showBackground = isFolder;
        hoverProgress = 0f;
        hoverTarget = 0f;
        transformProgress = 1f;
        folderSelectedCount = 0;
        setDrawableColorFilter(false);
        applyStatus();
    }

    /**
     * The book at index (0 for a book, 0.. for the books of a folder), or null.
     */
    private BookInfo holderAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        return index < 0 || index >= holders.size() ? null : holders.get(index);
    }

    public BookInfo getBookHolder(int index) {
        return holderAt(index);
    }

    public BookInfo getBookAt(int index) {
        return holderAt(index);
    }

    public BookInfo getBookInfo(int index) {
        return holderAt(index);
    }

    /**
     * Name of the folder, or for a book in an open folder the name of that folder.
     */
    public String getFolderName() {
        return folderName;
    }

    public int getChildHolderCount() {
        return holders.size();
    }

    /**
     * Cover index of a folder (0-3) or 0 for a book; 10 is the cell's main cover.
     */
    public BookCheckBox getCheckBox(int index) {
        // Index 10 asks for the main cover, which is the same as the first entry.
        if (index == 10) {
            return getBookCoverDrawable();
        }
        return index >= 0 && index < covers.size() ? covers.get(index) : null;
    }

    public BookCheckBox getBookCoverDrawable() {
        return covers.isEmpty() ? null : covers.get(0);
    }

    public void setBookCounts(int counts) {
        bookCounts = counts;
        invalidate();
    }

    public void setFolderSelectedBookCounts(int counts) {
        folderSelectedCount = counts;
        invalidate();
    }

    /**
     * Darkens the covers while the cell is pressed.
     */
    public void setDrawableColorFilter(boolean pressed) {
        // SRC_ATOP with translucent black darkens only the pixels the cover draws; null removes
        // the tint.
        PorterDuffColorFilter filter = pressed ? new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP) : null;
        for (BookCheckBox c : covers) {
            c.setColorFilter(filter);
        }
        invalidate();
    }

    public ImageStatus getmImageStatus() {
        return imageStatus;
    }

    public void setmImageStatus(ImageStatus status) {
        imageStatus = status == null ? ImageStatus.Normal : status;
        applyStatus();
    }

    public void markSelected() {
        setmImageStatus(ImageStatus.Selected);
    }

    public void markUnselected() {
        setmImageStatus(ImageStatus.Edit);
    }

    private void applyStatus() {
        // Folders never show check marks; outside Normal status they show the selected-count badge
        // from drawFolder instead.
        boolean edit = imageStatus != ImageStatus.Normal && !isFolder;
        for (BookCheckBox c : covers) {
            c.setCheckVisible(edit);
            c.setCheckedState(imageStatus == ImageStatus.Selected);
        }
        invalidate();
    }

    /**
     * Animates the check mark from (fromScaleX, fromScaleY, fromAlpha) to the target values.
     */
    public void animateBy(float fromScaleX, float toScaleX, float fromScaleY, float toScaleY,
                          float fromAlpha, float toAlpha, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // The mark has one scale, so the X and Y scales are averaged: going from 0 to 1 on
            // both axes, halfway gives 0.5.
            float scale = (fromScaleX + (toScaleX - fromScaleX) * f + fromScaleY + (toScaleY - fromScaleY) * f) / 2f;
            int alpha = Math.round(fromAlpha + (toAlpha - fromAlpha) * f);
            for (BookCheckBox c : covers) {
                // Rounded alpha is held within 0..255 before it reaches the covers.
                c.setCheckAnimation(scale, Math.max(0, Math.min(255, alpha)));
            }
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void setmITransAnimationListener(StateListener listener) {
        transListener = listener;
    }

    public void setIBgAnimationListener(StateListener listener) {
        bgListener = listener;
    }

    public void setmIStartViewVisibleListener(StateListener listener) {
        startViewVisibleListener = listener;
    }

    public void prepareHoverIn() {
        // Only sets the target; startHoverAnimation must follow for the background to move.
        hoverTarget = 1f;
    }

    public void prepareHoverOut() {
        hoverTarget = 0f;
    }

    public void prepareAddToFolder() {
        // Resets progress to 0 without invalidating, so the change shows at the next draw.
        transformProgress = 0f;
    }

    public void prepareCreateFolder() {
        transformProgress = 0f;
    }

    /**
     * Grows (hover in) or shrinks (hover out) the background behind the cover.
     */
    public void startHoverAnimation(int duration) {
        final float from = hoverProgress;
        final float to = hoverTarget;
        // Starts from the current progress, so a hover reversed halfway runs on from there:
        // progress 0.4 with target 0 animates from 0.4 to 0.
        run(duration, f -> hoverProgress = from + (to - from) * f, bgListener, false);
    }

    /**
     * A book drops into this folder: the folder pulses once.
     */
    public void startFolderAnimation(int duration) {
        // Shares transformProgress and transListener with the create-folder animation; drawFolder
        // turns the progress into the pulse.
        run(duration, f -> transformProgress = f, transListener, true);
    }

    /**
     * A book drops onto this book: its cover shrinks into the first slot of a new folder.
     */
    public void startCreateFolderAnimation(int duration) {
        // The shrink shows only while isCreatingFolder is true; onDraw reads it, and this class
        // only clears it.
        run(duration, f -> transformProgress = f, transListener, true);
    }

    private interface Step {
        void apply(float fraction);
    }

    private void run(int duration, Step step, StateListener listener, boolean endsTransform) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            step.apply((float) a.getAnimatedValue());
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    // 1 reports the start; 2 below reports the end.
                    listener.onStateChanged(1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end step applies the final value, so a cancelled animation, which still gets
                // onAnimationEnd, lands in its end state.
                step.apply(1f);
                if (endsTransform) {
                    isTransforming = false;
                }
                invalidate();
                if (listener != null) {
                    listener.onStateChanged(2);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width given, the cell is one cover wide plus the left offset on each side.
            width = COVER_WIDTH + GRID_LEFT_OFFSET * 2;
        }
        int coverWidth = Math.max(0, width - GRID_LEFT_OFFSET * 2);
        // Height is top padding, a 3:4 cover and two text lines: at density 1 and 114 px wide, 8 +
        // 120 + 24 = 152.
        int height = coverTopPadding + coverWidth * 4 / 3 + Math.round(textPaint.getTextSize() * 2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect cover = coverRect();
        // Writes the shared static fields, so every cell and the drag code see the size of the
        // cell sized last.
        dragOffsetX = w / 2;
        dragOffsetY = coverTopPadding + (h - coverTopPadding) / 2;
        // A quarter of the way into the cover, near the centre of the first small cover of the 2x2
        // folder grid.
        folderOffsetX = cover.left + cover.width() / 4;
        folderOffsetY = cover.top + cover.height() / 4;
        // Left and right insets lie a sixth of the cover width inside the cover's sides; the top
        // inset is a sixth of the cover height from the cell top, and the bottom one spans the
        // title area plus a sixth.
        hoverInsetLeft = GRID_LEFT_OFFSET + cover.width() / 6;
        hoverInsetRight = hoverInsetLeft;
        hoverInsetTop = cover.height() / 6;
        hoverInsetBottom = h - cover.bottom + cover.height() / 6;
    }

    private Rect coverRect() {
        // Recomputed from the current width at each call, with the cover height four thirds of its
        // width.
        int coverWidth = Math.max(0, getWidth() - GRID_LEFT_OFFSET * 2);
        return new Rect(GRID_LEFT_OFFSET, coverTopPadding, GRID_LEFT_OFFSET + coverWidth,
                coverTopPadding + coverWidth * 4 / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect cover = coverRect();
        if (showBackground || hoverProgress > 0f) {
            // The background grows up to 6 dp past the cover on each side as hover progress
            // reaches 1.
            float grow = dp(6) * hoverProgress;
            paint.setColor(0xFFE4E4E4);
            canvas.drawRoundRect(new RectF(cover.left - grow, cover.top - grow, cover.right + grow,
                    cover.bottom + grow), dp(4), dp(4), paint);
        }
        if (isFolder) {
            drawFolder(canvas, cover);
        } else if (!covers.isEmpty()) {
            Rect r = cover;
            if (isCreatingFolder) {
                // Shrinks from full size to 0.45 and moves 4 dp in, toward the first folder slot:
                // at progress 0.5 the scale is 0.725 and the offset 2 dp.
                float s = 1f - 0.55f * transformProgress;
                int w = Math.round(cover.width() * s);
                int h = Math.round(cover.height() * s);
                int off = Math.round(dp(4) * transformProgress);
                r = new Rect(cover.left + off, cover.top + off, cover.left + off + w, cover.top + off + h);
            }
            // Bounds are set on every draw, since the cover rect follows the current size and
            // transform.
            covers.get(0).setBounds(r);
            covers.get(0).draw(canvas);
        }
        // Folders add their book count, as in "Novels (12)", and the text is ellipsized to the
        // width less 4 dp.
        String text = TextUtils.ellipsize(isFolder ? title + " (" + bookCounts + ")" : title, textPaint,
                getWidth() - dp(4), TextUtils.TruncateAt.END).toString();
        // Centred horizontally, with the baseline 1.4 text sizes below the cover.
        canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2f,
                cover.bottom + textPaint.getTextSize() * 1.4f, textPaint);
        // Fires on every draw while the cell is visible, not just once.
        if (startViewVisibleListener != null && getVisibility() == VISIBLE) {
            startViewVisibleListener.onStateChanged(1);
        }
    }

    private void drawFolder(Canvas canvas, Rect cover) {
        // The pulse is sin(π·progress) times 5%: 0 at both ends, 5% at progress 0.5, and none once
        // progress is 1.
        float pulse = transformProgress < 1f ? (float) Math.sin(Math.PI * transformProgress) * 0.05f : 0f;
        canvas.save();
        canvas.scale(1f + pulse, 1f + pulse, cover.exactCenterX(), cover.exactCenterY());
        int gap = dp(4);
        // Four slots in a 2x2 grid with 4 dp gaps: a 90 by 120 cover at density 1 gives 39 by 54
        // slots.
        int w = (cover.width() - gap * 3) / 2;
        int h = (cover.height() - gap * 3) / 2;
        for (int i = 0; i < covers.size(); i++) {
            // i % 2 picks the column and i / 2 the row, filling left to right, then top to bottom.
            int left = cover.left + gap + (i % 2) * (w + gap);
            int top = cover.top + gap + (i / 2) * (h + gap);
            covers.get(i).setBounds(left, top, left + w, top + h);
            covers.get(i).draw(canvas);
        }
        canvas.restore();
        // The red badge shows only outside Normal status and only when at least one book is
        // selected.
        if (imageStatus != ImageStatus.Normal && folderSelectedCount > 0) {
            String count = String.valueOf(folderSelectedCount);
            float r = dp(10);
            float cx = cover.right - r;
            float cy = cover.top + r;
            paint.setColor(0xFFE8554D);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(dp(11));
            // The count is centred on the circle horizontally, with its baseline 4 dp below the
            // centre.
            canvas.drawText(count, cx - paint.measureText(count) / 2f, cy + dp(4), paint);
        }
    }
}
