/*
 * Persists per-platform third-party login tokens in one SharedPreferences file, keying each field
 * by the platform name, an underscore and the field key. saveToken writes a token's uid, access
 * token and expiry. loadToken reads them back into a fresh AuthToken with blank defaults.
 * clearToken blanks one platform's entries, and clearAll wipes the file for every platform.
 * isTokenValid judges a token by its uid alone, so a token read after clearToken or before any
 * save counts as invalid.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public class AuthStorage
{
private static final String PREF_NAME = "ThirdAuthorAndroidKeeper";
private static final String UID_KEY = "ThirdAuthorAndroidKeeperUid";
private static final String OPEN_ID_KEY = "ThirdAuthorAndroidKeeperOpenId";
private static final String ACCESS_TOKEN_KEY = "ThirdAuthorAndroidKeeperAccessToken";
private static final String EXPIRES_IN_KEY = "ThirdAuthorAndroidKeeperExpiresIn";

public static void saveToken(Context context, String platform, AuthToken token)
{
	if (context == null || token == null)
		return;

	// apply() updates the in-memory preferences at once and writes to disk in the background, so a
	// loadToken right after sees the new values.
	SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME, APP.getMultiProcessMode());
	SharedPreferences.Editor prefEditor = mSharedPreferences.edit();

	// With platform "qq" the uid lands under "qq_" + UID_KEY; a null platform is concatenated as
	// the text "null" rather than rejected.
	prefEditor.putString(platform + "_" + UID_KEY, token.uid);
	prefEditor.putString(platform + "_" + ACCESS_TOKEN_KEY, token.accessToken);
	prefEditor.putLong(platform + "_" + EXPIRES_IN_KEY, token.expiresIn);
	prefEditor.apply();

}

protected static AuthToken loadToken(Context context, String platform)
{
	if (context == null)
		return null;

	// Never null once context is non-null: missing entries come back as "" and 0, so callers test
	// isTokenValid rather than null.
	AuthToken token = new AuthToken(platform);
	SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME, APP.getMultiProcessMode());

	token.uid = mSharedPreferences.getString(platform + "_" + UID_KEY, "");
	token.accessToken = mSharedPreferences.getString(platform + "_" + ACCESS_TOKEN_KEY, "");
	token.expiresIn = mSharedPreferences.getLong(platform + "_" + EXPIRES_IN_KEY, 0);
	return token;
}

protected static void clearAll(Context context)
{
	if (context == null)
		return;

	SharedPreferences mSharedPreferences = context.getSharedPreferences(
	PREF_NAME, APP.getMultiProcessMode());
	SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
	// Removes every key in the file, so tokens for all platforms go at once, not just one.
	prefEditor.clear();
	prefEditor.apply();
}

protected static void clearToken(Context context, String platform)
{
	if (context == null)
		return;

	SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME, APP.getMultiProcessMode());
	SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
	// Entries are overwritten with blanks rather than removed, which loadToken reads the same as
	// entries never written.
	prefEditor.putString(platform + "_" + UID_KEY, "");
	prefEditor.putString(platform + "_" + ACCESS_TOKEN_KEY, "");
	prefEditor.putLong(platform + "_" + EXPIRES_IN_KEY, 0);
	// Also blanks the open-id entry, which saveToken never writes.
	prefEditor.putString(platform + "_" + OPEN_ID_KEY, "");
	prefEditor.apply();
}

protected static final boolean isTokenValid(AuthToken token)
{
	if (token == null)
		return false;

	// Only the uid decides validity; accessToken and expiresIn are not checked.
	return (token.uid != null && !token.uid.equals(""));
}

}
