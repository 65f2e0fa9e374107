/*
 * Tests the sign-in form: email sign-in through the intro slides to home, phone sign-in and a
 * refused password, local field checks, no network and no server reply, showing, hiding and saving
 * the password, and the footer's status icon and privacy link. signIn() counts toasts before
 * tapping and waits until the screen finishes or a new toast appears, then returns the started
 * intent or null. Each test calls start() for a login screen whose permission intent is already
 * consumed, so the started-activity queue holds only what sign-in starts.
 */
package com.selbevan.PatientApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.setting.ui.ResourceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppRule app = new AppRule();
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static LoginActivity start() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(a).getNextStartedActivity(); // the location permission request
        return a;
    }

    private static EditText field(LoginActivity a, int id) {
        return a.findViewById(id);
    }

    /** Types and taps Login; returns the screen started, or null when a toast came instead. */
    private static Intent signIn(LoginActivity a, String user, String password) {
        field(a, R.id.userName).setText(user);
        field(a, R.id.passwordText).setText(password);
        // Counted before the tap, so only toasts raised by this attempt end the wait.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.loginButton).performClick();
        AppRule.await(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void emailSignInShowsTheSlidesOnceThenHome() {
        // The first sign-in goes to the intro slides and stores the user's first name.
        Intent intro = signIn(start(), "anna@example.com", "Secret123");
        assertEquals(AppIntroductionActivity.class.getName(), name(intro));
        assertEquals("Anna", UserPreference.getUserData(ctx).getFirstName());
        AppIntroductionActivity slides = Robolectric.buildActivity(AppIntroductionActivity.class, intro).setup().get();
        ImageView slide = slides.findViewById(R.id.ivSlide);
        // Slides must appear in customSliders order, each next tap moving on one; after the last,
        // home starts and the slider flag is set, so a second sign-in goes straight home.
        for (int id : ResourceManager.customSliders) {
            assertEquals(id, shadowOf(slide.getDrawable()).getCreatedFromResId());
            slides.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(HomeActivity.class.getName(), name(shadowOf(slides).getNextStartedActivity()));
        assertTrue(AppSharedPref.getIntroSliderVisiblity(ctx));
        assertEquals(HomeActivity.class.getName(), name(signIn(start(), "anna@example.com", "Secret123")));
    }

    @Test
    public void phoneSignInAndServerRefusal() {
        LoginActivity a = start();
        // A wrong password starts nothing and shows the server's toast.
        assertNull(signIn(a, "anna@example.com", "Wrong1234"));
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        // Ten digits sign in to the same account as its email user name, as the stored user name
        // shows.
        assertEquals(AppIntroductionActivity.class.getName(), name(signIn(a, "5550100001", "Secret123")));
        assertEquals("anna@example.com", UserPreference.getUserData(ctx).getUsername());
    }

    @Test
    public void fieldChecksSendNothing() throws Exception {
        LoginActivity a = start();
        a.findViewById(R.id.loginButton).performClick();
        // Checks run in order, user name then password, and stop at the first failure;
        // "anna@example", with no dot in the domain, is rejected as invalid.
        assertEquals(a.getString(R.string.enter_email_msg), field(a, R.id.userName).getError().toString());
        field(a, R.id.userName).setText("anna@example");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals(a.getString(R.string.invalid_username_msg), field(a, R.id.userName).getError().toString());
        field(a, R.id.userName).setText("anna@example.com");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals(a.getString(R.string.enter_password), field(a, R.id.passwordText).getError().toString());
        Thread.sleep(300);
        AppRule.await(() -> true);
        // No toast and no started screen, so no request was sent.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noNetworkAndNoReply() {
        LoginActivity a = start();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so it can be restored after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the toast appears and nothing starts.
        assertNull(signIn(a, "anna@example.com", "Secret123"));
        assertEquals(a.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the error-retrieving toast appears
        // instead.
        app.server.stop();
        assertNull(signIn(a, "anna@example.com", "Secret123"));
        assertEquals(a.getString(R.string.error_retrieving_data_try_again_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showHideAndSavePassword() {
        LoginActivity a = start();
        TextView show = a.findViewById(R.id.showPassword);
        show.performClick();
        // A null transformation shows the password as plain text; the label switches to hide, and
        // back to show on a second tap.
        assertNull(field(a, R.id.passwordText).getTransformationMethod());
        assertEquals(a.getString(R.string.hide), show.getText().toString());
        show.performClick();
        assertTrue(field(a, R.id.passwordText).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(a.getString(R.string.show), show.getText().toString());

        // Saving is checked before signing in, so the next login screen comes back checked with
        // both fields filled.
        a.findViewById(R.id.checkBoxSavePassword).performClick();
        signIn(a, "anna@example.com", "Secret123");
        a = start();
        CheckBox save = a.findViewById(R.id.checkBoxSavePassword);
        assertTrue(save.isChecked());
        assertEquals("anna@example.com", field(a, R.id.userName).getText().toString());
        assertEquals("Secret123", field(a, R.id.passwordText).getText().toString());
        // Unchecking clears the stored password at once, so the screen after it is unchecked with
        // an empty password.
        save.performClick();
        assertNull(UserPreference.getUserData(ctx).getPassword());
        a = start();
        assertFalse(((CheckBox) a.findViewById(R.id.checkBoxSavePassword)).isChecked());
        assertEquals("", field(a, R.id.passwordText).getText().toString());
    }

    @Test
    public void statusIndicatorAndPrivacyLink() {
        LoginActivity a = start();
        ImageView status = a.findViewById(R.id.otsukaFooter).findViewById(R.id.appStatusIv);
        // The tint is set after the screen opens, so the test waits for it before checking for
        // green with SRC_ATOP.
        AppRule.await(() -> status.getColorFilter() != null);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), status.getColorFilter());
        a.findViewById(R.id.otsukaFooter).findViewById(R.id.appStatusLayout).performClick();
        assertEquals("All services are running.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvPrivacyPolicy).performClick();
        // The privacy link opens a view intent for the URL from resources.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), link.getDataString());
    }
}
