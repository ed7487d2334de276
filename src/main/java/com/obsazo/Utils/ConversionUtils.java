package com.obsazo.Utils;

import android.text.TextUtils;

public class ConversionUtils
{
    /**
     * Joins the entries with ",", e.g. {"a", "b"} gives "a,b".
     */
    public static String ArrayToString(String[] array)
    {
        return TextUtils.join(",", array);
    }
}
