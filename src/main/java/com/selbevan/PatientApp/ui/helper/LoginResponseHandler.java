/*
 * Turns the server's sign-in reply into a stored user and then picks the next screen.
 * parseLoginData either hands a verification token to VerificationActivity or parses the reply
 * into LoginResponse, copies reply-level fields onto the UserModel, saves it and sets module flags
 * and the session timeout. It then checks in order for a required update, an optional update and
 * an expired password before proceedToLogin routes to provider confirmation, a disclaimer, a
 * password reset or the home screen. The dialogs and web callbacks share userData, password and
 * the flags below, and they re-enter proceedToLogin when they succeed. Each screen change finishes
 * the current screen by casting context to Activity, so the handler must be built with an
 * Activity.
 */
package com.selbevan.PatientApp.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.MainApplication;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.Foreground;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.login.BaseLoginActivity;
import com.iCancerHelp.ichframework.model.AppInfo;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.LoginResponse;
import com.iCancerHelp.ichframework.model.Modules;
import com.iCancerHelp.ichframework.model.UBCPrescriber;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.iCancerHelp.ichframework.restcomm.RestcommService;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.UIController;
import com.selbevan.PatientApp.ui.verification.DisclaimerActivity;
import com.selbevan.PatientApp.ui.verification.ProviderConfirmationRegActivity;
import com.selbevan.PatientApp.ui.verification.VerificationActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.urbanairship.UAirship;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler {

	/**
	 * When true, proceedToLogin still saves the user and the tech-support flag but starts no
	 * screen; it is protected so a subclass can set it.
	 */
	protected boolean isLanchedByIncomingCallDialog = false;
	/**
	 * Set by callDashBoard; once true, proceedToLogin skips the age, terms and HIPAA check and
	 * goes straight to the password-change check.
	 */
	public boolean isAllDisclaimerAccepted;
	/**
	 * Sent by name to DisclaimerActivity as "regType"; switched to EXIT after the exit disclaimer
	 * is accepted.
	 */
	public BaseLoginActivity.RegistrationType registrationType = BaseLoginActivity.RegistrationType.NORMAL;
	private Context context;
	/**
	 * Stays null until a success reply without a token is parsed; until then getUserModel reads
	 * the stored user instead.
	 */
	private LoginResponse userData;
	private String userName;
	/**
	 * The raw reply, kept so initLinphoneServiceIfNeeded can read the "video" array that Gson
	 * parsing does not copy onto the model.
	 */
	private JSONObject userJsonData;
	private boolean isSavePasswordCheck;
	/**
	 * The typed password. It is copied onto the stored user only when isSavePasswordCheck is set,
	 * and it is always forwarded to DisclaimerActivity.
	 */
	private String password;

	/**
	 * With this constructor context stays null, so every method that shows a screen or reads
	 * preferences needs the other constructor.
	 */
	public LoginResponseHandler(){}
	public LoginResponseHandler(Context context, boolean isSavePasswordCheck,
								String password, String userName){
		this.context = context;
		this.isSavePasswordCheck = isSavePasswordCheck;
		this.password = password;
		this.userName = userName;
	}

	/**
	 * Acts only on a success value of 1 or 0; any other value does nothing. A parse failure in the
	 * reply, such as a message that is not an object on success, is caught, and the user stays on
	 * the current screen.
	 */
	public void parseLoginData(JSONObject object) {
		try {
			if (object.getInt(Constants.SUCCESS_KEY) == 1) {
				// optString gives an empty string when the token key is absent, so the empty check
				// below is what tells a verification reply from a full sign-in reply.
				String token = object.getJSONObject(Constants.MESSAGE_KEY).optString(Constants.TOKEN);
				if(token != null && !token.isEmpty()){
					Intent intent = new Intent(context, VerificationActivity.class);
					intent.putExtra(Constants.TOKEN, token);
					intent.putExtra("key_user_name", userName);
					context.startActivity(intent);
					// The verification screen takes over, so none of the user data below is parsed
					// or saved on this path.
					finishActivity();
				} else {
					userJsonData = object;
					userData = new Gson().fromJson(object.toString(), LoginResponse.class);
					String brandUrl = userData.getBrandUrl();
					UserModel userModel = userData.getUserModel();
					// These values sit at the top level of the reply, not inside the user object.
					// They are copied onto the model because later code reads them only from the
					// stored user.
					userModel.setBrandUrl(brandUrl);
					userModel.setBrandLink(userData.getBrandLink());
					userModel.setPasswordExpired(userData.getPasswordExpired());
					userModel.setShowProviderConfirmation(userData.getShowProviderConfirmation());
					if (!isSavePasswordCheck){
						userModel.setPassword(null);
					} else {
						userModel.setPassword(password);
					}

					if (userModel.getSessionToken() != null) {
						userModel.setSessionToken(userData.getSession());
						userModel.setGender(userData.getUserModel().getSex());
					} else userModel.setSessionToken(null);

					// Must run before the model is saved, so the module map and the live-help and
					// chatbot flags are stored with it.
					setUserModules(userModel);
					Constants.TIME_OUT = userData.getTimeout();
					setApplicationTimeOut(Constants.TIME_OUT);
					userModel.setRecordCall(userData.getRecordCall());
					userModel.setSessionToken(userData.getSession());
					// Saved before initLinphoneServiceIfNeeded, which reads the stored user rather
					// than this local model to decide whether video is enabled.
					UserPreference.setUserData(context, userModel);

					initLinphoneServiceIfNeeded();

					if (userModel.getUnitPreference() != null) {
						AppSharedPref.setUnitMeasurement(context, userModel.getUnitPreference());
					}

					// Order sets priority: a required update blocks everything, an optional update
					// comes next, and an expired password comes after that. Only the
					// optional-update postpone button and a successful reset resume at
					// proceedToLogin; the required-update dialog never does.
					AppInfo appInfo = userModel.getAppInfo();
					if (appInfo.isUpdateRequired()) {
						showCustomDialogUpdateRequired();
					} else if (appInfo.isUpdateAvailable()) {
						showCustomDialogUpdateAvailable();
					} else if (userModel.getPasswordExpired()) {
						showResetPasswordDialog();
					} else {
						proceedToLogin();
					}
				}

			} else if (object.getInt(Constants.SUCCESS_KEY) == 0) {
				// On failure the server's message is shown as a toast, and the caller's screen
				// stays open for another try.
				String msg = object.getString(Constants.MESSAGE_KEY);
				if (msg != null) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.LOGE("parseLoginData", "parseLoginData()" + e.getMessage());
		}
	}

	/**
	 * Indexes modules by key, so a duplicate key keeps the last module. For example, keys
	 * ["video","124"] turn live help on, turn the chatbot off, and leave "124" for
	 * proceedToLogin's tech-support check.
	 */
	private void setUserModules(UserModel userModel){
		if (userModel.getModules() != null) {
			HashMap<String, Modules> hashMap = new HashMap<>();
			for (Modules module : userModel.getModules()) {
				hashMap.put(module.getKey(), module);
			}
			if (hashMap.containsKey("video")) {
				AppSharedPref.setLiveHelpFlag(context, true);
			} else
				AppSharedPref.setLiveHelpFlag(context, false);

			if (hashMap.containsKey("chatbot")) {
				AppSharedPref.setChatBotEnabled(context, true);
			} else
				AppSharedPref.setChatBotEnabled(context, false);

			userModel.setModulesHashMap(hashMap);
		} else {
			AppSharedPref.setLiveHelpFlag(context, false);
			AppSharedPref.setChatBotEnabled(context, false);
		}
	}



	/**
	 * Stores the server timeout, then fetches the Foreground helper for the application.
	 */
	private void setApplicationTimeOut(long time_out) {
		Constants.TIME_OUT = time_out;
		Foreground.get(MainApplication.getInstance());
	}


	/**
	 * Non-cancelable, so back cannot skip it. Later only dismisses the dialog without continuing
	 * sign-in, so the user cannot get past this point without updating.
	 */
	private void showCustomDialogUpdateRequired() {
		ViewGroup.LayoutParams layoutParams;
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (Utils.isTablet(context))
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		else
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.update_dialog_mandatory, null);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.TRANSPARENT);
		Button btnPostpone = layout.findViewById(R.id.laterText);
		Button btnUpdate = layout.findViewById(R.id.updateText);
		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());

		// Tablets get a window sized to its content; phones get the full screen width.
		if (Utils.isTablet(context))
			wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		else
			wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		// Listeners are attached after show(), which works because clicks can only arrive once the
		// dialog is on screen.
		dialog.show();

		btnPostpone.setOnClickListener(v -> dialog.dismiss());
		btnUpdate.setOnClickListener(v -> {
			openPlayStore();
			dialog.dismiss();
		});
	}

	/**
	 * Unlike the required-update dialog, Later here continues sign-in through proceedToLogin.
	 */
	public void showCustomDialogUpdateAvailable() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.update_dialog, null);
		Button btnPostpone = layout.findViewById(R.id.laterText);
		Button btnUpdate = layout.findViewById(R.id.updateText);
		final Dialog dialog = setDialogConfiguration(layout);
		btnPostpone.setOnClickListener(v -> {
			dialog.dismiss();
			proceedToLogin();
		});

		btnUpdate.setOnClickListener(v -> {
			openPlayStore();
			dialog.dismiss();
		});
	}

	/**
	 * Shows the dialog right away and returns it so the caller can wire buttons that dismiss it.
	 * The window attributes are copied and written back unchanged.
	 */
	private Dialog setDialogConfiguration(View layout) {
		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();
		return dialog;
	}

	/**
	 * Tries the store app's market: link first. When no app can handle it,
	 * ActivityNotFoundException falls back to the same details page on the web. The package name
	 * comes from UAirship.
	 */
	public void openPlayStore() {
		final String appPackageName = UAirship.getPackageName();
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
			context.startActivity(intent);
		}
	}

	/**
	 * Saves the user again so values changed by a reset or by navigateToDashboard are persisted
	 * before routing.
	 */
	private void proceedToLogin() {
		UserModel userModel = getUserModel();
		UserPreference.setUserData(context, userModel);
		// Tech support is on only when the module map holds the key "124"; a missing map counts as
		// off.
		if (userModel.getModulesHashMap() != null){
			if (userModel.getModulesHashMap().containsKey("124")) {
				AppSharedPref.setTechSupportAvailable(context, true);
			} else
				AppSharedPref.setTechSupportAvailable(context, false);
		} else
			AppSharedPref.setTechSupportAvailable(context, false);

		if (!isLanchedByIncomingCallDialog) {
			// Routing order: provider confirmation, then the exit disclaimer, then the age, terms
			// and HIPAA disclaimers unless already accepted, then a required password change, and
			// finally the next screen.
			if(userModel.getShowProviderConfirmation()){
				UBCPrescriber ubcPrescriber = userModel.getUbcPrescriber();
				// With no prescriber on the model this branch starts no screen and finishes
				// nothing.
				if(ubcPrescriber != null){
					String provider_Name = ubcPrescriber.getFirstName() + " " + ubcPrescriber.getLastName();
					Intent intent = new Intent(context, ProviderConfirmationRegActivity.class);
					intent.putExtra(Constants.KEY_PROVIDER_NAME, provider_Name != null ? provider_Name : "");
					context.startActivity(intent);
					finishActivity();
				}
			} else if (userModel.isShowExitDisclaimer() && userModel.getDisclaimers().getExitDisclaimer() != null) {
				// The flag in AppSharedPref decides between showing the exit disclaimer text and
				// going straight to the intro screen.
				if(!AppSharedPref.isExitDisclaimer(context))
					showWebView(userModel.getDisclaimers().getExitDisclaimer().getText(), userModel.getDisclaimers().getExitDisclaimer().getId());
				else {
					Intent iss = new Intent(context, AppIntroductionActivity.class);
					context.startActivity(iss);
					finishActivity();
				}
			} else if (!isAllDisclaimerAccepted) {
				// Any one of the three disclaimers, when flagged and present, sends the user to
				// DisclaimerActivity. Java binds && tighter than ||, so each flag pairs with its
				// own text.
				if (userModel.isShowAgeDisclaimer() && userModel.getDisclaimers().getAgeDisclaimer() != null ||
						userModel.isShowTermsOfServiceDisclaimer() && userModel.getDisclaimers().getTermsOfServiceeDisclaimer() != null ||
						userModel.isShowHipaaDisclaimer() && userModel.getDisclaimers().getHipaaDisclaimer() != null) {
					showDisclaimersView(true, userModel.getDisclaimers());
				} else {
					if (userModel.isRequirePasswordChange()) {
						showResetPasswordDialog();
					} else {
						callNextScreen();
					}
				}
			} else {
				if (userModel.isRequirePasswordChange()) {
					showResetPasswordDialog();
				} else {
					callNextScreen();
				}
			}
		}
	}

	/**
	 * Throws ClassCastException if context is not an Activity.
	 */
	private void finishActivity(){
		((Activity) context).finish();
	}

	/** The user of this sign-in reply, or the stored user when the handler was made without one. */
	private UserModel getUserModel() {
		return userData == null ? UserPreference.getUserData(context) : userData.getUserModel();
	}



	/**
	 * Saves the reply's video array as SIP settings text when present. The service is then started
	 * only when the stored user has video enabled and no instance is already running.
	 */
	protected void initLinphoneServiceIfNeeded() {
		try {
			if (userJsonData.getJSONObject("message").has("video")) {
				UserPreference.saveSIPSettings(context, userJsonData.getJSONObject("message")
						.getJSONArray("video").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UserPreference.getUserData(context).isModuleEnabled("video")	&& RestcommService.getInstance() == null) {
			Intent linphoneService = new Intent(context, RestcommService.class);
			context.startService(linphoneService);
		}

	}

	/**
	 * The intro is shown until AppSharedPref reports the slider as seen; after that the home tab
	 * opens through UIController. The sign-in screen is finished in both cases.
	 */
	private void callNextScreen() {
		if (!AppSharedPref.getIntroSliderVisiblity(context)) {
			Intent iss = new Intent();
			iss.setClass(context, AppIntroductionActivity.class);
			context.startActivity(iss);
		} else {
			UIController.getInstance(context).startActivity(R.id.Home_tab);
		}
		finishActivity();
	}

	/**
	 * Shows the disclaimer HTML full screen with the reject button hidden, so the only action is
	 * Done. The dialog is cancelable, so back closes it without recording acceptance.
	 */
	public void showWebView(String webString, String disclaimerId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(com.iCancerHelp.ichframework.R.layout.disclamer_dialog, null);

		View buttonReject = layout.findViewById(com.iCancerHelp.ichframework.R.id.buttonReject);
		buttonReject.setVisibility(View.GONE);

		final Dialog dialog = new Dialog(context, com.iCancerHelp.ichframework.R.style.DialogSlideAnim);
		WebView disclaimerText = layout.findViewById(com.iCancerHelp.ichframework.R.id.disclaimerText);

		TextView buttonAccept = layout.findViewById(com.iCancerHelp.ichframework.R.id.buttonAccept);
		buttonAccept.setText(context.getResources().getString(com.iCancerHelp.ichframework.R.string.done));
		buttonAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				updateDisclaimer(disclaimerId, dialog);
			}
		});
		// A null base URL means relative links in the HTML have no base to resolve against.
		disclaimerText.loadDataWithBaseURL(null, webString, "text/html", "UTF-8", null);
		// The title feature is requested before setContentView, since a window's features cannot
		// be changed after its content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams mWindowAttrs = new WindowManager.LayoutParams();
		mWindowAttrs.copyFrom(dialog.getWindow().getAttributes());
		mWindowAttrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mWindowAttrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mWindowAttrs.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(mWindowAttrs);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.setContentView(layout);
		dialog.show();

	}

	/**
	 * Records acceptance on the server. Only a success value of 1 moves on, by switching
	 * registrationType to EXIT and opening DisclaimerActivity for the remaining disclaimers; any
	 * other reply leaves the user where they are.
	 */
	public void updateDisclaimer(final String disclaimerId, final Dialog dialog) {
		UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.has(Constants.SUCCESS_KEY)) {
						if (response.getInt(Constants.SUCCESS_KEY) == 1) {
							dialog.dismiss();
							LogUtils.LOGD("Disclaimer put response", "" + response.getInt(Constants.SUCCESS_KEY));
							registrationType = BaseLoginActivity.RegistrationType.EXIT;
							showDisclaimersView(true, getUserModel().getDisclaimers());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, disclaimerId);
	}

	/**
	 * Passes the disclaimers, the registration type, a login flag and the password choice, so
	 * DisclaimerActivity can finish sign-in on its own; the aviable argument is not read.
	 */
	private void showDisclaimersView(boolean aviable, Disclaimers disclaimers) {
		Intent intent = new Intent(context, DisclaimerActivity.class);
		intent.putExtra("disclaimers", disclaimers);
		intent.putExtra("regType", registrationType.name());
		intent.putExtra("loginFlag", true);
		intent.putExtra("password", password);
		intent.putExtra("isPwdSave", isSavePasswordCheck);
		context.startActivity(intent);
		finishActivity();
	}

	/**
	 * With an expired password the current password is asked for as well, and the request becomes
	 * a POST. Otherwise only a new password is taken and sent by PUT.
	 */
	private void showResetPasswordDialog() {
		final UserModel userModel = getUserModel();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.login_reset_password, null);
		LinearLayout currentPasswordLayout = layout.findViewById(R.id.currentPasswordLayout);
		final EditText etPassword = layout.findViewById(R.id.etPassword);
		final EditText etConfirmPassword = layout.findViewById(R.id.etConfirmPassword);
		TextView btnSubmit = layout.findViewById(R.id.loginButton);
		TextView resetText = layout.findViewById(R.id.resetText);
		final EditText etCurrentPassword = layout.findViewById(R.id.etCurrentPassword);

		if (userModel.getPasswordExpired()) {
			resetText.setText(context.getResources().getString(R.string.password_subtitle));
			currentPasswordLayout.setVisibility(View.VISIBLE);
		} else {
			resetText.setText(context.getResources().getString(R.string.enter_new_password));
			currentPasswordLayout.setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		// Tablets get a fixed window width of 500 pixels; phones use the full width.
		if (Utils.isTablet(context))
			wmlp.width = 500;
		else
			wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();
		// Checks run in order and stop at the first error, each shown on its field. For example,
		// an expired password with an empty current field flags only that field, even if the new
		// passwords differ.
		btnSubmit.setOnClickListener(arg0 -> {
			String password = etPassword.getText().toString();
			String confirmPassword = etConfirmPassword.getText().toString();
			String currentPassword = etCurrentPassword.getText().toString();

			if (userModel.getPasswordExpired() && currentPassword.trim().isEmpty()) {
				etCurrentPassword.setError(context.getResources().getString(R.string.please_enter_current_password));
				etCurrentPassword.setFocusableInTouchMode(true);
				etCurrentPassword.requestFocus();
			} else if (password.trim().isEmpty()) {
				etPassword.setError(context.getResources().getString(R.string.enter_password));
			} else if (!Utils.isPasswordValid(password)) {
				etPassword.setError(context.getResources().getString(R.string.password_length));
			} else if (TextUtils.isEmpty(confirmPassword.trim())) {
				etConfirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
			} else if (!confirmPassword.equals(password)) {
				etConfirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
			} else {
				// The session token is read now and passed to the callback, which writes it back
				// onto the model after a successful reset.
				final String sessionToken = UserPreference.getSessionToken(context);
				if (userModel.getPasswordExpired()) {
					UserWebService.getInstance(context).postResetPassword(true, response ->
							onResponseReceivedEvent(response, dialog, password, sessionToken), currentPassword, password, sessionToken);
				} else {
					UserWebService.getInstance(context).putResetPassword(true, response ->
							onResponseReceivedEvent(response, dialog, password, sessionToken), password, sessionToken);
				}
			}
		});
	}

	/**
	 * On success 1 the reset flag is cleared, the password is saved or dropped following
	 * isSavePasswordCheck, and the user is stored before sign-in resumes. On 0 the message is
	 * shown and the dialog stays open for another attempt; any other reply is ignored.
	 */
	private void onResponseReceivedEvent(JSONObject response, Dialog dialog, String password, String sessionToken) {
		try {
			UserModel userModel = getUserModel();
			if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
				userModel.setRequirePasswordChange(false);
				if (!isSavePasswordCheck){
					userModel.setPassword(null);
				} else {
					userModel.setPassword(password);
				}
				String msg = response.getString(Constants.MESSAGE_KEY);
				if (msg != null) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
				LogUtils.LOGD("resetPasswordCallback put response", "" + response.getInt(Constants.SUCCESS_KEY));
				dialog.dismiss();
				userModel.setSessionToken(sessionToken);
				UserPreference.setUserData(context, userModel);
				// requirePasswordChange is now false, so proceedToLogin will not reopen this
				// dialog.
				proceedToLogin();
			} else if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
				String msg = response.getString(Constants.MESSAGE_KEY);
				if (msg != null) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				LogUtils.LOGD("resetPasswordCallback put response", "" + response.getInt(Constants.SUCCESS_KEY));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once the disclaimers are done; setting the flag first stops a later proceedToLogin
	 * from sending the user back to DisclaimerActivity.
	 */
	public void callDashBoard() {
		isAllDisclaimerAccepted = true;
		UserModel userModel = getUserModel();
		if (!userModel.isRequirePasswordChange()) {
			callNextScreen();
		} else {
			showResetPasswordDialog();
		}
	}

	/**
	 * Merges a freshly fetched user with the stored one, taking the session token, password,
	 * expiry, gender and call-recording values from storage, and rebuilds module flags before
	 * routing. A null user is ignored.
	 */
	public void navigateToDashboard(UserModel userModel) {
		if (userModel != null) {
			UserModel storedUserModel = UserPreference.getUserData(context);
			userModel.setSessionToken(storedUserModel.getSessionToken());
			setUserModules(userModel);
			userModel.setPassword(storedUserModel.getPassword());
			userModel.setPasswordExpired(storedUserModel.getPasswordExpired());
			userModel.setGender(storedUserModel.getSex());
			userModel.setRecordCall(storedUserModel.getRecordCall());
			UserPreference.setUserData(context, userModel);
			proceedToLogin();
		}
	}

	/**
	 * Routes using whatever user getUserModel returns, which is the stored one when no reply was
	 * parsed.
	 */
	public void navigateToDashboard() {
		proceedToLogin();
	}
}
