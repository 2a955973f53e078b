package asset.view;

/**
 * Page that asks for download info: told when the request is done or has failed.
 */
public interface PageView {
    void hideProgress();

    void showDownloadError();
}
