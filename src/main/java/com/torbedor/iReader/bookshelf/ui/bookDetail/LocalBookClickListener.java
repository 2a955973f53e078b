/*
 * Handles clicks for the detail layout: it first notifies the owner's detail listener, if one is
 * set. Only when the clicked view is the owner's location label does it then record an event and
 * start the local-file browser activity for a result. The intent carries the owner's folder path,
 * the book's file name and a tab value of 1, all read from the owner at click time.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.tools.FILE;

class LocalBookClickListener implements View.OnClickListener {
    final BookDetailFrameLayout owner;

    LocalBookClickListener(BookDetailFrameLayout bookDetailFrameLayout) {
        this.owner = bookDetailFrameLayout;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.clickListener != null) {
            this.owner.clickListener.onDetailClick();
        }
        if (v == this.owner.locationView) {
            BEvent.event("book_pos");
            Intent intent = new Intent(this.owner.getContext(), ActivityLocalBook.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 1);
            intent.putExtra("Path", this.owner.folderPath);
            intent.putExtra("BookName", FILE.getName(this.owner.bookItem.mFile));
            intent.putExtras(bundle);
            ((Activity) this.owner.getContext()).startActivityForResult(intent, 19);
        }
    }
}
