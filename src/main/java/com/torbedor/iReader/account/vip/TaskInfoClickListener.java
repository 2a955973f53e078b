/*
 * Click handler for the voucher screen that opens one fixed task-info page in the in-app online
 * view after passing the address through URL.appendURLParam. It keeps the fragment only to reach
 * its activity.
 */
package com.torbedor.iReader.account.vip;

import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;

class TaskInfoClickListener implements View.OnClickListener {
    final VoucherFragment fragment;

    TaskInfoClickListener(VoucherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String taskInfoURL = "http://abs.reader.example/app/app.php?ca=Task.TaskInfo&taskid=146";
        Online.startOnlineURL(this.fragment.getActivity(), URL.appendURLParam(taskInfoURL), false);
    }
}
