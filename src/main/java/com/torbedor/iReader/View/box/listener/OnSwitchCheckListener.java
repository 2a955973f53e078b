package com.torbedor.iReader.View.box.listener;

/** Switch listener of the cartoon settings rows; a SwitchCheckListener under its own name. */
public interface OnSwitchCheckListener extends SwitchCheckListener {
}
