/*
 * Coordinates the local file list: it starts a background scan, inserts section header rows, and
 * deletes, adds to the shelf and renames files. The slow work goes through APP.runOnWorkThread and
 * results come back through the callback interfaces. One lazily created instance is reached
 * through getInstance. The public deleting and adding flags are shared state: deleteFiles and
 * doAddToShelf set them true and keep looping only while they stay true, so clearing one from
 * another thread ends the loop early. Delete, shelf-add and list-based rename callbacks run on the
 * worker thread.
 */
package com.torbedor.iReader.local.fileindex;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.ActivityUiHelper;
import com.torbedor.iReader.local.filelocal.LocalFileUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地文件的管理，使用单例
 */
public class FileIndexManager {
	/**
	 * Set true by deleteFiles and checked before each item, so setting it false from outside ends
	 * the delete loop after the current file.
	 */
	public boolean deleting = false;
	/**
	 * Set true by doAddToShelf and checked before each item, so setting it false ends the add loop
	 * early.
	 */
	public boolean adding = false;


	private static FileIndexManager sInstance;
	private FileIndexManager() {
	}
	/**
	 * 单例，并且对外唯有此访问点
	 */
	public static  FileIndexManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check inside the lock
		// stops two threads that both saw null from creating two instances.
		if (sInstance == null) {
			synchronized (FileIndexManager.class) {
				if (sInstance == null) {
					sInstance = new FileIndexManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * ----------------------------
	 * 文件扫描逻辑开始
	 */
	
	public void scanFiles() {
		String[] scanDirPathList = LocalFileUtil.getScanPaths();
		String[] exts = FileHelper.Formats.SUPPORTED_EXTENSIONS;
		// Does nothing while FileScanTask.scanning is true; that flag is raised in
		// ScanDirCallback.onScanStart and cleared in onScanEnd, and FileScanTask.run checks it
		// again on the worker thread.
		if (FileScanTask.scanning) {
			// 扫描中
		} else {
			APP.runOnWorkThread(new FileScanTask(scanDirPathList, exts));
		}
	}

	/**
	 * 添加时间文字标题
	 *
	 * @param fileItemList 被添加时间文字标题的列表
	 */
	public void addTimeHeaders(ArrayList<LocalFileItem> fileItemList) {
		// A header is inserted whenever an item's letter differs from the last header's, so the
		// list must already be sorted by time or one letter can get several headers.
		if (fileItemList != null && fileItemList.size() > 0) {
			try {
				LocalFileItem tmpHeader = null;
				// Fetched once for the whole list and passed to getSectionLetter with each item's
				// modifiedTime to pick its section letter.
				long timeMilliArray[] = LocalFileUtil.getSectionTimes();
				for (int i = 0; i < fileItemList.size(); i++) {
					LocalFileItem currentItem = fileItemList.get(i);
					currentItem.sectionLetter = LocalFileUtil.getSectionLetter(timeMilliArray, currentItem.modifiedTime);
					if (tmpHeader == null || currentItem.sectionLetter != tmpHeader.sectionLetter) {
						tmpHeader = new LocalFileItem();
						tmpHeader.sectionLetter = currentItem.sectionLetter;
						tmpHeader.rowType = 1;
						// Inserting at i moves the current item to i+1, and the extra increment
						// plus the loop's own steps past both. For [a, b] with different letters:
						// insert at 0 gives [Ha, a, b], i becomes 1 then 2, which is b, and a
						// second header lands at 2.
						fileItemList.add(i, tmpHeader);
						i++;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	//添加拼音字母标题
	public ArrayList<LocalFileItem> addLetterHeaders(ArrayList<LocalFileItem> fileItemList) {
		if (fileItemList != null && fileItemList.size() > 0) {
			try {
				LocalFileItem tmpHeader = null;
				for (int i = 0; i < fileItemList.size(); i++) {
					LocalFileItem currentItem = fileItemList.get(i);
					// The letter is the upper-cased first pinyin character, or '#' when pinyin is
					// empty or starts outside A-Z; e.g. "shu" gives 'S' and "3d" gives '#'.
					char tmpChar = '#';
					if (!TextUtils.isEmpty(currentItem.pinyin)) {
						tmpChar = Character.toUpperCase(currentItem.pinyin.charAt(0));
						LOG.I("sampleTest", "tmpChar:" + tmpChar);
						if ((tmpChar < 'A') || (tmpChar > 'Z')) {
							tmpChar = '#';
						}
					}
					currentItem.sectionLetter = tmpChar;
					if (tmpHeader == null
							|| currentItem.sectionLetter != tmpHeader.sectionLetter) {
						tmpHeader = new LocalFileItem();
						tmpHeader.sectionLetter = currentItem.sectionLetter;
						tmpHeader.rowType = 1;
						fileItemList.add(i, tmpHeader);
						i++;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Returns the same list it modified, or null for null or empty input; sortAndMark
			// ignores the return value.
			return fileItemList;
		}
		return null;
	}
	/**
	 * 文件扫描逻辑结束
	 * ----------------------------
	 */
	
	/**
	 * 删除逻辑开始
	 * ----------------------------
	 */
	
	public interface DeleteCallback {
		public void onStart();
		
		public void onFinish(ArrayList<LocalFileItem> deleted, int deletedPendingAddCount);
	}
	
	/**
	 * Asks for confirmation through the event dialog and deletes on a worker thread only after
	 * a positive answer. The activity must be an ActivityBase or the casts fail. A null or empty
	 * list shows no dialog.
	 */
	public void confirmDelete(final Activity activity, 
			final ArrayList<LocalFileItem> deleteList, 
			final DeleteCallback callback,
			final boolean deleteAll) {
		
		if (deleteList == null || deleteList.size() == 0) {
			return;
		}
		
		/*  delete from SD card */
		String strRemoveConfirm = APP.getString(R.string.public_remove_confirm);
		String strDelete = APP.getString(R.string.file_delete);
		((ActivityBase)activity).setDialogListener((requestCode, thisObj, burst, bursts) -> {
				// A cancel clears the deleting flag.
				if (requestCode == ActivityUiHelper.EVENT_CANCEL) {//点击取消
					deleting = false;
					return;
				}

				// thisObj carries the button choice as a Boolean; only true starts
				// deleteFilesAsync, and false leaves both the files and the deleting flag
				// untouched.
				if ((Boolean) thisObj) {
					deleteFilesAsync(deleteList, callback, deleteAll);
				}
		}, null);
		
			// The listener is set before this message is posted to the activity's handler as
			// MSG_EVENT_DIALOG with the two strings in this order, so it is in place before any
			// answer arrives.
			String []dialogArr = {strRemoveConfirm,strDelete};
			Message msg = ((ActivityBase)activity).getHandler().obtainMessage();
			msg.what = ActivityUiHelper.MSG_EVENT_DIALOG;
			msg.obj = dialogArr;
			((ActivityBase)activity).getHandler().sendMessage(msg);
	}

	/**
	 * Moves the file and database deletes onto a worker thread, off the caller's thread.
	 */
	private void deleteFilesAsync(final ArrayList<LocalFileItem> deleteList,
								  final DeleteCallback callback,
								  final boolean deleteAll) {
		if (deleteList == null || deleteList.size() <= 0) {
			return;
		}

		APP.runOnWorkThread(new Runnable() {
			public void run() {
				deleteFiles(callback, deleteList, deleteAll);
			}
		});
	}

	/**
	 * @param deleteAll 是否删除全部文件，为false时仅删除等待添加的文件
	 */
	private void deleteFiles(DeleteCallback callback, ArrayList<LocalFileItem> deleteList, boolean deleteAll) {
		deleting = true;
		if (callback != null) {
			callback.onStart();
		}

		int deletedPendingAddCount = 0;
		ArrayList<LocalFileItem> deleted = new ArrayList<LocalFileItem>();
		try {
			file.FileManager fManager = new file.FileManager();
			DBAdapter dba = DBAdapter.getInstance();
			// Stops early once deleting turns false; items already handled stay deleted and are
			// still reported in finally.
			for(int i = 0; i < deleteList.size() && deleting; i++) {
				LocalFileItem lfi = deleteList.get(i);
				if (deleteAll) {
					// The book row is removed only after the file delete succeeds, and only
					// successes go into deleted, so a file that fails keeps its row and is not
					// reported.
					if (fManager.deleteFile(new File(lfi.path))) {
						dba.deleteBook(lfi.path);

						deleted.add(lfi);
						if(lfi.pendingAdd){
							deletedPendingAddCount++;
						}
					}
				} else {
					// With deleteAll false only pendingAdd items are touched, so each success also
					// counts toward deletedPendingAddCount.
					if (lfi.pendingAdd) {
						if (fManager.deleteFile(new File(lfi.path))) {
							dba.deleteBook(lfi.path);

							deleted.add(lfi);
							deletedPendingAddCount++;
						}
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reports even after an exception, with what was deleted so far; e.g. three pendingAdd
			// items whose second fails to delete give a list of two and a count of 2.
			if (callback != null) {
				callback.onFinish(deleted, deletedPendingAddCount);				
			}
		}
	}
	/**
	 * 删除逻辑结束 
	 * -----------------------
	 */
	
	/**
	 * 找出与书架图书路径相同的本地文件
	 */
	public void removeDeletedBooks(final ArrayList<LocalFileItem> fileItemList,
			final ArrayList<BookHelper.BookFormat> shelfBooklist, final DeleteCallback callback) {
		
		// Returns without calling the callback when either list is null or empty, so a caller
		// waiting on onFinish hears nothing in that case.
		if (shelfBooklist == null || shelfBooklist.size() == 0) {
			return;
		}
		
		if (fileItemList == null || fileItemList.size() == 0) {
			return;
		}
		APP.runOnWorkThread(new Runnable() {
			public void run() {
				ArrayList<LocalFileItem> deleted = new ArrayList<LocalFileItem>();
				int deletedPendingAddCount = 0;
				// For each shelf book that is neither built-in nor online, finds a local item with
				// exactly the same path; matches are only reported through onFinish, and no file
				// or database row is touched here.
				for(BookHelper.BookFormat bf : shelfBooklist) {		
					if (bf.isBuiltIn() || bf.isOnline()) { 
						// 内置图书或联网图书不在此判断
						continue;
					}
					
					for(LocalFileItem lfi : fileItemList) {
						if (lfi.path.equals(bf.getFilePath())) {
							deleted.add(lfi);
							if (lfi.pendingAdd) {
								deletedPendingAddCount++;
							}
							// break keeps at most one match per shelf book.
							break;
						}
					}
				}
				
				if (callback != null) {
					callback.onFinish(deleted, deletedPendingAddCount);					
				}
			}
		});
	}
	
	/**
	 * --------------------------------------
	 * 添加图书到书架逻辑开始
	 */
	
	public interface AddToShelfCallback {
		public void onStart();
		
		public void onFinish(ArrayList<LocalFileItem> added, int pendingCount);
	}
	
	// 添加到书架
	public void addToShelf(final ArrayList<LocalFileItem> addList, final AddToShelfCallback callback,
						   final boolean addAll, final boolean isToShelf) {
		
		if (addList == null || addList.size() <= 0) {
			return;
		}
		
		APP.runOnWorkThread(new Runnable() {
			public void run() {
				doAddToShelf(callback, addList, addAll, isToShelf);
			}
		});
	}

	/**
	 * 添加到书架
	 * @param addAll 是否添加全部文件，为false时仅添加等待添加的文件
	 */
	private void doAddToShelf(AddToShelfCallback callback, ArrayList<LocalFileItem> addList, boolean addAll, boolean isToShelf) {
		long startTime = System.currentTimeMillis();
		LOG.I("LOG","---------Thread Local File Add 2 Shelf---------------");
		adding = true;
		if (callback != null) {
			callback.onStart();
		}
		
		int addedBook = 0;
		ArrayList<LocalFileItem> added = new ArrayList<LocalFileItem>();
		// Locks the DBAdapter instance and wraps every insert in one transaction, so other code
		// locking the same instance waits until the whole batch is written.
		synchronized (DBAdapter.getInstance()) {
			DBAdapter.getInstance().beginTransaction();
			try {
				FileHelper.ShelfAdder gen = new FileHelper.ShelfAdder();
				int size = addList.size();
				for(int i = 0; i < size && adding; i++) {
					LocalFileItem tmp = addList.get(i);
					if (addAll) {
						// With addAll every item goes to ShelfAdder.add with true; otherwise only
						// pendingAdd items, with false. A success clears pendingAdd and sets
						// onShelf on the item object itself, so any list holding it sees the
						// change.
						if (gen.add(tmp, true, isToShelf)) {
							tmp.pendingAdd = false;
							tmp.onShelf = true;
							added.add(tmp);
							addedBook++;
						}
					} else {
						if (tmp.pendingAdd) {
							if (gen.add(tmp, false, isToShelf)) {
								tmp.pendingAdd = false;
								tmp.onShelf = true;
								added.add(tmp);

								addedBook++;		
							}
						}
					}
				}
				LOG.I("LOG","---------Thread Local File Add 2 Shelf-  end --"+(System.currentTimeMillis()-startTime));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Marks the transaction successful and ends it even when the loop threw, so rows
				// added before the exception are kept, then passes the added items and their count
				// to onFinish as pendingCount.
				DBAdapter.getInstance().setTransactionSuccessful();
				DBAdapter.getInstance().endTransaction();
				if (callback != null) {
					callback.onFinish(added, addedBook);
				}	
			}
		}

	}
	/**
	 * 添加图书到书架逻辑结束
	 * ---------------------------------------------------------
	 */
	
	/**
	 * 重命名逻辑开始
	 * ----------------------
	 */
	public interface RenameCallback {
		public void onRenamed(LocalFileItem item, String modifiedPath);
	} 
	
	public void showRenameDialog(Context context, LocalFileItem item, RenameCallback callback) {
		if (item == null) {
			return;
		}
		
		// parentDir keeps its trailing slash from getParentPath, which RenameDialogListener relies
		// on when it appends the new name.
		String parentDir = item.getParentPath();
		String filePath = item.path;
		String fileName = FILE.getNameNoPostfix(filePath);
		// Constructing RenameDialog shows it at once; after a successful rename its callback
		// forwards the new path together with the original item, whose fields are not updated on
		// this path.
		new RenameDialog(context, filePath, parentDir, fileName, 
				new RenameDialog.RenameResultCallback() {
			@Override
			public void updateItem(String modifiedPath){
				notifyRenamed(callback, item, modifiedPath);
			}
		});
	}
	
	private static void notifyRenamed(RenameCallback callback, LocalFileItem item, String modifiedPath) {
		if (callback != null) {
			callback.onRenamed(item, modifiedPath);
		}
	}
	
	public void renameFile(String renamePath, ArrayList<LocalFileItem> renameList, 
			 final String newFilePath, RenameCallback callback) {
		if (TextUtils.isEmpty(renamePath)) {
			return;
		}
		
		if (renameList == null || renameList.size() == 0) {
			return;
		}
		
		APP.runOnWorkThread(new Runnable() {
			public void run() {
				doRenameFile(renameList, renamePath, newFilePath, callback);
			}
		});
	}
	
	/**
	 * Finds the first item whose path equals renamePath, reloads its path, name and pinyin from
	 * newFilePath and reports it; when nothing matches, no callback is made.
	 */
	private static void doRenameFile(ArrayList<LocalFileItem> renameList, 
			String renamePath, String newFilePath, RenameCallback callback) {
		for(LocalFileItem lfi : renameList) {
			if (!renamePath.equals(lfi.path)) {
				continue;
			}
			
			lfi.initFromFile(new File(newFilePath));
			if (callback != null)  {
				callback.onRenamed(lfi, newFilePath);				
			}
			break;
		}
	}
	/**
	 * 重命名逻辑结束
	 * ------------------------
	 */
	
	/**
	 * 列表数据加载逻辑开始
	 * --------------------------
	 */
	public interface ListLoadCallback {
		public void onStart();
		
		public void onLoaded(ArrayList<LocalFileItem> loaded);
	}
	
	/**
	 * 列表数据加载逻辑结束
	 * -------------------------
	 */
}
