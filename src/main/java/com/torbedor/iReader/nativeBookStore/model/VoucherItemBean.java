package com.torbedor.iReader.nativeBookStore.model;

/**
 * A voucher card (type 0) or a date header (type 1, its label in availableDate). useStatus 1 and
 * 3 are usable, 2 and 4 are not.
 */
public class VoucherItemBean {
    private int type;
    private int giftType;
    private int useStatus;
    private String availableDate;
    private String expirationTime;
    private int value;

    public int getType() {
        return type;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public int getValue() {
        return value;
    }
}
