package com.torbedor.iReader.account;

/**
 * Told by {@link Account} when the account's avatar should be fetched.
 */
public interface AvatarListener {
    void onAvatarChanged(String userName, String avatarUrl);
}
