/*
 * Robolectric tests of the sign-in screen's side behaviours: social sign-in consent popups,
 * location permission and provider handling, sign-off after idling in the background, the
 * peripheral-clearing broadcast, a container screen's orientation and back handling, a popup
 * fragment's listener, and the update-available dialog. Each test builds activities with
 * Robolectric, acts on their views, and checks the outcome through stored preferences,
 * started-activity intents, dialogs and toasts. The AppRule rule wraps every test, and the @Before
 * step grants both location permissions so screens that ask for them go ahead unless a test
 * revokes them.
 */
package com.selbevan.PatientApp;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.*;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.PatientApp.ui.verification.*;
import com.selbevan.vitals.belnovel.model.UserData;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * The application object that the shadows watch; started activities and permissions are
     * tracked on it for every screen.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Passed as one array both to grant or deny and to the fake permission result, so the two
     * permissions always move together.
     */
    private static final String[] LOC = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void allowLocation() {
        shadowOf(ctx).grantPermissions(LOC);
    }

    /**
     * setup() runs the activity through create, start and resume; each call makes a new instance,
     * which the tests use to simulate opening the app again.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Peeking leaves the intent queued while AppRule.await checks for it; the get call then
     * removes it, so the next call returns the following started activity.
     */
    private Intent next() {
        AppRule.await(() -> shadowOf(ctx).peekNextStartedActivity() != null);
        return shadowOf(ctx).getNextStartedActivity();
    }

    /**
     * A missing key reads as false.
     */
    private boolean pref(String key) {
        return AppSharedPref.mSharedPreferences.getBoolean(key, false);
    }

    /**
     * A missing key reads as null, so an assertion of "" proves the key was written with an empty
     * value.
     */
    private String str(String key) {
        return AppSharedPref.mSharedPreferences.getString(key, null);
    }

    /**
     * The first tap's popup is rejected, which must close it and leave the flag unset. The second
     * tap is accepted, which sets the flag and the social-popup setting, stores the user and
     * raises another dialog whose accept leads to DisclaimerActivity. A fresh login screen must
     * then route to the disclaimer again with a new session token, so the stored flag alone
     * triggers sign-in at start.
     */
    private void socialSignIn(int button, String flag, String user) {
        LoginActivity a = login();
        a.findViewById(button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.buttonReject).performClick();
        assertFalse(popup.isShowing());
        assertFalse(pref(flag));
        a.findViewById(button).performClick();
        Dialog accept = ShadowDialog.getLatestDialog();
        accept.findViewById(R.id.buttonAccept).performClick();
        assertTrue(pref(flag) && AppSharedPref.isShowSocialPopup(a));
        // Compares by identity: the wait ends only when a dialog newer than the accepted one has
        // been shown.
        AppRule.await(() -> ShadowDialog.getLatestDialog() != accept);
        assertEquals(user, UserPreference.getUserData(a).getUsername());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        assertEquals(DisclaimerActivity.class.getName(), next().getComponent().getClassName());
        String session = UserPreference.getSessionToken(a);
        // A second instance simulates relaunching; the token is still read with the first activity
        // as context, and it must differ from the one saved before.
        login();
        assertEquals(DisclaimerActivity.class.getName(), next().getComponent().getClassName());
        assertNotEquals(session, UserPreference.getSessionToken(a));
    }

    @Test
    public void facebookSignInAndSignInAgainAtStart() {
        socialSignIn(R.id.iv_login_fb, "is_facebook_loggedin", "facebook:stand-in-facebook-user");
    }

    @Test
    public void twitterSignInAndSignInAgainAtStart() {
        socialSignIn(R.id.iv_login_twitter, "is_twitter_loggedin", "twitter:1001");
    }

    @Test
    public void twitterFlagWithNoStoredUserSignsInAtStart() {
        // Only the flag and the user id are stored, with no user data, so any user data read
        // afterwards comes from the sign-in done at start; its name is the "twitter:" prefix plus
        // that id.
        AppSharedPref.mSharedPreferences.edit().putBoolean("is_twitter_loggedin", true).putString("twitter_user_id", "1001").commit();
        login();
        AppRule.await(() -> UserPreference.getUserData(ctx) != null);
        assertEquals("twitter:1001", UserPreference.getUserData(ctx).getUsername());
    }

    @Test
    public void locationIsStoredOnlyWhenAllowed() {
        // Phase one: with both permissions denied, the activity asks for them, and a denied result
        // must store empty latitude and longitude.
        shadowOf(ctx).denyPermissions(LOC);
        LoginActivity a = login();
        // Reuses the request code the activity recorded, so the result reaches the same branch
        // that asked.
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        a.onRequestPermissionsResult(code, LOC, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", str("latitude"));
        assertEquals("", str("longitude"));
        // Drops whatever the first screen started, so next() below can only return the settings
        // intent.
        shadowOf(ctx).clearNextStartedActivities();

        shadowOf(ctx).grantPermissions(LOC);
        ShadowLocationManager lm = shadowOf((LocationManager) ctx.getSystemService(LocationManager.class));
        // Phase two: permission granted but both providers off, which must raise the GPS settings
        // dialog.
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        a = login();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.gps_settings_title), shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());

        // Phase three: only the network provider is enabled and given a fix, so the stored "49.25"
        // and "-123.1" can only come from it.
        Location l = new Location(NETWORK_PROVIDER);
        l.setLatitude(49.25);
        l.setLongitude(-123.1);
        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        lm.setLastKnownLocation(NETWORK_PROVIDER, l);
        login();
        assertEquals("49.25", str("latitude"));
        assertEquals("-123.1", str("longitude"));
    }

    @Test
    public void idleInBackgroundSignsOffAndShowsTheDialog() {
        // Marks the intro slides as seen, so an email sign-in goes straight to HomeActivity rather
        // than the slides.
        AppSharedPref.setIntroSliderVisiblity(ctx, true);
        LoginActivity a = login();
        ((EditText) a.findViewById(R.id.userName)).setText("anna@example.com");
        ((EditText) a.findViewById(R.id.passwordText)).setText("Secret123");
        a.findViewById(R.id.loginButton).performClick();
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Pausing and stopping home puts the app in the background, which starts the idle
        // countdown this test measures.
        Robolectric.buildActivity(HomeActivity.class, home).setup().pause().stop();
        // Exactly Constants.TIME_OUT of idle time: nothing may start yet and the session must
        // still exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.TIME_OUT));
        assertNull(shadowOf(ctx).peekNextStartedActivity());
        assertNotNull(UserPreference.getSessionToken(ctx));
        // One more second crosses the limit: an intent carrying the idle-timeout flag starts, the
        // session token is cleared, but the user data stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent idle = shadowOf(ctx).getNextStartedActivity();
        assertTrue(idle.getBooleanExtra(Constants.KEY_IDLE_TIMEOUT, false));
        assertNull(UserPreference.getSessionToken(ctx));
        assertEquals("anna@example.com", UserPreference.getUserData(ctx).getUsername());
        // Opening the login screen with that intent must show the idle-timeout dialog.
        a = Robolectric.buildActivity(LoginActivity.class, idle).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.idle_timeout), shadowOf(alert).getTitle().toString());
    }

    @Test
    public void peripheralIsClearedOnlyWhileLoginIsResumed() throws Exception {
        // LocalBroadcastManager outlives a test here, with receivers of earlier tests' screens: start afresh.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // The controller is kept so the same activity can be paused later.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent remove = new Intent("removeBelnovelPeripheralBroadcast");
        // Phase one, while resumed: the broadcast must clear the recent peripheral.
        UserData.getInstance().setRecentPeripheral("00:11:22:33:44:55");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(remove);
        // Runs the main looper so the broadcast is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserData.getInstance().getRecentPeripheral());
        UserData.getInstance().setRecentPeripheral("00:11:22:33:44:55");
        // Phase two, after pause: the same broadcast must leave the value untouched.
        c.pause();
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(remove);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", UserData.getInstance().getRecentPeripheral());
    }

    private FragmentActivity container() {
        // Builds the rejection screen with a provider name extra and makes it visible, so views
        // and fragments attach as on a device.
        return Robolectric.buildActivity(ProviderConfirmationRegRejectionActivity.class,
                new Intent(ctx, ProviderConfirmationRegRejectionActivity.class).putExtra(Constants.KEY_PROVIDER_NAME, "Maria Lopez"))
                .setup().visible().get();
    }

    @Test
    public void containerOrientationAndDoubleBack() {
        FragmentActivity a = container();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        // The first press shows the press-again toast and does not finish.
        a.onBackPressed();
        assertEquals(a.getString(R.string.back_press_again_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 2000 ms is long enough that the next press counts as a first press again, as the second
        // toast and the unfinished activity show; a third press right after finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // The qualifier affects only activities built afterwards, so a new container is built to
        // check the landscape request on a wide screen.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, container().getRequestedOrientation());
    }

    @Test
    public void popupTellsItsListenerUntilItsViewIsDestroyed() {
        FragmentActivity a = container();
        BasePopupFragment f = new BasePopupFragment();
        // A one-element array is the counter, because the lambda cannot assign a local variable.
        int[] told = {0};
        f.setDialogFragmentListener(() -> told[0]++);
        a.getSupportFragmentManager().beginTransaction().add(f, "popup").commitNow();
        // While the fragment is attached, dismissing tells the listener once; after it is removed,
        // dismissing must not tell it again.
        f.dismisDialog();
        assertEquals(1, told[0]);
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        f.dismisDialog();
        assertEquals(1, told[0]);
    }

    @Test
    public void updateAvailableLaterAndUpdate() {
        LoginActivity a = login();
        // An empty JSON object is enough to raise the dialog. "Later" must close it and start
        // nothing; "update" must close it and open the store page for this package.
        a.showCustomDialogUpdateAvailable(new JSONObject());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.laterText).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(ctx).peekNextStartedActivity());
        a.showCustomDialogUpdateAvailable(new JSONObject());
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.updateText).performClick();
        assertFalse(d.isShowing());
        Intent store = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
    }
}
