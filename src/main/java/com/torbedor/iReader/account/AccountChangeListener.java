package com.torbedor.iReader.account;

/**
 * Told before and after a bind changes the account; returning false stops the change.
 */
public interface AccountChangeListener {
    boolean onBeforeAccountChange(String key, String account);

    boolean onAfterAccountChange(String key, String account);
}
