/*
 * Runs the sign-in screen. It checks the typed username and password and sends a credential login,
 * or it logs in through Facebook or Twitter. It also resumes either social login by itself in
 * onCreate when shared preferences mark that network as logged in. Every login path ends in a
 * callback that hides the progress bar and passes a non-null JSON response to a new
 * LoginResponseHandler, or shows a retry toast when the response is null. The login section is
 * swapped for registration or forgot-password fragments in fm_container and comes back when the
 * back stack is popped. Location permission and stored coordinates are handled at start-up, and a
 * local broadcast receiver is registered on each resume and unregistered on each pause.
 */
package com.selbevan.PatientApp.ui.signin;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.GPSTracker;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.login.BaseLoginActivity;
import com.iCancerHelp.ichframework.login.SocialNetworkListener;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2.WebServiceCallback;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler;
import com.selbevan.vitals.belnovel.model.UserData;

import org.json.JSONObject;

import static com.iCancerHelp.ichframework.Utills.LogUtils.LOGD;

/**
 * Acts as the click listener for the five login controls and as the SocialNetworkListener that
 * receives session callbacks from BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity implements OnClickListener, SocialNetworkListener {

	private final static String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Ties the location permission request in getLocation to onRequestPermissionsResult, which
	 * ignores results that carry any other code.
	 */
	private final int PERMISSION_REQUEST_CODE = 45;
	private CheckBox savePassword;
	private EditText userName;
	private EditText password;
	private TextView login;
	private ImageView loginWithFB;
	private ImageView loginWithTwiteer;
	private TextView forgotPassword;
	private TextView createAccount;
	private JSONObject userJsonData;
	/**
	 * Rebuilt on every response, so it picks up the checkbox state and the password text as they
	 * are when the response arrives.
	 */
	private LoginResponseHandler loginResponseHandler;
	public LinearLayout loginView;

	/**
	 * Both social callbacks go through socialLoginResponseHandle, so Twitter and Facebook
	 * responses are handled the same way.
	 */
	WebServiceCallback twitterLoginCallback = (response) -> socialLoginResponseHandle(response);

	/**
	 * Passes an empty username, while the credential path passes the typed one; the password field
	 * text is still passed along with the save-password checkbox state.
	 */
	private void socialLoginResponseHandle(JSONObject response) {
		hideProgressBar();
		if (response != null) {
			loginResponseHandler = new LoginResponseHandler(context, savePassword.isChecked(), password.getText().toString(), "");
			loginResponseHandler.parseLoginData(response);
		} else {
			Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
		}
	}

	WebServiceCallback fbLoginCallback = response -> socialLoginResponseHandle(response);

	/**
	 * Callback for username/password login, started from onClick.
	 */
	WebServiceCallback loginCallback = response -> onResponseRecieved(response);


	boolean isFbLoggedIn;
	/**
	 * Holds the Twitter logged-in flag read in onCreate; isFbLoggedIn holds the Facebook one.
	 */
	boolean isLoggedIn;
	private boolean appUpdateAvailable;
	private boolean appUpdateRequired;
	private boolean isAllDisclaimerAccepted;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must be inflated before getControls looks up its views.
		setContentView(R.layout.login_register);

		setSocialNetworkListener(this);

		Utils.isOnline(LoginActivity.this);
		// Must be set before getLocation and getControls, which use it for the version label,
		// keypad hiding and the save-password listener.
		context = LoginActivity.this;
		initTwitterConfigs();
		getLocation();
		getControls();

		// Permits all operations on this thread, so StrictMode raises no penalties for disk or
		// network work done here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		//Check twitter login
		isLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_twitter_loggedin", false);
		// Twitter is checked first and clears the Facebook flag before the Facebook flag is read
		// below, so at most one automatic social login starts, and Twitter wins when both flags
		// were set.
		if (isLoggedIn) {
			Editor editor = AppSharedPref.mSharedPreferences.edit();

			editor.putBoolean("is_facebook_loggedin", false);
			editor.commit();
			// Any missing key reads as an empty string and is still sent to the Twitter login
			// call.
			String oauthToken = AppSharedPref.mSharedPreferences.getString("oauth_token", "");
			String oauthTokenSecret = AppSharedPref.mSharedPreferences.getString("oauth_token_secret", "");
			String screenName = AppSharedPref.mSharedPreferences.getString("twitter_screen_name", "");
			String twitterUserId = AppSharedPref.mSharedPreferences.getString("twitter_user_id", "");
			UserModel storedUser = UserPreference.getUserData(context);

			// Sends the disclaimers of the stored user, or null when no user is stored.
			UserWebService.getInstance(LoginActivity.this).doTwitterLogin(false, twitterLoginCallback, oauthToken, oauthTokenSecret, screenName, twitterUserId, storedUser == null ? null : storedUser.getDisclaimers());
		}

		//Check fb login
		isFbLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_facebook_loggedin", false);
		// Facebook auto-login needs both the saved flag and a current SDK access token; without a
		// token nothing is sent and the flag stays set.
		if (isFbLoggedIn) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null) {
				Editor editor = AppSharedPref.mSharedPreferences.edit();

				editor.putBoolean("is_twitter_loggedin", false);
				editor.commit();
				UserWebService.getInstance(LoginActivity.this).doFBLogin(false, fbLoginCallback, accessToken.getToken());
			}
		}
		((ICHApplication) getApplication()).stopActivityTransitionTimer();
		// idletimeOut is inherited; the idle notice appears after any automatic login request has
		// already been sent.
		if (idletimeOut) {
			Utils.showCustomDialog(LoginActivity.this, getString(R.string.idle_timeout),
					getString(R.string.logged_off_string));

		}
		Intent intent = getIntent();
		if (intent != null) {
			// A deep-link launch skips the login form and opens registration straight away.
			if (intent.getBooleanExtra(Constants.KEY_DEEPLINK, false)) {
				loginView.setVisibility(View.GONE);
				showRegistrationFragment();
			}
		}
	}

	/**
	 * Binds every view, applies the resource-driven visibility flags, picks the footer variant,
	 * pre-fills saved credentials and attaches all listeners, then starts the status indicator
	 * request.
	 */
	private void getControls() {
		boolean show_create_account = getResources().getBoolean(R.bool.isCreateAccount);
		boolean isSocialLogin = getResources().getBoolean(R.bool.isSocialLogin);
		/*Code for save password*/
		UserModel userObj = UserPreference.getUserData(this);

		password = findViewById(R.id.passwordText);

		login = findViewById(R.id.loginButton);
		loginWithFB = findViewById(R.id.iv_login_fb);
		loginWithTwiteer = findViewById(R.id.iv_login_twitter);

		forgotPassword = findViewById(R.id.forgotPassText);
		createAccount = findViewById(R.id.createAccountText);

		savePassword = findViewById(R.id.checkBoxSavePassword);
		progressBarLayout = findViewById(R.id.ll_progressbar);
		userName = findViewById(R.id.userName);
		loginView = findViewById(R.id.loginsection);
		createAccount.setVisibility(show_create_account ? View.VISIBLE : View.GONE);
		setSocialLoginVisibility(isSocialLogin ? View.VISIBLE : View.GONE);
		// The footer chosen here is the one appStatusIv and appStatusLayout are bound to, so the
		// status indicator updates only that footer.
		if (AppSharedPref.isOtsukaApp(this)) {
			View view = findViewById(R.id.otsukaFooter);
			view.setVisibility(View.VISIBLE);
			appStatusIv = view.findViewById(R.id.appStatusIv);
			appStatusLayout = view.findViewById(R.id.appStatusLayout);
			appStatusLayout.setOnClickListener(statusClickListner);
			TextView appVersion = view.findViewById(R.id.versionText);
			appVersion.setText("v" + Utils.getVersionName(context));
			appVersion.append(getString(R.string.str_env));
			TextView tvApprovalCode = view.findViewById(R.id.tvApprovalCode);
			tvApprovalCode.setVisibility(View.VISIBLE);
			tvApprovalCode.setText(com.selbevan.utils.Utils.APPROVAL_CODE);
			setPrivacyPolicyFooterView();
			findViewById(R.id.selbevanFooter).setVisibility(View.GONE);
		} else {
			View view = findViewById(R.id.selbevanFooter);
			view.setVisibility(View.VISIBLE);
			appStatusIv = view.findViewById(R.id.appStatusIv);
			appStatusLayout = view.findViewById(R.id.appStatusLayout);
			appStatusLayout.setOnClickListener(statusClickListner);
			TextView appVersion = view.findViewById(R.id.versionText);
			// The label prefix depends on the app variant; for version name 2.1 the US variant
			// shows "us v2.1", and the environment string is then appended to it.
			if (AppSharedPref.isHomeHealthApp(context)) {
				appVersion.setText("us v" + Utils.getVersionName(context));

			} else if (AppSharedPref.isHomeHealthCaApp(context)) {
				appVersion.setText("ca v" + Utils.getVersionName(context));
			} else {
                appVersion.setText("v" + Utils.getVersionName(context));
            }
			appVersion.append(getString(R.string.str_env));
		}
		// A non-null saved password is what marks the checkbox as checked when the screen opens.
		if (userObj != null) {
			if (userObj.getPassword() != null) {

				savePassword.setChecked(true);
			}

			userName.setText(userObj.getUsername());
		}
		// Toggles isShowPassword; a null transformation method shows the password as plain text,
		// and the badge colours change with the state.
		final TextView textView = findViewById(R.id.showPassword);
		textView.getBackground().setColorFilter(getResources().getColor(R.color.gray_bg), PorterDuff.Mode.SRC_ATOP);
		textView.setOnClickListener(view -> {
			if (isShowPassword) {
				isShowPassword = false;
				textView.setText(getString(R.string.show));
				password.setTransformationMethod(new PasswordTransformationMethod());
				textView.getBackground().setColorFilter(getResources().getColor(R.color.gray_bg), PorterDuff.Mode.SRC_ATOP);
				textView.setTextColor(Utils.getColor(LoginActivity.this, R.color.black_11));
			} else {
				isShowPassword = true;
				textView.setText(getString(R.string.hide));
				password.setTransformationMethod(null);
				textView.getBackground().setColorFilter(getResources().getColor(R.color.app_color), PorterDuff.Mode.SRC_ATOP);
				textView.setTextColor(Utils.getColor(LoginActivity.this, R.color.white));
			}
		});

		// Writes to preferences on every tap, using the password as typed at that moment; with no
		// stored user, a new UserModel holding only the password (or null) is saved.
		savePassword.setOnClickListener((view) -> {
            if (savePassword.isChecked()) {
                if (userObj != null) userObj.setPassword(password.getText().toString());
            } else {
                if (userObj != null) userObj.setPassword(null);
            }
            if (userObj != null) {
                UserPreference.setUserData(LoginActivity.this, userObj);
            }else {
                UserModel newUserObj = new UserModel();
                if (savePassword.isChecked()) {
                    newUserObj.setPassword(password.getText().toString());
                } else {
                    newUserObj.setPassword(null);
                }
                UserPreference.setUserData(LoginActivity.this, newUserObj);
            }

        });

		// Hides the keypad on touches outside text fields and returns false, so the touch is not
		// consumed and the views below still get it.
		findViewById(R.id.login_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!(v instanceof EditText)) {
					Utils.hideKeypad(LoginActivity.this.context);
				}
				return false;
			}
		});

		findViewById(R.id.scroll_login).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!(v instanceof EditText)) {
					Utils.hideKeypad(LoginActivity.this.context);
				}
				return false;
			}
		});
		login.setOnClickListener(this);
		loginWithFB.setOnClickListener(this);
		loginWithTwiteer.setOnClickListener(this);
		forgotPassword.setOnClickListener(this);
		createAccount.setOnClickListener(this);
		// Runs after all listeners are attached, so filling the password from the saved user does
		// not fire them.
		if (userObj != null) password.setText(userObj.getPassword());
		loginView.setVisibility(View.VISIBLE);
		callStatusIndicatorWebservice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the receiver is active only while the screen
		// is in the foreground.
		setBroadCastForUserPref();

	}

	/**
	 * Listens for the "removeBelnovelPeripheralBroadcast" action and clears the recent peripheral
	 * held by UserData.
	 */
	private BroadcastReceiver removeBelnovelDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOGD("dev_tag","remove all the bluetooth pheripheral");
			UserData.getInstance().removeRecentPeripheral();
		}
	};

	private void setBroadCastForUserPref() {

		LocalBroadcastManager.getInstance(context).registerReceiver(removeBelnovelDataReceiver,
				new IntentFilter("removeBelnovelPeripheralBroadcast"));
	}

	private void unRegisterBroadcastOfBelnovel() {
		LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(removeBelnovelDataReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unRegisterBroadcastOfBelnovel();
	}

	/**
	 * Returns null at the first failed check and puts the error on that field: empty username,
	 * then a username that is neither email nor phone, then an empty password. Only a full pass
	 * builds the model.
	 */
	private RegistationModel isValidate() {

		RegistationModel obj = new RegistationModel();
		String name = userName.getText().toString();
		// Only this emptiness check trims the text; the later checks and the value that is sent
		// use the username as typed.
		if (name.trim().isEmpty()) {
			userName.setError(getResources().getString(
					R.string.enter_email_msg));
		} else if (!Utils.isValidEmail(name) && !Utils.isValidPhoneNo(name)) {

			userName.setError(getResources().getString(
					R.string.invalid_username_msg));

		} else if (password.getText().toString().isEmpty()) {

			password.requestFocus();
			password.setError(getResources().getString(
					R.string.enter_password));

		} else {
			// Phone numbers are sent with the +1 country prefix
			obj.setUsername(Utils.isValidPhoneNo(name)?"+1"+Utils.getValidMobileNo(name):name);

			obj.setPassword(password.getText().toString());
			return obj;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Dispatch goes by view identity against the fields bound in getControls.
		if (v == login) {
			returnFromDashboard = false;
			RegistationModel loginObject = isValidate();
			if (loginObject != null) {
				// Connectivity is checked only after validation, so field errors still show when
				// offline.
				if (!Utils.isOnline(LoginActivity.this)) {
					Utils.showNetworkErrorMsg(LoginActivity.this);
					return;
				}
				Utils.hideKeypad(context);
				// The web service singleton is destroyed and obtained again before each credential
				// login.
				UserWebService.destroy();
				UserWebService.getInstance(LoginActivity.this).doLogin(false,loginCallback, loginObject.getUsername(), loginObject.getPassword());

			}
		} else if (v == loginWithFB) {
			// registrationType is set before the popup, so its Accept handler knows which network
			// to open.
			registrationType = RegistrationType.FACEBOOK;
			// The consent popup appears until the user accepts once; accepting stores the flag so
			// later taps go straight to the network login.
			if (!AppSharedPref.isShowSocialPopup(context)) {
				showSocialPopup();
			} else
				openFbSessionForRead(null);
		} else if (v == loginWithTwiteer) {
			registrationType = RegistrationType.TWITTER;
			if (!AppSharedPref.isShowSocialPopup(context)) {
				showSocialPopup();
			} else
				loginToTwitter(null);
		} else if (v == forgotPassword) {
			loginView.setVisibility(View.GONE);
			showForgotPasswordFragment();
		} else if (v == createAccount) {
			loginView.setVisibility(View.GONE);

			showRegistrationFragment();
		}
	}

	/**
	 * Uses commitAllowingStateLoss, so it can also run from the deep-link path in onCreate; any
	 * exception is printed and the transaction is skipped.
	 */
	private void showRegistrationFragment() {
		try {
			// If the layout has no fm_container, nothing happens and the login section stays
			// hidden.
			if (findViewById(R.id.fm_container) != null) {
				RegistrationFragment registrationFragment = new RegistrationFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fm_container, registrationFragment, "Registration")
						.addToBackStack("Registration")
						.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Handles the credential login response; unlike the social handler it passes the typed
	 * username.
	 */
	private void onResponseRecieved(JSONObject response) {
		hideProgressBar();
		if (response != null) {
			loginResponseHandler = new LoginResponseHandler(context, savePassword.isChecked(), password.getText().toString(), userName.getText().toString());
			loginResponseHandler.parseLoginData(response);
		}
		else
			Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Left empty; disclaimers are not shown from this screen.
	 */
	@Override
	public void showDisclaimersView(boolean flag, Disclaimers termsDisclaimers) {

	}

	@Override
	public void fbSessionCallBack(String accessTokenTxt) {

		// Called by the base class once a Facebook session yields a token; the result goes to the
		// shared social response handler.
		UserWebService.getInstance(LoginActivity.this).doFBLogin(false, fbLoginCallback, accessTokenTxt);

	}

	@Override
	public void twitterSessionCallBack(final String token, final String secret, final String name, final String userId) {
		// disclaimers is the base-class field, passed as-is with the Twitter credentials.
		UserWebService.getInstance(LoginActivity.this).doTwitterLogin(false, twitterLoginCallback, token, secret, name,
				userId, disclaimers);
	}

	private boolean isShowPassword = false;

	// ------------------------------------------------------
	// Show forget password fragment
	// ------------------------------------------------------
	public void showForgotPasswordFragment() {
		// Uses a plain commit, unlike the registration fragment; the back stack entry lets
		// onBackPressed restore the login section.
		if (findViewById(R.id.fm_container) != null) {

			// Create a new Fragment
			ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
			// Replace the contents of fm_container with the fragment
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fm_container, forgotPasswordFragment, "ForgotPassword")
					.addToBackStack("ForgotPassword").commit();
		}
	}

	public void showCustomDialogUpdateAvailable(JSONObject jsonObject) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		final View customView = inflater.inflate(R.layout.update_dialog, null);
		final Button laterButton = customView.findViewById(R.id.laterText);
		final Button updateButton = customView.findViewById(R.id.updateText);
		// The dialog is already on screen when it comes back, so the button listeners are attached
		// after it is shown.
		final Dialog updateDialog = setDialogConfiguration(customView);

		laterButton.setOnClickListener((view) -> updateDialog.dismiss());
		updateButton.setOnClickListener((view) -> {
            openPlayStore();
            updateDialog.dismiss();
        });
	}

	/**
	 * Builds, shows and returns a non-cancelable dialog, so only its own buttons can close it.
	 */
	private Dialog setDialogConfiguration(View customView) {
		Dialog messageDialog = new Dialog(LoginActivity.this, R.style.DialogSlideAnim);
		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		messageDialog.setContentView(customView);
		messageDialog.setCancelable(false);
		messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.copyFrom(messageDialog.getWindow().getAttributes());


		messageDialog.getWindow().setAttributes(layout);
		messageDialog.show();
		return messageDialog;
	}

	@Override
	protected void onDestroy() {
		// Tears down the web service singleton before the activity is destroyed.
		UserWebService.destroy();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void showSocialPopup() {
		// Dialog asking for consent before a social login; Reject only closes it, and Accept opens
		// the network chosen by registrationType.
		final Dialog messageDialog = new Dialog(context, R.style.DialogSlideAnim);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.social_popup, null);
		Button laterButton = customView.findViewById(R.id.buttonReject);

		laterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});

		Button updateButton = customView.findViewById(R.id.buttonAccept);
		updateButton.setOnClickListener((view) -> {
            messageDialog.dismiss();
            if (registrationType == RegistrationType.FACEBOOK) {
                openFbSessionForRead(null);
            } else if (registrationType == RegistrationType.TWITTER) {
                loginToTwitter(null);
            }
            AppSharedPref.setSocialPopup(context, true);
        });

		// The no-title feature is requested before setContentView is called further down; Android
		// requires window features to be requested before content is added.
		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.copyFrom(messageDialog.getWindow().getAttributes());
		layout.width = LayoutParams.MATCH_PARENT; // Width according to
		// requirenment
		layout.height = LayoutParams.MATCH_PARENT; // Height according to
		// requirenment

		layout.gravity = Gravity.CENTER;
		messageDialog.getWindow().setAttributes(layout);
		// Cancelable, unlike the update dialog, so back or an outside tap dismisses it without
		// saving consent.
		messageDialog.setCancelable(true);
		messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		messageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		messageDialog.setContentView(customView);
		messageDialog.show();
	}

	public void visibleLoginSection() {
		loginView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Pops the top fragment and shows the login section again; with an empty back stack the
		// default back behaviour runs.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			visibleLoginSection();
			getSupportFragmentManager().popBackStack();
		} else
			super.onBackPressed();
	}

	/**
	 * If location cannot be read, a settings alert is shown and the stored coordinates are left
	 * unchanged; otherwise they are stored as strings, so 12.5 becomes "12.5".
	 */
	private void getLatLong() {
		GPSTracker tracker = new GPSTracker(this);
		if (!tracker.canGetLocation()) {
			tracker.showSettingsAlert();
			return;
		}

		double currentLatitude = tracker.getLatitude();  // returns latitude

		// Get Longitude
		double currentLongitude = tracker.getLongitude();  // returns longitude

		AppSharedPref.setLatitude(this,String.valueOf(currentLatitude));
		AppSharedPref.setLongitude(this,String.valueOf(currentLongitude));
	}

	private void getLocation() {

		// Below Android M nothing is done here, so no coordinates are stored by this path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Permission is requested only when both fine and coarse are denied; if either is
			// granted, the location is read at once.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION
						, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
			} else {
				getLatLong();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Only the first result is checked, which is the fine-location entry from the request
			// array; a denial stores empty strings for both coordinates.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLatLong();
			} else {
				AppSharedPref.setLatitude(this,"");
				AppSharedPref.setLongitude(this,"");

			}
		}
	}

	/**
	 * Shows or hides both the social button container and its "connect with" label together.
	 */
	private void setSocialLoginVisibility(int visibility) {
		findViewById(R.id.rl_social_login_container).setVisibility(visibility);
		findViewById(R.id.tv_connect_with).setVisibility(visibility);
	}
}
