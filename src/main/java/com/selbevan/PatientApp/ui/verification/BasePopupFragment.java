/*
 * A base fragment that holds an optional dialog listener. dismisDialog passes the call to the
 * listener only while one is set. onDestroyView clears the listener, so calls after that do
 * nothing.
 */
package com.selbevan.PatientApp.ui.verification;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.CustomizeDialogFragment;

public class BasePopupFragment extends Fragment {
    public CustomizeDialogFragment.CustomDialogFragmentInteraction listener;

    public void setDialogFragmentListener(CustomizeDialogFragment.CustomDialogFragmentInteraction listener) {
        this.listener = listener;
    }

    public void dismisDialog() {
        if (listener != null)
            listener.onDismis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

}
