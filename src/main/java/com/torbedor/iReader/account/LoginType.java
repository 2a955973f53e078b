package com.torbedor.iReader.account;

/**
 * How the user signs in: with a phone number and SMS code, or with the account id and password.
 */
public enum LoginType {
    Phone,
    TorbedorId
}
