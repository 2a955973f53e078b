package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/** Base of the reader settings screens (PDF, cartoon). */
public class ActivityBaseSetting extends ActivityBase {

    /** The screen-off time can be chosen while the screen is open. */
    public boolean canSetLight() {
        return !isFinishing();
    }
}
