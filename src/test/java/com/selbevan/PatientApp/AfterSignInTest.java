/*
 * Drives the sign-in screen through Robolectric against the server AppRule starts, whose outcome
 * depends on the username. It checks what follows a successful sign-in: the update prompt, the
 * forced password change, disclaimers, and the modules saved from the reply. Every scenario goes
 * through signIn, which clicks the login button and waits until a dialog or a started activity
 * appears. The helpers then act on the newest dialog or consume the next started activity. Several
 * tests sign in a second time to check that the server and stored preferences remember the first
 * outcome.
 */
package com.selbevan.PatientApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.restcomm.RestcommService;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.PatientApp.ui.verification.DisclaimerActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.otsukapat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterSignInTest {
    /**
     * PW is the password each account first signs in with. NEW is ten characters long, so it
     * passes the length check.
     */
    private static final String PW = "Secret123", NEW = "Newsecret9";
    @Rule
    public AppRule app = new AppRule();
    private final Application ctx = RuntimeEnvironment.getApplication();

    private Activity signIn(String user, String pw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Removes any activity the login screen started during setup, so the wait below sees only
        // what the click causes.
        shadowOf(a).getNextStartedActivity();
        ((EditText) a.findViewById(R.id.userName)).setText(user);
        ((EditText) a.findViewById(R.id.passwordText)).setText(pw);
        // The dialog count before the click; a larger count afterwards means the reply produced a
        // dialog.
        int n = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.loginButton).performClick();
        // The reply is posted from a background thread. The main looper is therefore run until
        // either result appears or AppRule's ten-second limit passes.
        AppRule.await(() -> ShadowDialog.getShownDialogs().size() > n || shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check successive
     * activities. When no activity started, getComponent is called on null and throws.
     */
    private static void assertStarted(Class<?> c, Activity from) {
        assertEquals(c.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertStore(Activity a) {
        // The update button of the current dialog must open this app's store page through a VIEW
        // intent.
        dialog().findViewById(R.id.updateText).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.selbevan.otsukapat", i.getDataString());
    }

    /**
     * Returns the HTML last given to the WebView through loadDataWithBaseURL.
     */
    private static String html(View web) {
        return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void updateRequiredOnlyOffersTheStoreWhileAnAvailableUpdateMayWait() {
        Activity a = signIn("required@example.com", PW);
        Dialog d = dialog();
        assertEquals(a.getString(R.string.update_required), ((TextView) d.findViewById(R.id.message)).getText().toString());
        // For a required update, Later only closes the dialog: no screen starts, and the login
        // screen stays open.
        d.findViewById(R.id.laterText).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The prompt returns on the next sign-in, and its update button opens the store.
        assertStore(signIn("required@example.com", PW));

        a = signIn("available@example.com", PW);
        d = dialog();
        assertEquals(a.getString(R.string.update_available), ((TextView) d.findViewById(R.id.message)).getText().toString());
        // For an available update, Later continues to the intro slides.
        d.findViewById(R.id.laterText).performClick();
        assertFalse(d.isShowing());
        assertStarted(AppIntroductionActivity.class, a);
        assertStore(signIn("available@example.com", PW));
    }

    private static void submit(Dialog d, EditText field, int error) {
        // Errors left from the previous click are cleared first, so a stale message cannot satisfy
        // the assertion.
        for (int id : new int[] {R.id.etCurrentPassword, R.id.etPassword, R.id.etConfirmPassword})
            ((EditText) d.findViewById(id)).setError(null);
        d.findViewById(R.id.loginButton).performClick();
        // String.valueOf turns an absent error into "null". A field without an error therefore
        // fails the comparison instead of throwing.
        assertEquals(d.getContext().getString(error), String.valueOf(field.getError()));
    }

    private static String submitForToast(Dialog d) {
        // The toast comes from the server reply, so the count before the click is compared against
        // until a new toast appears.
        int n = ShadowToast.shownToastCount();
        d.findViewById(R.id.loginButton).performClick();
        AppRule.await(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void expiredPasswordNeedsTheCurrentOneWhileARequiredChangeDoesNot() {
        Activity a = signIn("expired@example.com", PW);
        Dialog d = dialog();
        // An expired password shows the current-password field; the change-required account below
        // hides it.
        assertEquals(View.VISIBLE, d.findViewById(R.id.currentPasswordLayout).getVisibility());
        EditText cur = d.findViewById(R.id.etCurrentPassword), pw = d.findViewById(R.id.etPassword),
                conf = d.findViewById(R.id.etConfirmPassword);
        // Each submit leaves exactly one problem, which checks the validation order: current
        // password, new password, its length, confirmation, mismatch.
        submit(d, cur, R.string.please_enter_current_password);
        cur.setText("Wrong1234");
        submit(d, pw, R.string.enter_password);
        pw.setText("Short1");
        // Six characters are rejected as too short.
        submit(d, pw, R.string.password_length);
        pw.setText(NEW);
        submit(d, conf, R.string.enter_confirm_password);
        conf.setText("Other1234");
        submit(d, conf, R.string.password_mismatch);
        conf.setText(NEW);
        // A wrong current password passes the local checks and is rejected by the server. The
        // dialog stays open and no screen starts.
        assertEquals("Your current password is incorrect.", submitForToast(d));
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        cur.setText(PW);
        assertEquals("Your password has been changed.", submitForToast(d));
        assertFalse(d.isShowing());
        assertStarted(AppIntroductionActivity.class, a);
        // Marks the intro as seen, so later sign-ins in this test go straight to HomeActivity.
        AppSharedPref.setIntroSliderVisiblity(ctx, true);
        // Signing in with NEW succeeds, which shows the server kept the change.
        assertStarted(HomeActivity.class, signIn("expired@example.com", NEW));

        a = signIn("change@example.com", PW);
        d = dialog();
        assertEquals(View.GONE, d.findViewById(R.id.currentPasswordLayout).getVisibility());
        ((EditText) d.findViewById(R.id.etPassword)).setText(NEW);
        ((EditText) d.findViewById(R.id.etConfirmPassword)).setText(NEW);
        assertEquals("Your password has been changed.", submitForToast(d));
        // Home opens directly because the intro flag set above is still stored within this test.
        assertStarted(HomeActivity.class, a);
        assertStarted(HomeActivity.class, signIn("change@example.com", NEW));
    }

    /**
     * Clicks accept and waits until the WebView gets new HTML, meaning the next disclaimer, or
     * until a screen starts after the last one.
     */
    private static Activity accept(Activity da) {
        View web = da.findViewById(R.id.disclaimerText);
        String shown = html(web);
        da.findViewById(R.id.buttonAccept).performClick();
        AppRule.await(() -> !html(web).equals(shown) || shadowOf(da).peekNextStartedActivity() != null);
        return da;
    }

    @Test
    public void exitDisclaimerIsConfirmedInADialogWhileOtherDisclaimersGetTheirScreen() {
        Activity a = signIn("exit@example.com", PW);
        Dialog d = dialog();
        // The exit disclaimer appears in a dialog that has no reject button and whose accept
        // button reads Done.
        assertEquals(View.GONE, d.findViewById(R.id.buttonReject).getVisibility());
        assertTrue(html(d.findViewById(R.id.disclaimerText)).contains("You are leaving"));
        TextView done = d.findViewById(R.id.buttonAccept);
        assertEquals(a.getString(R.string.done), done.getText().toString());
        done.performClick();
        AppRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Done starts DisclaimerActivity with regType EXIT. Building that screen from the intent
        // goes straight on to the intro.
        assertEquals("EXIT", i.getStringExtra("regType"));
        assertStarted(AppIntroductionActivity.class, Robolectric.buildActivity(DisclaimerActivity.class, i).setup().get());
        // Once accepted, the exit disclaimer is skipped on the next sign-in.
        assertStarted(AppIntroductionActivity.class, signIn("exit@example.com", PW));

        Activity da = Robolectric.buildActivity(DisclaimerActivity.class,
                shadowOf(signIn("terms@example.com", PW)).getNextStartedActivity()).setup().get();
        assertTrue(html(da.findViewById(R.id.disclaimerText)).contains("18 or older"));
        // Rejecting finishes the disclaimer screen and returns to login.
        da.findViewById(R.id.buttonReject).performClick();
        assertTrue(da.isFinishing());
        assertStarted(LoginActivity.class, da);

        da = Robolectric.buildActivity(DisclaimerActivity.class,
                shadowOf(signIn("terms@example.com", PW)).getNextStartedActivity()).setup().get();
        assertTrue(html(da.findViewById(R.id.disclaimerText)).contains("18 or older"));
        // The disclaimers come in order: age, terms of service, HIPAA. Each accept loads the next
        // one, and the last accept starts the intro and finishes the screen.
        assertTrue(html(accept(da).findViewById(R.id.disclaimerText)).contains("Terms of service"));
        assertTrue(html(accept(da).findViewById(R.id.disclaimerText)).contains("HIPAA"));
        assertStarted(AppIntroductionActivity.class, accept(da));
        assertTrue(da.isFinishing());
        // Accepted disclaimers are not shown again on the next sign-in.
        assertStarted(AppIntroductionActivity.class, signIn("terms@example.com", PW));
    }

    @Test
    public void modulesUnitAndTimeoutAreTakenFromTheReply() {
        // Zeroed first, so the 900000 checked at the end can only come from the sign-in reply.
        Constants.TIME_OUT = 0;
        assertStarted(AppIntroductionActivity.class, signIn("anna@example.com", PW));
        SharedPreferences p = ctx.getSharedPreferences("app_pref", 0);
        assertNull(shadowOf(ctx).getNextStartedService());
        // Defaults of true make an absent key fail, so these flags must be stored as false. The
        // check for the video account uses false defaults for the same reason.
        assertFalse(p.getBoolean("live_help", true) || p.getBoolean("chat_bot", true) || p.getBoolean("tech_support", true));

        assertStarted(AppIntroductionActivity.class, signIn("video@example.com", PW));
        // The video account's SIP settings are saved as a JSON array string, and RestcommService
        // is started.
        assertEquals("[{\"username\":\"video\",\"domain\":\"sip.example.com\",\"password\":\"sip123\"}]",
                ctx.getSharedPreferences("user_pref", 0).getString("sip_settings", null));
        assertEquals(RestcommService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
        assertTrue(p.getBoolean("live_help", false) && p.getBoolean("chat_bot", false) && p.getBoolean("tech_support", false));
        assertEquals("metric", p.getString("unit_measurement", null));
        // 900000 ms is 15 minutes, the delay ICHApplication waits in the background before signing
        // off.
        assertEquals(900000, Constants.TIME_OUT);
    }
}
