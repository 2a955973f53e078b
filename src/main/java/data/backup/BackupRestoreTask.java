/*
 * Copies the main database, three settings XML files and, when the PDF plugin is installed, a
 * bookmarks database between the app's own directories and a backup directory, on its own thread.
 * The boolean picks the direction. run() copies in a fixed order and stops at the first required
 * copy that fails, showing a failure toast chosen by the type string. After a restore it also
 * makes sure a hidden placeholder book row exists, may refresh the bookshelf, notifies the current
 * handler and reopens the home screen through showSuccessToast.
 */
package data.backup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookshelfRefresher;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import file.FileManager;

import java.io.File;

public class BackupRestoreTask extends Thread {
	/**
	 * True copies app files out to dirPath; false copies them from dirPath back into the app.
	 */
	private boolean backup;
	/**
	 * "bak" or "restore" selects the toast text; any other value shows no toast from
	 * showFailureToast or showSuccessToast.
	 */
	private String type;
	/**
	 * Joined to file names by plain concatenation, so it must end with a separator, e.g.
	 * "/sdcard/backup/" gives "/sdcard/backup/iReader.db".
	 */
	private String dirPath;
	
	public BackupRestoreTask(boolean backup,String path,String type) {
		super("Thread_BackAndRestore");
		this.backup = backup;
		this.dirPath = path;
		this.type=type;
	}

	@Override
	public void run() {
		FileManager fm = new FileManager();
		String dirDBPath = dirPath + "iReader.db";
		if (backup) {
			// 备份DB文件
			File src = new File(PATH.getDatabasesDir()+"iReader.db");
			File dest = new File(dirDBPath);
			// The database copy is required: if it fails, nothing else is copied, and the
			// backup-failure text is shown whatever type holds.
			boolean success = fm.copyFile(src, dest);
			if (!success) {
				APP.showToast(APP.getString(R.string.backup_data_fail));
				return;
			}
			
			// 备份阅读设置
			src = new File(PATH.getSharedPrefsDir() + "ReadSetting.xml");
			dest = new File(dirPath + "ReadSetting.xml");
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			
			// Deleting an old copy when the live file is absent means a later restore finds no
			// file and resets the read settings, instead of bringing back stale ones.
			if(!src.exists()){
				fm.deleteFile(dest);
			}
			
			// 备份主题设置
			src = new File(PATH.getSharedPrefsDir() + "theme_user.xml");
			dest = new File(dirPath + "theme_user.xml");
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			if(!src.exists())
				fm.deleteFile(dest);			
			// 备份通用设置
			src = new File(PATH.getSharedPrefsDir() + "GeneralSetting.xml");
			dest = new File(dirPath + "GeneralSetting.xml");
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			if(!src.exists()){
				fm.deleteFile(dest);
			}
			
			
			//备份pdf数据库
			if(PluginManager.isInstall("pluginwebdiff_pdf")){
				//备份Pdf书签
				src = new File(PATH.getDatabasesDir() + "db_local_bookmarks");
				dest = new File(dirPath + "db_local_bookmarks");
				// The result is not checked, so a failed bookmark copy neither stops the task nor
				// changes the toast.
				fm.copyFile(src, dest);
			}
			Handler handler=APP.getCurrHandler();
			if(handler!=null){
				// Code 2005 is sent after a backup and 2004 after a restore, only when a current
				// handler exists.
				handler.sendEmptyMessage(2005);
			}
			showSuccessToast();
		} else {
			File src = new File(dirDBPath);
			File dest = new File(PATH.getDatabasesDir()+"iReader.db");
			// The live database is overwritten first; a failure here aborts before any settings
			// are touched.
			boolean success = fm.copyFile(src, dest);
			if (!success) {
				showFailureToast();
				return;
			}


			// 导入阅读设置
			dest = new File(PATH.getSharedPrefsDir() + "ReadSetting.xml");
			src = new File(dirPath + "ReadSetting.xml");
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			// If the backup holds no ReadSetting.xml, the read config is reset rather than keeping
			// the current values.
			if(!src.exists())
				 ConfigMgr.getInstance().getReadConfig().reset();

			// 导入主题设置
			dest = new File(PATH.getSharedPrefsDir() + "theme_user.xml");
			src = new File(dirPath + "theme_user.xml");
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			if(!src.exists())
				ConfigMgr.getInstance().getGeneralConfig().resetTheme();
			// 导入通用设置
			dest = new File(PATH.getSharedPrefsDir() + "GeneralSetting.xml");
			src = new File(dirPath + "GeneralSetting.xml");
			// Unlike the two files above, a missing GeneralSetting.xml leaves the current file and
			// config as they are.
			if (src.exists()) {
				success = fm.copyFile(src, dest);
				if (!success) {
					showFailureToast();
					return;
				}
			}
			
			
			//导入备份pdf数据库
			if(PluginManager.isInstall("pluginwebdiff_pdf")){
				//恢复Pdf书签
				src = new File(dirPath + "db_local_bookmarks");
				dest = new File(PATH.getDatabasesDir() + "db_local_bookmarks");
				fm.copyFile(src, dest);
				
			}

			// After the database is replaced, this makes sure a row keyed "Net_Book_Path" exists,
			// hidden with order weight -1000. An existing row keeps its other fields and only
			// those two are rewritten.
			BookItem placeholder=new BookItem();
			placeholder.mFile= "Net_Book_Path";						
			placeholder.mType = 13;
			placeholder.mShelfOrderWeight=-1000;
			placeholder.mShelfHide=true;
			BookItem bookItem = DBAdapter.getInstance().queryBook(placeholder.mFile);
			if(bookItem == null)
			{
				DBAdapter.getInstance().insertBook(placeholder);
			}
			else
			{
				bookItem.mShelfOrderWeight=-1000;
				bookItem.mShelfHide=true;
				DBAdapter.getInstance().updateBook(bookItem);
			}
			
			// This checks the backup copy, not the live database: the bookshelf is refreshed only
			// when that file has no shelfitem table or cannot be read.
			if (!hasShelfItems(dirDBPath))
				new BookshelfRefresher().refresh();
			Handler handler=APP.getCurrHandler();
			if(handler!=null){
				handler.sendEmptyMessage(2004);
			}
			showSuccessToast();
		}
		
	}
	
	/**
	 * 显示备份或恢复数据操作失败的小气泡提示
	 */
	private void showFailureToast(){
		if(type.equals("bak")){
			APP.showToast(APP.getString(R.string.backup_data_fail));
		}else if(type.equals("restore")){
			APP.showToast(APP.getString(R.string.restore_data_fail));
		}
	}
	
	/**
	 * 显示备份或恢复数据操作成功的小气泡提示
	 */
	private void showSuccessToast() {
		if(type.equals("bak")){
			APP.showToast(APP.getString(R.string.backup_data_succ));
		}else if(type.equals("restore")){
			APP.showToast(APP.getString(R.string.restore_data_succ));
			// Only a successful restore adds the extra magazine entry and restarts the home
			// screen.
			DBAdapter.getInstance().addOtherMagazine();
			// 重新打开首页以应用恢复的设置
			Activity act = APP.getCurrActivity();
			if(act != null){
				// The extra tells HomeActivity to apply the restored skin. This is skipped when no
				// activity is current.
				Intent intent = new Intent(act, HomeActivity.class);
				intent.putExtra("apply_skin_flag_about", true);
				act.startActivity(intent);
			}
		}
	}
	
	
	

	
	/**
	 * Opens the given path read-only and counts sqlite_master rows that are a table named
	 * shelfitem. Any exception (missing file, not a database) leaves count at -1, so the result is
	 * false.
	 */
	synchronized private boolean hasShelfItems(String dbName){
		int count=-1;
		Cursor cursor=null;
		SQLiteDatabase db=null;
		try{
			db = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READONLY);
			final StringBuilder tableCheck = new StringBuilder()
	        .append("select count(*) from sqlite_master ")
	        .append("where type == ? and name == ?");
			cursor=db.rawQuery(tableCheck.toString(), new String[]{"table","shelfitem"});
			if(cursor.moveToNext()){
				count=cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		}finally{
			Util.close(cursor);
			Util.close(db);
		}
		return count>0;
	}
}
