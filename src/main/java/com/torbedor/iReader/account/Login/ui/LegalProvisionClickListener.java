/*
 * Opens the legal-provisions screen from the host's context when clicked, using push-left enter
 * and exit animations.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

class LegalProvisionClickListener implements View.OnClickListener {
    final LoginHost host;

    LegalProvisionClickListener(LoginHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The host supplies both the context for the Intent and the startActivity call.
        Intent intent = new Intent(host.context, ActivityLegalProvision.class);
        host.startActivity(intent);
        // Called right after the launch, so the animation applies to that transition.
        Util.overridePendingTransition(host.context, R.anim.push_left_in, R.anim.push_left_out);
    }

}
