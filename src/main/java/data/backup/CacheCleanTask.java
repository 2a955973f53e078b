/*
 * Deletes the contents of a given cache directory and then the app's temporary data directory on a
 * worker thread. When a handler was given, it shows a progress dialog first and sends message 900
 * to the handler when done.
 */
package data.backup;

import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

import file.FileManager;

/**
 * 清理缓存
 */
public class CacheCleanTask implements Runnable {
	private Handler handler;
	private String cachePath;
	private FileManager fileManager;
	private Thread worker;

	public CacheCleanTask(Handler handler, String filePath) {
		this.handler = handler;
		this.cachePath = filePath;
		fileManager = new FileManager();
		// The thread is bound at construction, so start() can be called only once; Thread.start
		// throws on a second call.
		worker = new Thread(this);
	}

	public void start() {
		worker.start();
	}

	public synchronized void cancel() {
		if (fileManager != null) {
			fileManager.setCanceled(true);
		}
	}

	@Override
	public void run() {
		
		if (handler != null) {
			APP.showProgressDialog(APP.getString(R.string.tip_hint_cache_clean));
		}
		
		BEvent.event("mu0506");

		// Because the flag is cleared here, a cancel() that arrives before run begins has no
		// effect.
		fileManager.setCanceled(false);
		fileManager.deleteDirectory(cachePath, false);
		//清理临时目录
		fileManager.deleteDirectory(PATH.getTmpDirInData(), false);

		if (handler != null) {
			handler.sendEmptyMessage(900);
		}
		
	}
	
	
}
