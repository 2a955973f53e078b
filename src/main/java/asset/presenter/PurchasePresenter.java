/*
 * Asks /account/asset/download_info about one bought entry and, from the reply, queues a book file
 * download with DownloadManager. The reply callback runs startDownload first and then tells the
 * page: hideProgress when the task was queued, showDownloadError for a missing reply or any failed
 * check. After destroy() drops the page, a late reply still queues the download but reports to no
 * page.
 */
package asset.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;

import asset.view.PageView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import download.DownloadManager;
import presenter.ApiRequest;

/**
 * Gets the download info of a bought book entry (a chapter or a pack) from the server and starts its
 * download; the page is told when this is done or has failed.
 */
public class PurchasePresenter {

    private PageView view;

    public PurchasePresenter(PageView view) {
        this.view = view;
    }

    public void purchase(final String bookId, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId == null ? "" : bookId);
        params.put("id", id == null ? "" : id);
        ApiRequest.get("/account/asset/download_info", params, body -> {
            // A null body (failed request) counts as not started.
            boolean started = body != null && startDownload(bookId, body);
            // The view is read once into a local, so the null check and the call below see the
            // same page.
            PageView target = view;
            if (target == null) {
                return;
            }
            if (started) {
                target.hideProgress();
            } else {
                target.showDownloadError();
            }
        });
    }

    /** Reply: {"book":{"full_name","type"},"download":{url, file_size, drm_version, is_need_drm, ...}}. */
    private static boolean startDownload(String bookId, JSONObject body) {
        JSONObject book = body.optJSONObject("book");
        JSONObject download = body.optJSONObject("download");
        if (book == null || download == null) {
            return false;
        }
        DownloadBookBean info = DownloadBookBean.parse(download);
        if (TextUtils.isEmpty(info.url)) {
            return false;
        }
        int id;
        try {
            // The download task needs a numeric id; a null or non-numeric book id fails the whole
            // step.
            id = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return false;
        }
        String name = book.optString("full_name");
        if (TextUtils.isEmpty(name)) {
            // Without a full name, the book id names the file.
            name = bookId;
        }
        // Type 0 is saved as .ebk3 and any other type as .epub; for example, id 42 with no name
        // and type 1 gives the books directory plus 42.epub.
        String filePath = PATH.getBooksDir() + name + (book.optInt("type") == 0 ? ".ebk3" : ".epub");
        HashMap<String, Object> extra = new HashMap<>();
        // The DRM flag and version reach the download task only through this extra map.
        extra.put("getDRMAuth", info.is_need_drm);
        extra.put("bookVersion", info.drm_version);
        DownloadManager.getInstance().addTask(id, filePath, info.file_size, "", info.url, extra);
        return true;
    }

    public void destroy() {
        view = null;
    }
}
