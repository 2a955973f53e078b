/*
 * Holds two listener lists for one bind. They are package-private so AccountBinder can loop over
 * them directly, and the add methods drop null so those loops need no null checks.
 */
package com.torbedor.iReader.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks attached to one account bind.
 */
public class BindCallbacks {
    final List<BindingListener> bindingCallbacks = new ArrayList<>();
    final List<AccountChangeListener> accountChangeCallbacks = new ArrayList<>();

    public BindCallbacks() {
    }

    public void addBindingCallback(BindingListener listener) {
        if (listener != null) {
            bindingCallbacks.add(listener);
        }
    }

    public void addAccountChangeCallback(AccountChangeListener listener) {
        if (listener != null) {
            accountChangeCallbacks.add(listener);
        }
    }
}
