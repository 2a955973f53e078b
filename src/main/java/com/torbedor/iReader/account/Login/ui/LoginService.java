// Stand-in: the sign-in service is not rebuilt; it only carries the kind of sign-in in progress.
package com.torbedor.iReader.account.Login.ui;

/**
 * The sign-in service of a login screen. Sign-in is not rebuilt: it keeps only the author type
 * (the kind of sign-in asked for), which picks the wording of some login errors.
 */
public class LoginService {
    private final int authorType;

    public LoginService(int authorType) {
        this.authorType = authorType;
    }

    public int getAuthorType() {
        return authorType;
    }
}
