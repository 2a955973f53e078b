/*
 * Callback from the protect-eyes popup. Whatever isApply says, it rereads mProtectEyes from the
 * read config and rewrites the on/off text of the protect-eyes row. It reaches that row through
 * the activity held by the click listener that created it.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ProtectEyesHelper;
import com.torbedor.read.R;

class ProtectEyesListener implements ProtectEyesHelper.ProtectEyesCallback {
    final PdfSlideClickListener pageListener;

    ProtectEyesListener(PdfSlideClickListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onProtectEyesChanged(boolean isApply) {
        boolean protectedEye = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        pageListener.activity.protectEyesSlide.setTitleAndValue(
                APP.getString(R.string.setting_protect_eyes_model_text),
                APP.getString(protectedEye ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
    }
}
