package downloader;

/**
 * Snapshot of a download's state (4 = complete) and progress in percent.
 */
public class DownloadProgress {
    public final int status;
    private final double mProgress;

    public DownloadProgress(int status, double progress) {
        this.status = status;
        mProgress = progress;
    }

    public double getProgress() {
        return mProgress;
    }
}
