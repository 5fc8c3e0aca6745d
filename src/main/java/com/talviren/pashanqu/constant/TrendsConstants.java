package com.talviren.pashanqu.constant;

/**
 * Keys are the package prefix joined directly to a suffix, e.g. "com.talviren.pashanquTRENDSRESULT".
 */
public class TrendsConstants {

    private static String PACKAGE_PREFIX = "com.talviren.pashanqu";

    public static final String TRENDS_RESULT_ID= PACKAGE_PREFIX + "TRENDSRESULT_ID";

    public static final String TRENDS_RESULT = PACKAGE_PREFIX + "TRENDSRESULT";

}
