package com.selbevan.PatientApp;

import android.os.Bundle;
import android.widget.TextView;

import com.iCancerHelp.ichframework.BaseFrameworkActivity;
import com.iCancerHelp.ichframework.db.UserPreference;

/** The home screen, in its plainest form: it greets the signed-in user. */
public class HomeActivity extends BaseFrameworkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView welcome = new TextView(this);
        welcome.setText(getString(R.string.welcome_user, UserPreference.getUserData(this).getFirstName()));
        setContentView(welcome);
    }
}
