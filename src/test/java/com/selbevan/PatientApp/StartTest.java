/*
 * Runs under Robolectric and checks that the app is configured for its production build: the app
 * flag, the three slider images in order, the environment name and a secure socket URL. It then
 * starts LoginActivity and checks that the footer shows the version and that the approval code is
 * on screen.
 */
package com.selbevan.PatientApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.otsukapat.R;
import com.selbevan.setting.ui.ResourceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit applies this rule around every test in this class, so the rule's work takes effect
     * before the first assertion.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void startSetsUpTheAppAndShowsTheLoginFooter() {
        assertTrue(AppSharedPref.isOtsukaApp(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(R.drawable.custom_slider_01, R.drawable.custom_slider_02, R.drawable.custom_slider_03),
                ResourceManager.customSliders);
        assertEquals("production", Constants.ENVIRONMENT);
        assertTrue(Constants.URL_SOCKET.startsWith("https://"));

        // setup() takes the activity through create, start and resume, so its layout is inflated
        // before any views are looked up.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The version text is searched only inside the footer view, so a versionText view
        // elsewhere in the layout is not matched.
        TextView version = activity.findViewById(R.id.otsukaFooter).findViewById(R.id.versionText);
        // The expected text is "v1.3" followed directly by the str_env string, with nothing
        // between them.
        assertEquals("v1.3" + activity.getString(R.string.str_env), version.getText().toString());
        TextView approval = activity.findViewById(R.id.tvApprovalCode);
        assertEquals(com.selbevan.utils.Utils.APPROVAL_CODE, approval.getText().toString());
    }
}
