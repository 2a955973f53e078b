package com.torbedor.iReader.feedback;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Host screen of the help and feedback pages: a container (R.id.feedback_root_layout) into which
 * the feedback pages are added. Extra "id": the feedback item a link points at.
 */
public class ActivityFeedBack extends FragmentActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.feedback_root_layout);
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
