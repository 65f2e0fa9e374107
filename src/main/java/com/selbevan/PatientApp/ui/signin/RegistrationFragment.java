/*
 * Collects sign-up details, checks them, and sends them to the registration web service.
 * onCreateView inflates the layout and wires the views through initViews. onViewCreated then fills
 * in fields from the host activity's "userData" extra and locks any field that arrives non-empty.
 * The register button runs validate, adjusts phone-number usernames, adds the affiliation code and
 * calls doRegistration; the shared callback then reads the server's success flag. The sign-in link
 * removes this fragment and shows the host LoginActivity's login section.
 */
package com.selbevan.PatientApp.ui.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler;
import com.selbevan.PatientApp.ui.verification.UserNotFoundUbcActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration class where user can register/signup.
 */

public class RegistrationFragment extends Fragment implements View.OnClickListener {
    private EditText firstName = null;
    private EditText lastName = null;
    private EditText password = null;
    private EditText confirmPassword = null;
    private EditText affiliationCode;
    private RadioGroup gender = null;
    private TextView registerNow;
    private EditText userName;
    private TextView mTvSignIn;
    private String myGender = "";
    private Context context;
    private RegistationModel validatedModel;
    /**
     * onClick sets validatedModel before each request, and this callback reads it when the reply
     * arrives. A success of 1 passes the reply and the username that was sent to
     * LoginResponseHandler. A success of 0 either opens the user-not-found screen or toasts the
     * server message. A null reply or any other success value does nothing, and malformed JSON is
     * only printed.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {
                    int success = response.getInt(Constants.SUCCESS_KEY);
                    if (success == 1) {
                        new LoginResponseHandler(context, false, "",
                                validatedModel.getUsername()).parseLoginData(response);
                    } else if (success == 0) {
                        // Only a message exactly equal to USER_NOT_FOUND_UBC leaves this screen;
                        // any other failure text is shown as a long toast.
                        if (response.getString(Constants.MESSAGE_KEY).equals(Constants.USER_NOT_FOUND_UBC)) {
                            navigateToUserNotFound();
                        } else {
                            Toast.makeText(context,
                                    response.getString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registraion_view, container, false);
        // context must be set before initViews, because the gender listener and the preference
        // calls there use it.
        context = getActivity();
        initViews(rootView);
        return rootView;
    }

    public void initViews(View view) {
        firstName = view.findViewById(R.id.regFirstName);
        lastName = view.findViewById(R.id.regLastName);
        mTvSignIn = view.findViewById(R.id.tv_signIn);
        mTvSignIn.setOnClickListener(this);
        userName = view.findViewById(R.id.userNameEt);
        affiliationCode = view.findViewById(R.id.affiliationCode);
        password = view.findViewById(R.id.regPassword);
        confirmPassword = view.findViewById(R.id.regConfirmPassword);
        gender = view.findViewById(R.id.radioGroup1);
        // The checked button's position in the group decides the value: index 0 gives the male
        // string and any other index gives the female string. myGender stays empty until a button
        // is checked, which makes validate reject the form.
        gender.setOnCheckedChangeListener((radioGroup, i) -> {
            int valueID = gender.indexOfChild(view.findViewById(gender.getCheckedRadioButtonId()));
            LogUtils.LOGD("CheckedID", Integer.toString(valueID));
            if (valueID == 0) {
                myGender = context.getString(R.string.male);
            } else {
                myGender = context.getString(R.string.female);
            }
        });
        registerNow = view.findViewById(R.id.buttonRegister);
        registerNow.setOnClickListener(this);
        // The username hint depends on the app flag; validate uses the same flag to choose its
        // username error text.
        if (AppSharedPref.isOtsukaApp(requireContext())) {
            userName.setHint(R.string.hint_email);
        } else {
            userName.setHint(R.string.ht_email_address_hint);
        }
        // Any saved session token is cleared and the user data written back, so the stored user
        // holds no session while registering.
        UserModel mUserModel = UserPreference.getUserData(context);
        if (mUserModel != null) {
            if (mUserModel.getSessionToken() != null) {
                mUserModel.setSessionToken(null);
                UserPreference.setUserData(context, mUserModel);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the intent has no "userData" extra, the model is null and setUserDetails leaves every
        // field empty and editable.
        Intent mDataIntent = getActivity().getIntent();
        if (mDataIntent != null) {
            RegistationModel mRegistationModel = (RegistationModel) mDataIntent.getSerializableExtra("userData");
            setUserDetails(mRegistationModel);
        }
    }

    /**
     * A field stays editable only when its value is null or empty; a prefilled value locks the
     * field so the user can't change it.
     */
    private void setEnableDisableEditText(String valueString, EditText mTextView) {
        if (valueString == null || valueString.isEmpty()) {
            mTextView.setEnabled(true);
        } else {
            mTextView.setEnabled(false);
        }
    }

    /**
     * Four fields are filled (first name, last name, username, affiliation code), with null shown
     * as "" and left editable. Password, confirm password and gender are never prefilled.
     */
    private void setUserDetails(RegistationModel mModel) {
        if (mModel != null) {
            String firstName = mModel.getFirstName();
            this.firstName.setText(firstName != null ? firstName : "");
            setEnableDisableEditText(firstName, this.firstName);

            String lastName = mModel.getLastName();
            this.lastName.setText(lastName != null ? lastName : "");
            setEnableDisableEditText(lastName, this.lastName);

            String userNameString = mModel.getUsername();
            this.userName.setText(userNameString != null ? userNameString : "");
            setEnableDisableEditText(userNameString, this.userName);

            String affiliationCode = mModel.getAffiliationCode();
            this.affiliationCode.setText(affiliationCode != null ? affiliationCode : "");
            setEnableDisableEditText(affiliationCode, this.affiliationCode);

        }
    }

    private void removeFragment() {
        // Clearing the activity intent makes onViewCreated see a null intent if this fragment is
        // shown again, so the old prefill is not applied.
        getActivity().setIntent(null);
        // The host must be a LoginActivity; the null check only covers a missing context.
        LoginActivity mLoginActivity = ((LoginActivity) context);
        if (mLoginActivity != null) {
            mLoginActivity.visibleLoginSection();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        // The remove is committed first, then one back-stack entry is popped if any exist.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Validates the registration details.
     */
    private RegistationModel validate() {
        // Checks run in a fixed order: username, password, confirm password, first name, last
        // name, gender. Only the first failure is reported and null is returned. For example, an
        // empty password with an empty last name shows only the password error.
        String firstName = this.firstName.getText().toString();
        String lastName = this.lastName.getText().toString();
        String password = this.password.getText().toString();
        String confirmPassword = this.confirmPassword.getText().toString();
        String userName = this.userName.getText().toString();

        if (userName.isEmpty()) {
            if (AppSharedPref.isOtsukaApp(context)) {
                this.userName.setError(getString(R.string.enterEmailId));
            } else {
                this.userName.setError(getString(R.string.enter_email_msg));
            }
            return null;
        }
        // A username passes if it is either a valid email or a valid phone number; it fails only
        // when both checks fail.
        if (!Utils.isValidEmail(userName)) {
            if (!Utils.isValidPhoneNo(userName)) {
                if (AppSharedPref.isOtsukaApp(context)) {
                    this.userName.setError(getString(R.string.enter_valid_email));
                } else {
                    this.userName.setError(getString(R.string.invalid_username_msg));
                }
                return null;
            }
        }
        if (TextUtils.isEmpty(password)) {
            this.password.setError(getString(R.string.enter_password));
            return null;
        }
        if (!Utils.isPasswordValid(password)) {
            this.password.setError(getString(R.string.password_length));
            return null;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            this.confirmPassword.setError(getString(R.string.enter_confirm_password));
            return null;
        } else if (!confirmPassword.equals(password)) {
            this.confirmPassword.setError(getString(R.string.password_mismatch));
            return null;
        }
        if (TextUtils.isEmpty(firstName)) {
            this.firstName.setError(getString(R.string.enter_first_name));
            return null;
        }
        if (TextUtils.isEmpty(lastName)) {
            this.lastName.setError(getString(R.string.enter_last_name));
            return null;
        }

        if (TextUtils.isEmpty(myGender)) {
            Toast.makeText(context, getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
            return null;
        }

        RegistationModel mRegistationModel = new RegistationModel();
        mRegistationModel.setUsername(userName);
        mRegistationModel.setPassword(password);
        mRegistationModel.setFirstName(firstName);
        mRegistationModel.setLastName(lastName);
        mRegistationModel.setGender(myGender);
        // The activation method is always sent as "0". The affiliation code is not set here;
        // onClick adds it.
        mRegistationModel.setActivationMethod("0");
        return mRegistationModel;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_signIn) {
            removeFragment();
        } else if (id == R.id.buttonRegister) {
            // validatedModel is overwritten even with null, so a failed check never leaves an
            // earlier model to be sent.
            RegistationModel regModel = validate();
            validatedModel = regModel;
            if (regModel != null) {
                // A username that passes the phone check is rewritten with a "+1" prefix before
                // sending; an email username is sent as typed.
                if (Utils.isValidPhoneNo(validatedModel.getUsername())) {
                    String newUserName = "+1" + Utils.getValidMobileNo(validatedModel.getUsername());
                    validatedModel.setUsername("+1" + Utils.getValidMobileNo(newUserName));
                }
                // The affiliation code is optional and unchecked; it is sent as typed, even if
                // empty.
                validatedModel.setAffiliationCode(affiliationCode.getText().toString());
                // Going offline stops the request here with a toast; doRegistration checks again
                // and shows a different message.
                if (!Utils.isOnline(context)) {
                    Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                doRegistration();
            }
        }
    }

    private void doRegistration() {
        if (Utils.isOnline(context)) {
            // The service instance is destroyed before getInstance, so each registration call gets
            // a newly created instance.
            UserWebService.destroy();
            UserWebService.getInstance(context).doRegistration(true, callback, validatedModel);
        } else {
            Toast.makeText(context, getString(com.iCancerHelp.ichframework.R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host activity is finished after the new screen starts, so Back does not return to this
     * form.
     */
    private void navigateToUserNotFound() {
        Intent mIntent = new Intent(context, UserNotFoundUbcActivity.class);
        startActivity(mIntent);
        finishActivity();
    }

    private void finishActivity() {
        ((Activity) context).finish();
    }
}
