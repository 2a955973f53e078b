/*
 * Lays out one row of comic chapter download cells and keeps them showing current progress and
 * edit selection. The constructors add one CartoonDownloadView per column reported by
 * CartoonGridHelper, all hidden at first. bindItems stores a DownloadTaskInfo in each used cell's
 * R.id.tag_key tag, shows the cell and draws it through bindItem, which reads progress from
 * DownloadManager and selection from CartoonEditPrefs under "Cartoon_Download_Edit".
 * updateProgress, updateSelected and refreshAll find cells through that tag, skip untagged ones
 * and report whether anything in this row matched. The editMode flag is read at draw time.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.cartoon.view.CartoonDownloadView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import download.DownloadManager;
import download.DownloadTaskInfo;
import downloader.DownloadProgress;

import java.util.ArrayList;

public class CartoonDownDetailListItem extends LinearLayout {
    private View.OnClickListener childClickListener;

    private boolean editMode;

    public CartoonDownDetailListItem(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.childClickListener = onClickListener;
        initChildViews(context);
    }

    /**
     * This constructor leaves childClickListener null until setChildClickListener is called;
     * bindItems attaches whatever the field holds at that moment.
     */
    public CartoonDownDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews(context);
    }

    private void initChildViews(Context context) {
        // Each cell gets 7dp side margins and 5dp top and bottom margins, and the row adds 7dp of
        // bottom padding.
        final int margin = Util.dipToPixelRounded(getContext(), 7);
        final int vMargin = Util.dipToPixelRounded(getContext(), 5);
        setPadding(0, 0, 0, margin);
        // The number of cells is fixed at construction; a later change in column count neither
        // adds nor removes cells.
        int size = CartoonGridHelper.getColumnCount(context);
        for (int i = 0; i < size; i++) {
            CartoonDownloadView view = new CartoonDownloadView(getContext());
            // Every cell is MATCH_PARENT wide with weight 1 in this default horizontal layout, so
            // the cells split the width equally (three columns each take a third) and are each
            // 45dp tall.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixelRounded(getContext(), 45));
            params.weight = 1;
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = vMargin;
            params.bottomMargin = vMargin;
            // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
            // aligned with the full rows above it.
            view.setVisibility(View.INVISIBLE);
            addView(view, params);
        }
    }

    /**
     * Affects only cells bound after this call, since bindItems copies the field onto each cell.
     */
    public void setChildClickListener(View.OnClickListener l) {
        childClickListener = l;
    }

    /**
     * 绑定数据
     *
     * @param taskInfos
     */
    protected void bindItems(ArrayList<DownloadTaskInfo> taskInfos) {
        // Cell i shows task i. With two tasks in a four-column row, cells 0 and 1 are tagged and
        // shown, while cells 2 and 3 are untagged and hidden. A null list hides every cell.
        int size = getChildCount();
        if (size == 0) {
            return;
        }
        int taskNumber = taskInfos == null ? 0 : taskInfos.size();
        int i = 0;
        for (; i < taskNumber; i++) {
            CartoonDownloadView downloadView = (CartoonDownloadView) getChildAt(i);
            downloadView.setVisibility(View.VISIBLE);
            DownloadTaskInfo info = taskInfos.get(i);
            downloadView.setTag(R.id.tag_key, info);
            downloadView.setOnClickListener(childClickListener);
            bindItem(downloadView, info);
        }
        for (int j = i; j < size; j++) {
            CartoonDownloadView downloadView = (CartoonDownloadView) getChildAt(j);
            if (downloadView != null) {
                // Clearing the tag matters because updateProgress sets a matched cell VISIBLE, so
                // a stale task left on a hidden cell could bring it back.
                downloadView.setTag(R.id.tag_key, null);
                downloadView.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * 更新子View进度
     *
     * @param taskId
     * @param progress
     */
    protected boolean updateProgress(int taskId, DownloadProgress progress) {
        // Draws from the progress passed in rather than asking DownloadManager, and stops at the
        // first cell whose chapterId equals taskId. A false result tells the caller the task is
        // not in this row.
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            CartoonDownloadView downloadView = (CartoonDownloadView) getChildAt(i);
            DownloadTaskInfo info = (DownloadTaskInfo) downloadView.getTag(R.id.tag_key);
            if (info == null) {
                continue;
            }
            if (info.chapterId == taskId) {
                // Without a progress record, the cell is drawn as finished at 100.0, the same as in
                // bindItem.
                downloadView.setDownloadState(progress == null ? CartoonDownloadView.STATE_FINISHED
                        : progress.status, progress == null ? 100.0 : progress.getProgress(),
                        false, editMode,
                        info.chapterName, true);
                downloadView.setSelected(CartoonEditPrefs.isSelected("Cartoon_Download_Edit", info.chapterId));
                // The cell is made visible again even if it was hidden before the update.
                downloadView.setVisibility(VISIBLE);
                downloadView.invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Re-reads only the selection state from CartoonEditPrefs for the matching cell and leaves its
     * progress drawing untouched.
     */
    protected boolean updateSelected(int taskId) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            CartoonDownloadView downloadView = (CartoonDownloadView) getChildAt(i);
            DownloadTaskInfo taskInfo = (DownloadTaskInfo) downloadView.getTag(R.id.tag_key);

            if (taskInfo == null) {
                continue;
            }
            if (taskInfo.chapterId == taskId) {
                downloadView.setSelected(CartoonEditPrefs.isSelected("Cartoon_Download_Edit", taskInfo.chapterId));
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws every tagged cell from DownloadManager's current progress and returns true if at
     * least one cell was tagged.
     */
    protected boolean refreshAll() {
        int size = getChildCount();
        DownloadTaskInfo taskInfo;
        boolean ret = false;
        for (int i = 0; i < size; i++) {
            CartoonDownloadView downloadView = (CartoonDownloadView) getChildAt(i);
            taskInfo = (DownloadTaskInfo) downloadView.getTag(R.id.tag_key);
            if (taskInfo == null) {
                continue;
            }
            bindItem(downloadView, taskInfo);
            ret = true;
        }
        return ret;
    }

    private void bindItem(CartoonDownloadView downloadView, DownloadTaskInfo taskInfo) {
        // Progress is looked up by book and chapter, and a null result is drawn as finished at
        // 100.0.
        DownloadProgress progress = DownloadManager.getInstance().getTaskProgress(taskInfo.bookId, taskInfo.chapterId);
        downloadView.setDownloadState(progress == null ? CartoonDownloadView.STATE_FINISHED
                : progress.status, progress == null ? 100.0 : progress.getProgress(),
                false, editMode,
                taskInfo.chapterName, true);
        downloadView.setSelected(CartoonEditPrefs.isSelected("Cartoon_Download_Edit", taskInfo.chapterId));
    }

    /**
     * Only stores the flag and redraws nothing, so the change shows after the next bindItems,
     * refreshAll or updateProgress.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
