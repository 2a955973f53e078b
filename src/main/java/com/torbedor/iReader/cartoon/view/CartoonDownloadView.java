package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One chapter cell of the cartoon download grid: the chapter name, its download state and a bar
 * filled to the progress; in edit mode a selected cell is marked.
 */
public class CartoonDownloadView extends TextView {
    /** States as given by DownloadManager.getTaskProgress. */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_FINISHED = 4;

    private final Paint progressPaint = new Paint();
    private int status;
    private double progress;
    private boolean editMode;

    public CartoonDownloadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(false);
        setMaxLines(2);
        setTextSize(12);
        setBackgroundColor(0xFFF2F2F2);
        progressPaint.setColor(0x3300A0E9);
    }

    /**
     * Shows a chapter's state. locked marks a chapter that is not bought; showName shows the
     * chapter name above the state.
     */
    public void setDownloadState(int status, double progress, boolean locked, boolean editMode,
            String chapterName, boolean showName) {
        this.status = status;
        this.progress = progress;
        this.editMode = editMode;
        String state;
        switch (status) {
            case STATE_FINISHED:
                state = "Downloaded";
                break;
            case STATE_DOWNLOADING:
                state = (int) progress + "%";
                break;
            case STATE_PAUSED:
                state = "Paused " + (int) progress + "%";
                break;
            case STATE_WAITING:
                state = "Waiting";
                break;
            default:
                state = "";
                break;
        }
        if (locked) {
            state = "\uD83D\uDD12 " + state;
        }
        setText(showName && chapterName != null ? chapterName + "\n" + state : state);
        updateMark();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateMark();
    }

    private void updateMark() {
        setTextColor(editMode && isSelected() ? Color.RED : Color.DKGRAY);
        setBackgroundColor(editMode && isSelected() ? 0xFFFFE0E0 : 0xFFF2F2F2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (status == STATE_DOWNLOADING || status == STATE_PAUSED) {
            canvas.drawRect(0, 0, (float) (getWidth() * progress / 100.0), getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
