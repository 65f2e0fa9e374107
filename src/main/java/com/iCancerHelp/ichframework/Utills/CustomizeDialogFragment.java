/*
 * Holds only a callback interface for a dialog being dismissed; the class itself has no state or
 * behaviour.
 */
package com.iCancerHelp.ichframework.Utills;

public class CustomizeDialogFragment {
    public interface CustomDialogFragmentInteraction {
        void onDismis();
    }
}
