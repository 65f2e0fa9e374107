/*
 * Base fragment for medical summary screens, with a static helper that tidies list text.
 */
package com.iCancerHelp.ichframework.medicalsummary.fragment;

import androidx.fragment.app.Fragment;

public class MedicalSummaryBaseFragment extends Fragment {
    public static String removeCommaFromLastIndex(String value) {
        // Null becomes empty. After trimming, one trailing comma is dropped, so "a, b, " gives "a,
        // b" and "a,," gives "a,".
        if (value == null) return "";
        value = value.trim();
        return value.endsWith(",") ? value.substring(0, value.length() - 1) : value;
    }
}
