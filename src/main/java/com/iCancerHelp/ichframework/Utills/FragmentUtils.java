/*
 * Replaces the fragment in an activity's container with a new one, adding no back-stack entry, so
 * Back won't restore the old fragment.
 */
package com.iCancerHelp.ichframework.Utills;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentUtils {
    public static void replaceFragmentWithoutStack2(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
