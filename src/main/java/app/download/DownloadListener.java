package app.download;

/**
 * Told, on the main thread, when a download starts, completes or fails.
 */
public interface DownloadListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
