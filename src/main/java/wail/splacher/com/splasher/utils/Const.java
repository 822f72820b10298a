/*
 * Holds shared animation durations and start-position codes, with NOT_SET as the value for an
 * unset option.
 */
package wail.splacher.com.splasher.utils;

public class Const {

    /**
     * Unlike the codes below, these durations are not final and can be changed at runtime.
     */
    public static int ANIMATION_DURATION = 2_000;
    public static int ANIMATION_LOGO_DURATION = 1_500;
    public static final int START_TOP_LEFT = 1;
    public static final int START_TOP_RIGHT = 2;
    public static final int START_BOTTOM_LEFT_ = 3;
    public static final int START_BOTTOM_RIGHT = 4;
    public static final int START_CENTER = 5;
    public static final int NOT_SET = -99;
}
