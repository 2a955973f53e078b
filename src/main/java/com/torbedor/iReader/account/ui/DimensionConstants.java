/*
 * A flat set of public static numeric constants, mostly float with a few int, plus two static
 * helpers that parse and divide floats. The class holds no state beyond these final values, so its
 * members can be read or called in any order.
 */
package com.torbedor.iReader.account.ui;

public class DimensionConstants {
    /**
     * These fields carry no unit or meaning beyond their value, and several share one value under
     * different names, so changing one leaves its twins as they are.
     */
    public static final float VALUE_9478440 = 9478440;
    public static final float VALUE_202800420 = 202800420;
    public static final float VALUE_2099009900 = 2099009900;
    public static final int UNIT_ONE = 1;

    public static final float SECONDS_PER_HOUR = 3600;
    /**
     * An underscore between digits stands for the decimal point, so VALUE_0_3 is 0.3F, while a
     * trailing _2, _3 or _4 marks a further copy of a value already declared.
     */
    public static final float VALUE_0_3 = 0.3F;
    public static final float VALUE_0_6 = 0.6F;
    public static final float VALUE_0_75 = 0.75F;
    public static final float VALUE_0_9 = 0.9F;
    public static final float VALUE_0_95 = 0.95F;
    public static final float VALUE_1_0 = 1.0F;
    public static final float VALUE_16 = 16;
    public static final float VALUE_10 = 10;
    public static final float VALUE_32 = 32;
    public static final float VALUE_25 = 25;
    public static final float VALUE_17 = 17;
    public static final float VALUE_13 = 13;
    public static final float VALUE_20 = 20;
    /**
     * VALUE_10_2 is a second field holding 10, not 10.2, while VALUE_1_2 below is 1.2, so the
     * declared value, not the name, settles which reading applies.
     */
    public static final float VALUE_10_2 = 10;
    public static final float VALUE_36 = 36;
    public static final float VALUE_0_0 = 0.0F;
    public static final float VALUE_2 = 2;
    public static final float VALUE_7 = 7;
    public static final float VALUE_13_2 = 13;
    public static final float VALUE_19 = 19;
    public static final float VALUE_22 = 22;
    /**
     * From here some twins differ in type as well: VALUE_7_2 is int 7 beside the float VALUE_7,
     * and an int divides with truncation where the float does not.
     */
    public static final int VALUE_7_2 = 7;
    public static final int VALUE_2_2 = 2;
    public static final int VALUE_2_3 = 2;
    public static final int VALUE_6 = 6;
    public static final int VALUE_6_2 = 6;
    public static final int VALUE_6_3 = 6;
    public static final float VALUE_1_5 = 1.5F;
    public static final float VALUE_1_2 = 1.2F;
    public static final float VALUE_1_5_2 = 1.5F;
    public static final float VALUE_1_2_2 = 1.2F;
    public static final int VALUE_5 = 5;
    public static final float VALUE_3 = 3;
    public static final float VALUE_4 = 4;
    public static final int VALUE_6_4 = 6;
    public static final float VALUE_1_0_2 = 1.0F;
    public static final float VALUE_16_2 = 16;
    public static final float VALUE_40 = 40;
    public static final float VALUE_50 = 50;
    public static final float VALUE_85 = 85;
    public static final float VALUE_40_2 = 40;
    public static final float VALUE_4_2 = 4;
    public static final float VALUE_7_3 = 7;
    public static final float VALUE_35 = 35;
    public static final float VALUE_45 = 45;
    public static final float VALUE_25_2 = 25;
    public static final float VALUE_60 = 60;
    public static final float VALUE_30 = 30;
    public static final float VALUE_15 = 15;
    public static final float VALUE_30_2 = 30;
    public static final float VALUE_30_3 = 30;
    public static final float VALUE_10_3 = 10;
    public static final float VALUE_20_2 = 20;
    public static final float VALUE_27 = 27;
    public static final float VALUE_79 = 79;
    public static final float VALUE_227 = 227;
    public static final float VALUE_508 = 508;
    public static final float VALUE_959 = 959;
    public static final float VALUE_100000 = 100000;
    public static final float VALUE_83 = 83;
    public static final float VALUE_166 = 166;
    public static final float VALUE_287 = 287;
    public static final float VALUE_398 = 398;
    public static final float VALUE_460 = 460;
    public static final float VALUE_5000 = 5000;
    public static final float VALUE_499140 = 499140;
    public static final float VALUE_1488060 = 1488060;
    public static final float VALUE_4161960 = 4161960;

    /**
     * Returns the parsed float, or 0 if parsing throws for any reason. A null argument or text
     * such as "abc" is caught, its stack trace printed and 0 returned, so a failed parse looks the
     * same as "0".
     */
    public static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Plain float division with no check on the divisor: divide(1, 0) gives Infinity and divide(0,
     * 0) gives NaN rather than throwing.
     */
    public static float divide(float left, float right) {
        return left / right;
    }
}
