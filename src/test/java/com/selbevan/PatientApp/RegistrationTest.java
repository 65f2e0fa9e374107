/*
 * Tests account registration from the sign-in screen: field validation, taken and unknown
 * usernames, phone-number formatting, deep-link prefill, email and phone verification with expiry,
 * resend and attempt limits, and forgot password. Standard output is captured for each test
 * because sent codes are read from printed lines of the form "CODE <user> <six digits>". Helpers
 * find the next started screen by its component, and wait for the latest real alert dialog,
 * dismiss it and return its message. Several tests chain these: open registration, fill and
 * submit, open VerificationActivity from the started intent, then type codes.
 */
package com.selbevan.PatientApp;

import static com.selbevan.PatientApp.AppRule.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.selbevan.PatientApp.ui.signin.*;
import com.selbevan.PatientApp.ui.verification.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.*;
import java.util.regex.*;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * Collects everything printed during one test; a new buffer is made for each test instance.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Saved when the instance is built, before capture() replaces it, so restore() can put it
     * back.
     */
    private final PrintStream sysOut = System.out;

    @Before
    public void capture() {
        // Autoflush makes each println land in the buffer at once, so code() sees it right away.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(sysOut);
    }

    private String code(String user) {
        // Quoting the user makes "+" and "." match literally, e.g. for "+15550100002". The loop
        // keeps the last match, so after a resend the newest code wins; with no match the result
        // is null.
        Matcher m = Pattern.compile("CODE " + Pattern.quote(user) + " (\\d{6})").matcher(out.toString());
        String c = null;
        while (m.find()) c = m.group(1);
        return c;
    }

    private static String wrong(String code) {
        // Any six digits that differ from the real code: "000000", unless the code is "000000", in
        // which case "111111".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static LoginActivity openRegistration() {
        // Returns the same login activity, now hosting the registration fragment.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.createAccountText).performClick();
        AppRule.await(() -> true);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private static void fill(Activity a, String user, String first) {
        // Valid values for every field; only the username and first name vary, then female is
        // picked and register is tapped.
        type(a, R.id.userNameEt, user);
        type(a, R.id.regPassword, "Secret123");
        type(a, R.id.regConfirmPassword, "Secret123");
        type(a, R.id.regFirstName, first);
        type(a, R.id.regLastName, "Park");
        a.findViewById(R.id.female).performClick();
        a.findViewById(R.id.buttonRegister).performClick();
    }

    private static Intent started(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent[] i = {null};
        // The array carries the found intent out of the lambda.
        AppRule.await(() -> (i[0] = started(a)) != null);
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    private static String dialog() {
        AppRule.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it is excluded to avoid matching a
            // loading spinner instead of the result.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog means the next call waits for a new one.
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    private static VerificationActivity verification(Intent i) {
        return Robolectric.buildActivity(VerificationActivity.class, i).setup().get();
    }

    private static String attempts(Activity v, int n) {
        // n is both the plural quantity and the format argument, e.g. the text for 3 attempts.
        return v.getResources().getQuantityString(R.plurals.attempt_remaining, n, n);
    }

    private static Object frag(LoginActivity a) {
        // Null once the screen is back on plain sign-in.
        return a.getSupportFragmentManager().findFragmentById(R.id.fm_container);
    }

    @Test
    public void createAccountThenVerifyWithTheSentCode() {
        LoginActivity a = openRegistration();
        assertEquals(View.GONE, a.loginView.getVisibility());
        assertTrue(frag(a) instanceof RegistrationFragment);
        fill(a, "lena@example.com", "Lena");
        Intent i = next(a, VerificationActivity.class);
        assertEquals("lena@example.com", i.getStringExtra("key_user_name"));
        // The token extra must be present and non-empty.
        assertFalse(i.getStringExtra(Constants.TOKEN).isEmpty());
        assertTrue(a.isFinishing());
        String code = code("lena@example.com");

        VerificationActivity v = verification(i);
        assertEquals(v.getString(R.string.email_verification_text) + " lena@example.com", text(v, R.id.tvUserName));
        assertEquals(attempts(v, 3), text(v, R.id.tvNoOfAttempt));
        // Setting the code text alone submits it; no button is tapped. A wrong code drops the
        // attempts from 3 to 2.
        type(v, R.id.otp_view, wrong(code));
        assertEquals(v.getString(R.string.error_msg_invalid_verification_code), dialog());
        assertEquals(attempts(v, 2), text(v, R.id.tvNoOfAttempt));
        type(v, R.id.otp_view, code);
        next(v, ProviderConfirmationRegActivity.class);
    }

    @Test
    public void takenUsernameIsToldAndUnknownPersonGoesToUserNotFound() {
        LoginActivity a = openRegistration();
        // An already registered username gets a toast from the reply; a new person who is not
        // known goes to UserNotFoundUbcActivity, whose sign-in button leads back to LoginActivity.
        fill(a, "anna@example.com", "Lena");
        AppRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This username is already registered.", ShadowToast.getTextOfLatestToast());

        fill(a, "max@example.com", "Max");
        Intent i = next(a, UserNotFoundUbcActivity.class);
        assertTrue(a.isFinishing());
        UserNotFoundUbcActivity u = Robolectric.buildActivity(UserNotFoundUbcActivity.class, i).setup().get();
        u.findViewById(R.id.btnSignIn).performClick();
        next(u, LoginActivity.class);
    }

    @Test
    public void validationRefusesEachFieldInOrderAndSendsNothing() {
        LoginActivity a = openRegistration();
        // Each row is a field, the error expected on it, and the value then typed into it. Each
        // value passes that check but fails the next one: "lena@" is not empty but not valid,
        // "Secret1" is too short, "Secret13" does not match "Secret12". The checks must therefore
        // run in this order.
        Object[][] chain = {{R.id.userNameEt, R.string.enterEmailId, "lena@"},
                {R.id.userNameEt, R.string.enter_valid_email, "lena@example.com"},
                {R.id.regPassword, R.string.enter_password, "Secret1"},
                {R.id.regPassword, R.string.password_length, "Secret12"},
                {R.id.regConfirmPassword, R.string.enter_confirm_password, "Secret13"},
                {R.id.regConfirmPassword, R.string.password_mismatch, "Secret12"},
                {R.id.regFirstName, R.string.enter_first_name, "Lena"},
                {R.id.regLastName, R.string.enter_last_name, "Park"}};
        for (Object[] c : chain) {
            a.findViewById(R.id.buttonRegister).performClick();
            assertEquals(a.getString((int) c[1]), error(a, (int) c[0]));
            type(a, (int) c[0], (String) c[2]);
        }
        a.findViewById(R.id.buttonRegister).performClick();
        // With every text field valid, only the missing gender is left; it is reported by toast,
        // and no dialog, started screen or printed code may follow.
        assertEquals(a.getString(R.string.please_select_gender), ShadowToast.getTextOfLatestToast());
        AppRule.await(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started(a));
        assertNull(code("lena@example.com"));
    }

    @Test
    public void phoneNumberIsSentWithThePlusOnePrefix() {
        LoginActivity a = openRegistration();
        // A formatted ten-digit phone number is sent as "+1" plus its digits: "(555) 010-0002"
        // becomes "+15550100002", and the screen shows the mobile text.
        fill(a, "(555) 010-0002", "Lena");
        Intent i = next(a, VerificationActivity.class);
        assertEquals("+15550100002", i.getStringExtra("key_user_name"));
        VerificationActivity v = verification(i);
        assertEquals(v.getString(R.string.mob_verification_text) + " +15550100002", text(v, R.id.tvUserName));
        type(v, R.id.otp_view, code("+15550100002"));
        next(v, ProviderConfirmationRegActivity.class);
    }

    @Test
    public void deepLinkOpensPrefilledRegistrationAndSignInLinkReturns() {
        RegistationModel m = new RegistationModel();
        m.setFirstName("Lena");
        m.setLastName("Park");
        // The deep-link flag plus a registration model with names opens registration directly,
        // with first and last name filled and locked while the username stays editable.
        Intent i = new Intent().putExtra(Constants.KEY_DEEPLINK, true).putExtra("userData", m);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        assertEquals(View.GONE, a.loginView.getVisibility());
        assertEquals("Lena", text(a, R.id.regFirstName));
        assertFalse(a.findViewById(R.id.regFirstName).isEnabled());
        assertFalse(a.findViewById(R.id.regLastName).isEnabled());
        assertTrue(a.findViewById(R.id.userNameEt).isEnabled());

        // The sign-in link shows the login view again and removes the fragment.
        a.findViewById(R.id.tv_signIn).performClick();
        AppRule.await(() -> true);
        assertEquals(View.VISIBLE, a.loginView.getVisibility());
        assertNull(frag(a));
    }

    @Test
    public void expiredCodeResendAndAttemptsExceeded() {
        LoginActivity a = openRegistration();
        fill(a, "lena@example.com", "Lena");
        VerificationActivity v = verification(next(a, VerificationActivity.class));
        View verify = v.findViewById(R.id.buttonRegister);
        // Moves the server clock 16 minutes ahead, past the code's lifetime as the expiry dialog
        // shows; the right code is then refused and verify is disabled.
        app.server.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(16));
        type(v, R.id.otp_view, code("lena@example.com"));
        assertEquals(v.getString(R.string.error_msg_verification_code_expired), dialog());
        assertEquals(v.getString(R.string.code_expired), text(v, R.id.tvCodeExpirationTime));
        assertFalse(verify.isEnabled());

        // Resend re-enables verify, resets attempts to 3 and replaces the expired label.
        v.findViewById(R.id.buttonResendCode).performClick();
        assertEquals(v.getString(R.string.we_have_sent_verification_code), dialog());
        assertTrue(verify.isEnabled());
        assertEquals(attempts(v, 3), text(v, R.id.tvNoOfAttempt));
        assertNotEquals(v.getString(R.string.code_expired), text(v, R.id.tvCodeExpirationTime));

        // Read after the resend, so it differs from the newest code.
        String bad = wrong(code("lena@example.com"));
        // Three wrong codes leave 2, 1 and 0 attempts; the last shows the max-limit message
        // instead of the invalid one and disables verify.
        for (int n = 2; n >= 0; n--) {
            type(v, R.id.otp_view, bad);
            assertEquals(v.getString(n > 0 ? R.string.error_msg_invalid_verification_code
                    : R.string.error_msg_exceeded_the_max_limit), dialog());
            assertEquals(attempts(v, n), text(v, R.id.tvNoOfAttempt));
        }
        assertFalse(verify.isEnabled());
    }

    @Test
    public void forgotPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.forgotPassText).performClick();
        AppRule.await(() -> true);
        assertEquals(View.GONE, a.loginView.getVisibility());
        assertTrue(frag(a) instanceof ForgotPasswordFragment);
        View submit = a.findViewById(R.id.buttonSubmit);
        submit.performClick();
        // Empty, then malformed, then known and unknown addresses; the last two get server replies
        // in dialogs.
        assertEquals(a.getString(R.string.enter_email_msg), error(a, R.id.forgotEmail));
        type(a, R.id.forgotEmail, "anna@");
        submit.performClick();
        assertEquals(a.getString(R.string.enter_valid_email), error(a, R.id.forgotEmail));
        type(a, R.id.forgotEmail, "anna@example.com");
        submit.performClick();
        assertEquals("A link to reset your password has been sent to anna@example.com.", dialog());
        type(a, R.id.forgotEmail, "nobody@example.com");
        submit.performClick();
        assertEquals("No account uses this email address.", dialog());

        // Back closes the fragment and shows the login view again.
        a.onBackPressed();
        AppRule.await(() -> true);
        assertEquals(View.VISIBLE, a.loginView.getVisibility());
        assertNull(frag(a));
    }
}
