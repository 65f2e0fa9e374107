/*
 * Walks the user through the age, terms of service and HIPAA disclaimers in that order, skipping
 * any that are null. initFragment must run before the view is created, because it fills the
 * pending queue that onCreateView shows at once. Accepting sends the id of the disclaimer at the
 * head of the queue to the server and, on success, drops it and shows the next. When none remain,
 * the callback moves on to the dashboard or continues a Facebook or Twitter sign-in. Rejecting
 * restarts the app from its launch intent.
 */
package com.iCancerHelp.ichframework.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Shows the age, terms of service and HIPAA disclaimers still to accept, one at a time, and accepts each on the server. */
public class DisclaimerFragment extends Fragment {
    public interface DisclaimerCallBack {
        void callDashBoard();

        void disclaimerParsing(JSONObject jsonObject, UserModel data);

        void fbLogin(Disclaimers disclaimers);

        void twitterLogin(Disclaimers disclaimers);
    }

    private boolean loginFlag;
    private Disclaimers disclaimers;
    private BaseLoginActivity.RegistrationType registrationType;
    private DisclaimerCallBack disclaimerCallBack;
    /**
     * Queue of disclaimers still to accept; the head is the one shown and accepted.
     */
    private final List<Disclaimers.Disclaimer> pending = new ArrayList<>();
    private WebView disclaimerText;

    public void initFragment(Context context, boolean loginFlag, Disclaimers disclaimers,
                             BaseLoginActivity.RegistrationType registrationType) {
        this.loginFlag = loginFlag;
        this.disclaimers = disclaimers;
        this.registrationType = registrationType;
        // The exit disclaimer is not queued here, and disclaimers must not be null.
        for (Disclaimers.Disclaimer disclaimer : new Disclaimers.Disclaimer[]{disclaimers.getAgeDisclaimer(),
                disclaimers.getTermsOfServiceeDisclaimer(), disclaimers.getHipaaDisclaimer()}) {
            if (disclaimer != null) pending.add(disclaimer);
        }
    }

    public void setDisclaimerCallBack(DisclaimerCallBack callBack) {
        disclaimerCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disclamer_dialog, container, false);
        disclaimerText = view.findViewById(R.id.disclaimerText);
        view.findViewById(R.id.buttonAccept).setOnClickListener(v -> accept());
        view.findViewById(R.id.buttonReject).setOnClickListener(v -> {
            // The launch intent starts the app's entry activity again, and this activity is
            // closed.
            startActivity(requireActivity().getPackageManager().getLaunchIntentForPackage(requireActivity().getPackageName()));
            requireActivity().finish();
        });
        showNext();
        return view;
    }

    private void showNext() {
        if (pending.isEmpty()) {
            // loginFlag takes priority; otherwise only FACEBOOK or TWITTER continue, and NORMAL or
            // EXIT do nothing more here.
            if (loginFlag) disclaimerCallBack.callDashBoard();
            else if (registrationType == BaseLoginActivity.RegistrationType.FACEBOOK) disclaimerCallBack.fbLogin(disclaimers);
            else if (registrationType == BaseLoginActivity.RegistrationType.TWITTER) disclaimerCallBack.twitterLogin(disclaimers);
        } else {
            // Loads the text as HTML with no base URL.
            disclaimerText.loadDataWithBaseURL(null, pending.get(0).getText(), "text/html", "UTF-8", null);
        }
    }

    private void accept() {
        // The id is read when the request is built, from the disclaimer on screen.
        UserWebService.getInstance(requireContext()).putDisclaimer(true, response -> {
            // isAdded guards against a reply that arrives after the fragment has left its
            // activity, when requireContext would throw.
            if (response == null || !isAdded()) return;
            if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                // Only a success value of 1 advances; otherwise the server's message is shown and
                // the same disclaimer stays on screen.
                pending.remove(0);
                showNext();
            } else {
                Toast.makeText(requireContext(), response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
            }
        }, pending.get(0).getId());
    }
}
