/*
 * Applies the discover page's night switch. Every change, whether pressed or set from code, is
 * passed to the general config's switchReadMode with the current activity; only presses log an
 * event.
 */
package app.mine;

import android.widget.CompoundButton;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

class NightSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final FoundFragment fragment;
    NightSwitchListener(FoundFragment fragment) { this.fragment = fragment; }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            // 只统计用户手动切换
            if (compoundButton.isPressed()) {
                BEvent.umEvent(BEvent.EVENT_DISCOVER_OPERATION, BehaviorParams.build(BehaviorParams.OPERATION, BEvent.EVENT_MINE_NIGHT_MODE));
            }

            // This runs for changes made from code too. That is why FoundFragment detaches this
            // listener before it syncs the switch in onResume.
            ConfigMgr.getInstance().getGeneralConfig().switchReadMode(APP.getCurrActivity(),isCheck);

        }
    }
