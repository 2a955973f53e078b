/*
 * Scans storage for book files through the native ScanTool on a worker thread, then sorts the
 * results and marks files already on the shelf. run trims the paths and startScan hands them to
 * ScanTool with a new ScanDirCallback, whose onScanEnd calls sortAndMark and then the static
 * callback. The static scanning flag and callback are shared by all tasks, so setCallback must be
 * called before a scan ends for its results to be delivered.
 */
package com.torbedor.iReader.local.fileindex;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileScanTask implements Runnable{
	public final static int SCAN_THREAD_COUNT = 3;
	/**
	 * Only TYPE_TXT files under 10240 bytes are dropped, in ScanDirCallback.onFind.
	 */
	public final static long MIN_FILE_SIZE = 10*1024;//10k
	
	private String scanPaths[];
	private String[] fileExtensions;
	public static boolean scanning = false;
	public static interface ScanCallback {
		public void onScanned(ArrayList<LocalFileItem> localList);
	}
	
	/**
	 * Read by ScanDirCallback.onScanEnd; while null, scan results are dropped.
	 */
	static ScanCallback callback;
	
	public FileScanTask(String []scanPaths, String[] fileExtensions) {
		this.scanPaths = scanPaths;
		this.fileExtensions = fileExtensions;
	}
	
	// 设置回调
	public static void setCallback(ScanCallback cb) {
		callback = cb;
	}
	
	@Override
	public void run(){
		// A scan already under way makes this task return without calling the callback.
		if (scanning) {
			return;
		}
		
		// A null or empty path list is reported as null, not as an empty list.
		if((scanPaths == null) || (scanPaths.length == 0)) {
			if (callback != null) {
				callback.onScanned(null);
			}
			return;
		}
		
		// 去除默认选的尾部/
		for(int i = 0; i < scanPaths.length; i++) {
			// Only one trailing slash is removed, in place in the array: "/sdcard/" becomes
			// "/sdcard".
			if (scanPaths[i].endsWith("/")) {
				scanPaths[i] = scanPaths[i].substring(0,scanPaths[i].length()-1);
			}
		}
		
		startScan();
	}
	
	/**
	 * 开始扫描
	 */
	private synchronized void startScan() {
		ScanTool scanTool = new ScanTool(new ScanDirCallback(this), 
										 Util.getCpuCoreNum(),
										 SCAN_THREAD_COUNT);	
		// fetchTypes runs parallel to fileExtensions: entry i is the type BookFormat.getTypeByExt
		// gives for extension i.
		int []fetchTypes = new int[fileExtensions.length] ;
		for(int i = 0; i < fetchTypes.length; i++) {
			fetchTypes[i] = BookHelper.BookFormat.getTypeByExt(fileExtensions[i]);
		}
		scanTool.scanPath(scanPaths, fileExtensions, fetchTypes, 0);
	}
	
	/**
	 * 数据排序和相似图书判断
	 */
	void sortAndMark(ArrayList<LocalFileItem> lfdList) {
		if (lfdList == null || lfdList.size() == 0) {
			return;
		}
		
		// The sort type comes from the stored fileSortTypeIndex, defaulting to 2 (modified time);
		// reverse true puts newest, largest or A-to-Z first, and only name and time sorts get
		// headers.
		int sortIndex = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
		Comparator<LocalFileItem> comp = FileComparators.getComparator(sortIndex, true);
		if (lfdList != null && !lfdList.isEmpty() && comp != null) {
			Collections.sort(lfdList, comp);
			switch (sortIndex) {
				case 1://拼音字母添加标签
					FileIndexManager.getInstance().addLetterHeaders(lfdList);
					break;
				case 2://时间添加标签
					FileIndexManager.getInstance().addTimeHeaders(lfdList);
					break;
			}
		
			ArrayList<BookItem> shelfList = DBAdapter.queryALLBook();
			if (shelfList == null || shelfList.size() == 0) {
				return;
			}
		
			String shelfPath = null;
			String shelfBaseName = null;
			String shelfParentDir = null;
			for (BookItem shelfBook : shelfList) {
				if (TextUtils.isEmpty(shelfBook.mFile)) {
					continue;
				}

				File shelfFile = new File(shelfBook.mFile);
				shelfParentDir = shelfFile.getParent();
				shelfPath = shelfBook.mFile;
				shelfBaseName = shelfFile.getName();
				boolean twoPartShelfName = false;
				String shelfBaseNameSplits[] = null;
				// A shelf name splitting on "_" into exactly two parts also matches siblings with
				// the same first part: shelf "/sd/book_1.txt" marks "/sd/book_2.txt" because both
				// start with "book".
				if (!TextUtils.isEmpty(shelfBaseName)
						&& shelfBaseName.contains("_")) {
					shelfBaseNameSplits = shelfBaseName.split("_");
					if (shelfBaseNameSplits.length == 2) {
						twoPartShelfName = true;
					}
				}
				for (LocalFileItem current : lfdList) {
					if (TextUtils.isEmpty(current.path))
						continue;
					
					// An exact path match marks the item; without a two-part shelf name nothing
					// else can match, so the inner loop stops there.
					if (current.path.equals(shelfPath)) {
						current.onShelf = true;
						if (!twoPartShelfName) {
							break;
						}
						continue;
					}

					File currentFile = new File(current.path);
					String currentParentDir = currentFile.getParent();
					if (!currentParentDir.equals(shelfParentDir)) {
						continue;
					}

					String currentBaseName = currentFile.getName();
					String currentBaseNameSplits[] = null;
					if (!TextUtils.isEmpty(currentBaseName)
							&& !TextUtils.isEmpty(shelfBaseName)) {
						// A sibling counts only if it is in the same folder and also splits into
						// exactly two parts.
						currentBaseNameSplits = currentBaseName.split("_");
						if (shelfBaseNameSplits != null
								&& currentBaseNameSplits.length == 2
								&& shelfBaseNameSplits.length == 2) {
							if (currentBaseNameSplits[0]
									.equals(shelfBaseNameSplits[0])) {
								current.onShelf = true;
							}
						}
					}
				}
			}
		}
	}

}
