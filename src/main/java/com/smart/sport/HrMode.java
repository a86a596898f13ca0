/*
 * Maps heart-rate mode numbers 0 to 5 to the display text for each mode. Every branch sets the
 * text, so the result is never null.
 */
package com.smart.sport;

public class HrMode {

    public static final int HR_MODE_NULL = 0;
    public static final int HR_MODE_QINGSONG_MANPAO = 1;
    public static final int HR_MODE_YOUYANG_RANZHI = 2;
    public static final int HR_MODE_NAILI_DUANLIAN = 3;
    public static final int HR_MODE_WUYANG_XUNLIAN = 4;
    public static final int HR_MODE_JIYANG_XUNLIAN = 5;

    /**
     * The text order is mode value minus one: index 0 is mode 1, and index 4 is mode 5.
     */
    private static final String [ ] MODE_TEXT = {"轻松慢跑模式","有氧燃脂模式","耐力锻炼模式","无氧训练模式","极限训练模式"};

    public static String getModeText (int mode) {

        String text = null;
        switch (mode) {
            case HR_MODE_NULL:
                // No mode (0) shows the same text as mode 2 (index 1).
                text = MODE_TEXT[1];
                break;
            case HR_MODE_QINGSONG_MANPAO:
                text = MODE_TEXT[0];
                break;
            case HR_MODE_YOUYANG_RANZHI:
                text = MODE_TEXT[1];
                break;
            case HR_MODE_NAILI_DUANLIAN:
                text = MODE_TEXT[2];
                break;
            case HR_MODE_WUYANG_XUNLIAN:
                text = MODE_TEXT[3];
                break;
            case HR_MODE_JIYANG_XUNLIAN:
                text = MODE_TEXT[4];
                break;
            default:
                // Any value outside 0 to 5 also falls back to the mode 2 text, so getModeText(9)
                // returns MODE_TEXT[1].
                text = MODE_TEXT[1];
                break;
        }

        return text;
    }


}
