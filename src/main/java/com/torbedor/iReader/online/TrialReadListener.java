package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.read.R;

import trial.TrialReadRequest;

/**
 * Receives what a trial-read link needs and starts the download: the chapter, or the whole range
 * when the download covers several chapters.
 */
class TrialReadListener implements TrialReadRequest.Listener {
    final String chapter;

    TrialReadListener(String chapter) {
        this.chapter = chapter;
    }

    @Override
    public void onTrialRead(DeepLinkTrialBean bean) {
        APP.hideProgressDialog();
        if (bean == null || bean.mBookInfo == null || bean.mDownLoadInfo == null) {
            APP.showToast(R.string.net_error_toast);
            return;
        }
        if (bean.mDownLoadInfo.end_chapter_id > bean.mDownLoadInfo.start_chapter_id) {
            DeepLinkHandler.handleFullDownload(bean, chapter);
        } else {
            DeepLinkHandler.handleChapterDownload(bean, chapter);
        }
    }
}
