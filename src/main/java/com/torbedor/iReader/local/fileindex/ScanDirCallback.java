/*
 * Receives native scan events for one scan and builds its result list: onScanStart raises
 * FileScanTask.scanning, each onFind adds an item, and onScanEnd has the owning task sort and mark
 * the list, hands it to the static callback, and only then clears scanning.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.JNI.util.JNIScanDirCallback;

import java.util.ArrayList;

class ScanDirCallback implements JNIScanDirCallback {
    private ArrayList<LocalFileItem> results;
    private LocalFileItem currentItem;
    
    final FileScanTask task;
    
    ScanDirCallback(FileScanTask task) {
        this.results = new ArrayList<LocalFileItem>();
        this.task = task;
    }
    
    @Override
    public void onScanStart() {
        FileScanTask.scanning = true;
    }

    @Override
    public void onScanEnd() {
        task.sortAndMark(results);
        if (FileScanTask.callback != null) {
        	FileScanTask.callback.onScanned(results);
        }
        FileScanTask.scanning = false;
    }

    @Override
    public void onFind(String fullPath, String name, String pinyin, 
        				int fileType, long t, long fileSize) {

        // A txt file of 5000 bytes is skipped, while the same size in any other type is kept.
        if ((fileType == LocalFileItem.TYPE_TXT) && fileSize < FileScanTask.MIN_FILE_SIZE) {
            return;
        }
        currentItem = new LocalFileItem();
        currentItem.path = fullPath;
        currentItem.name = name;
        currentItem.pinyin = pinyin;
        currentItem.type = fileType;
        currentItem.fileSize = fileSize;
        currentItem.onShelf = false;
        // TYPE_NONE equals 0, a normal row, not a header.
        currentItem.rowType = LocalFileItem.TYPE_NONE;
        currentItem.modifiedTime = t * 1000;//秒转毫秒
        
        results.add(currentItem);
    }
    
}
