/*
 * Holds string constants and fixed-size string arrays, every one produced by StringHelper.decode
 * when the class is first initialised, so nothing is decoded per use. Callers read these public
 * static fields directly, and the class has no methods or state beyond them.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringHelper;

/**
 * Only static fields are declared, so there is no reason to construct it, although the implicit
 * public constructor still allows it.
 */
public class AnalyticsKeys {

    /**
     * Single keys are declared one per field, and their letter suffixes skip some letters, so do
     * not assume a contiguous series when adding one or looking one up.
     */
    public static final String keyB = StringHelper.decode("");
    public static final String keyC = StringHelper.decode("");
    public static final String keyD = StringHelper.decode("");
    public static final String keyF = StringHelper.decode("");
    public static final String keyG = StringHelper.decode("");
    public static final String keyH = StringHelper.decode("");
    public static final String keyJ = StringHelper.decode("");
    public static final String keyK = StringHelper.decode("");
    public static final String keyL = StringHelper.decode("");
    public static final String keyN = StringHelper.decode("");
    public static final String keyO = StringHelper.decode("");
    public static final String keyP = StringHelper.decode("");
    public static final String keyR = StringHelper.decode("");
    public static final String keyS = StringHelper.decode("");
    public static final String keyT = StringHelper.decode("");
    public static final String keyV = StringHelper.decode("");
    public static final String keyW = StringHelper.decode("");
    public static final String keyX = StringHelper.decode("");
    public static final String keyZ = StringHelper.decode("");
    public static final String keyUpperA = StringHelper.decode("");
    public static final String keyUpperB = StringHelper.decode("");
    public static final String keyUpperD = StringHelper.decode("");
    public static final String keyUpperE = StringHelper.decode("");
    public static final String keyUpperF = StringHelper.decode("");
    public static final String keyUpperH = StringHelper.decode("");
    public static final String keyUpperI = StringHelper.decode("");
    public static final String keyUpperJ = StringHelper.decode("");
    public static final String keyUpperK = StringHelper.decode("");
    public static final String keyUpperL = StringHelper.decode("");
    public static final String keyUpperM = StringHelper.decode("");
    public static final String keyUpperN = StringHelper.decode("");
    public static final String keyUpperO = StringHelper.decode("");
    /**
     * keyArrayA has five entries, so code indexing into it must stay within 0 to 4.
     */
    public static final String[] keyArrayA = new String[] {StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode("")};
    /**
     * A shared zero-length array, usable where an empty key list is wanted without allocating a
     * new one.
     */
    public static final String[] emptyArray = new String[]{};
    /**
     * Four decoded entries, with valid indexes 0 to 3.
     */
    public static final String[] keyArrayI = new String[]{StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode("")};
    /**
     * Twelve entries spread over three source lines, with indexes 0 to 11.
     */
    public static final String[] keyArrayM = new String[] {StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode("")};
    /**
     * Four entries, the same count as keyArrayI.
     */
    public static final String[] keyArrayQ = new String[]{StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode("")};
    /**
     * Eleven entries, with indexes 0 to 10; it is one shorter than keyArrayM, so the two cannot be
     * walked in lockstep.
     */
    public static final String[] keyArrayU = new String[] {StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode("")};
    /**
     * This array and the next two each hold exactly two entries, with indexes 0 and 1.
     */
    public static final String[] keyArrayY = new String[]{StringHelper.decode(""), StringHelper.decode("")};
    public static final String[] keyArrayC = new String[]{StringHelper.decode(""), StringHelper.decode("")};
    public static final String[] keyArrayG = new String[]{StringHelper.decode(""), StringHelper.decode("")};

}
