package com.torbedor.iReader.View.box;

/**
 * One choice of a settings menu: its id (which setting and choice), the value it sets and the
 * text shown for it. mSelected marks the choice in effect.
 */
public class Aliquot {
    public final int mAliquotId;
    public final int mAliquotValue;
    public final String mName;
    public boolean mSelected;

    public Aliquot(int id, int value, String name) {
        mAliquotId = id;
        mAliquotValue = value;
        mName = name;
    }
}
