package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The signed-in account: user name, id, nickname, avatar, token and VIP level, kept in
 * SharedPreferences. A sign-in (the login screen, through the sign-in service) is recorded with login(),
 * a logout with logout().
 */
public class Account {
    public static final String PREFS_NAME = "account";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VIP_LEVEL = "vip_level";

    private static final Account sInstance = new Account();

    private SharedPreferences mPrefs;
    private AccountListener mAccountListener;
    private AvatarListener mAvatarListener;
    private String mUserName = "";
    private String mUserId = "";
    private String mNickName = "";
    private String mAvatar = "";
    private String mToken = "";
    private int mVipLevel = -1;

    private Account() {
    }

    public static Account getInstance() {
        return sInstance;
    }

    /**
     * Opens the preferences file named prefsName, or the default one when prefsName is null.
     */
    public synchronized void init(Context context, String prefsName) {
        Context ctx = context != null ? context : APP.getAppContext();
        mPrefs = ctx.getSharedPreferences(prefsName == null ? PREFS_NAME : prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored account, tells the account listener when the user changed and the avatar
     * listener when there is an avatar to fetch.
     */
    public void restore() {
        String oldUserName;
        String newUserName;
        synchronized (this) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            oldUserName = mUserName;
            mUserName = prefs.getString(KEY_USER_NAME, "");
            mUserId = prefs.getString(KEY_USER_ID, "");
            mNickName = prefs.getString(KEY_NICK_NAME, "");
            mAvatar = prefs.getString(KEY_AVATAR, "");
            mToken = prefs.getString(KEY_TOKEN, "");
            mVipLevel = prefs.getInt(KEY_VIP_LEVEL, -1);
            newUserName = mUserName;
        }
        if (!oldUserName.equals(newUserName) && mAccountListener != null) {
            mAccountListener.onAccountChanged(oldUserName, newUserName);
        }
        syncAccount(false);
    }

    /**
     * Records a sign-in: stores the account where restore() reads it, tells the account listener
     * and fetches the avatar.
     */
    public void login(String userName, String userId, String nickName, String avatar, String token) {
        synchronized (this) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().putString(KEY_USER_NAME, userName).putString(KEY_USER_ID, userId)
                        .putString(KEY_NICK_NAME, nickName).putString(KEY_AVATAR, avatar)
                        .putString(KEY_TOKEN, token).commit();
            }
        }
        restore();
    }

    /**
     * Records a logout: removes the stored account and tells the account listener.
     */
    public void logout() {
        synchronized (this) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().clear().commit();
            }
        }
        restore();
    }

    /** The nickname the user chose, kept with the account. */
    public synchronized void setNickName(String nickName) {
        mNickName = nickName;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_NICK_NAME, nickName).apply();
        }
    }

    /**
     * Drops the in-memory account (the stored one stays) and the listeners.
     */
    public void release() {
        String oldUserName;
        synchronized (this) {
            oldUserName = mUserName;
            mUserName = "";
            mUserId = "";
            mNickName = "";
            mAvatar = "";
            mToken = "";
            mVipLevel = -1;
        }
        if (!TextUtils.isEmpty(oldUserName) && mAccountListener != null) {
            mAccountListener.onAccountChanged(oldUserName, "");
        }
        mAccountListener = null;
        mAvatarListener = null;
    }

    /**
     * Local part of the account sync: asks the avatar listener to fetch the avatar when the
     * account is logged in and the avatar is not cached yet (or always when force is set). The
     * server side of the sync belongs to the sign-in service, which is not rebuilt.
     */
    public void syncAccount(boolean force) {
        String userName;
        String avatar;
        synchronized (this) {
            if (!isLogin() || TextUtils.isEmpty(mAvatar)) {
                return;
            }
            userName = mUserName;
            avatar = mAvatar;
        }
        if (mAvatarListener != null && (force || !FILE.isExist(PATH.getMd5CachePath(avatar)))) {
            mAvatarListener.onAvatarChanged(userName, avatar);
        }
    }

    public void setAccountListener(AccountListener listener) {
        mAccountListener = listener;
    }

    public void setAvatarListener(AvatarListener listener) {
        mAvatarListener = listener;
    }

    public synchronized String getUserName() {
        return mUserName;
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized String getNickName() {
        return mNickName;
    }

    public synchronized String getUserAvatar() {
        return mAvatar;
    }

    public synchronized boolean hasToken() {
        return !TextUtils.isEmpty(mToken);
    }

    public synchronized boolean hasAccount() {
        return !TextUtils.isEmpty(mUserName);
    }

    public synchronized boolean isLogin() {
        return hasAccount() && hasToken();
    }

    public synchronized void setVipLevel(int level) {
        mVipLevel = level;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_VIP_LEVEL, level).apply();
        }
    }

    private SharedPreferences prefs() {
        if (mPrefs == null && APP.getAppContext() != null) {
            init(APP.getAppContext(), null);
        }
        return mPrefs;
    }
}
