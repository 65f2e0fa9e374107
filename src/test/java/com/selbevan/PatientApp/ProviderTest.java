/*
 * Tests the question "Is <provider> your provider?" that follows an email sign-in. answer() signs
 * in a given account, checks that the confirmation screen names the expected provider, taps yes or
 * no, and checks that the show-provider-confirmation flag is cleared whichever answer was given.
 * open() checks each intent's target before building that screen, so a chain of open and tap calls
 * checks the whole route: yes with a found provider goes to the intro slides; yes for the other
 * accounts shows an error screen whose continue leads to the slides or to a disclaimer; no shows
 * the rejection naming the provider.
 */
package com.selbevan.PatientApp;

import static com.selbevan.PatientApp.AppRule.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.PatientApp.ui.verification.DisclaimerActivity;
import com.selbevan.PatientApp.ui.verification.ProviderConfirmationRegActivity;
import com.selbevan.PatientApp.ui.verification.ProviderConfirmationRegErrorActivity;
import com.selbevan.PatientApp.ui.verification.ProviderConfirmationRegRejectionActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    @Rule
    public AppRule app = new AppRule();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target first makes a wrong route fail with both class names instead of
        // building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the screen its activity goes to when it closes. */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Reads started activities only once the tapped screen is finishing, so the screen it
        // moves to has been started.
        AppRule.await(a::isFinishing);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Signs in and answers "Is provider your provider?"; returns the next screen. */
    private static Intent answer(String user, String provider, int button) {
        // Each call builds a fresh login screen; the password is fixed, so the account alone
        // chooses the outcome.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.passwordText)).setText("Secret123");
        Activity confirm = open(ProviderConfirmationRegActivity.class, tap(login, R.id.loginButton));
        assertEquals("Is " + provider + " your provider?", text(confirm, R.id.msg));
        Intent next = tap(confirm, button);
        // The flag must be false after either answer.
        assertFalse(UserPreference.getUserData(RuntimeEnvironment.getApplication()).getShowProviderConfirmation());
        return next;
    }

    private static String rejection(Activity a, String provider) {
        // The rejection title resource formatted with the given provider name.
        return a.getString(R.string.we_re_sorry_we_weren_t_able_to_confirm_clayton_meyer_is_your_provider, provider);
    }

    @Test
    public void yesWithFoundProviderAndTermsGoesHome() {
        open(AppIntroductionActivity.class, answer("found@example.com", "Maria Lopez", R.id.btnYes));
    }

    @Test
    public void yesWithoutTermsOrProviderShowsTheErrorThenContinues() {
        // Each row holds the account, the provider named on screen, and the error message expected
        // after answering yes; the screen appends a number after a space.
        Object[][] cases = {{"notos@example.com", "John Reed", R.string.error_msg4},
                {"notfound@example.com", "Omar Haddad", R.string.error_msg3}};
        for (Object[] c : cases) {
            Activity error = open(ProviderConfirmationRegErrorActivity.class, answer((String) c[0], (String) c[1], R.id.btnYes));
            assertEquals(error.getString((int) c[2]) + " 1-800-555-0199", text(error, R.id.txt_error_msg));
            open(AppIntroductionActivity.class, tap(error, R.id.btnContinue));
            // The flag stays cleared after continuing past the error screen.
            assertFalse(UserPreference.getUserData(error).getShowProviderConfirmation());
        }
    }

    @Test
    public void exitDisclaimerAfterTheErrorScreenOpensTheDisclaimers() {
        Activity error = open(ProviderConfirmationRegErrorActivity.class, answer("leaving@example.com", "Omar Haddad", R.id.btnYes));
        // Not tap(): this screen does not finish on continue; it shows a dialog first, and only
        // accepting that starts the next screen.
        error.findViewById(R.id.btnContinue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        AppRule.await(() -> shadowOf(error).peekNextStartedActivity() != null);
        // The disclaimer is opened for exit, marked by the "EXIT" regType extra.
        assertEquals("EXIT", open(DisclaimerActivity.class, shadowOf(error).getNextStartedActivity()).getIntent().getStringExtra("regType"));
    }

    @Test
    public void noShowsTheRejectionNamingTheProvider() {
        Activity error = open(ProviderConfirmationRegErrorActivity.class, answer("found@example.com", "Maria Lopez", R.id.btnNo));
        assertEquals(rejection(error, "Maria Lopez"), text(error, R.id.title));
        assertEquals(error.getString(R.string.rejection_msg) + " 1-800-555-0100", text(error, R.id.txt_error_msg));
        open(AppIntroductionActivity.class, tap(error, R.id.btnContinue));

        // Built directly with a different provider extra, to show that the rejection screen
        // formats its title from the intent and not from the sign-in.
        Intent intent = new Intent(error, ProviderConfirmationRegRejectionActivity.class)
                .putExtra(Constants.KEY_PROVIDER_NAME, "John Reed");
        Activity screen = open(ProviderConfirmationRegRejectionActivity.class, intent);
        assertEquals(rejection(screen, "John Reed"), text(screen, R.id.title));
    }
}
