/*
 * Validates the typed email, then, when the device is online, posts it through
 * UserWebService.forgotPassword with a progress dialog. Afterwards it shows either a failure toast
 * or a dialog titled with the forgot-password string.
 */
package com.selbevan.PatientApp.ui.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.selbevan.PatientApp.R;

/** Sends a password reset for the email given and shows the server's reply. */
public class ForgotPasswordFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container, false);
        EditText email = view.findViewById(R.id.forgotEmail);
        view.findViewById(R.id.buttonSubmit).setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            // Checks run in this order: empty, malformed, offline. Only the first failure is
            // reported. The address is trimmed first, so spaces alone count as empty.
            if (address.isEmpty()) {
                email.setError(getString(R.string.enter_email_msg));
            } else if (!Utils.isValidEmail(address)) {
                email.setError(getString(R.string.enter_valid_email));
            } else if (!Utils.isOnline(requireContext())) {
                Utils.showNetworkErrorMsg(requireContext());
            } else {
                UserWebService.getInstance(requireContext()).forgotPassword(true, response -> {
                    // The reply arrives later on the main thread. If the fragment has been
                    // detached by then, requireContext would throw, so the reply is dropped.
                    if (!isAdded()) return;
                    // Null means no parseable reply came back at all.
                    if (response == null) {
                        Toast.makeText(requireContext(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    } else {
                        // Error statuses also arrive here with their JSON body, so the dialog
                        // shows the server's message for success and failure alike. optString
                        // gives an empty string when the key is absent.
                        Utils.showCustomDialog(requireContext(), getString(R.string.forgot_password),
                                response.optString(Constants.MESSAGE_KEY));
                    }
                }, address);
            }
        });
        return view;
    }
}
