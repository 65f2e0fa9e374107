/*
 * Holds one shared static string constant, APPROVAL_CODE, used without an instance.
 */
package com.selbevan.utils;

public class Utils {
    public static String APPROVAL_CODE = "MAY2021 OPSUS21EBP0018";
}
