/*
 * Shows the user-not-found layout; its sign-in button opens LoginActivity and finishes this
 * screen.
 */
package com.selbevan.PatientApp.ui.verification

import android.content.Intent
import android.os.Bundle

import com.iCancerHelp.ichframework.BaseFrameworkActivity
import com.selbevan.PatientApp.R
import com.selbevan.PatientApp.ui.signin.LoginActivity

class UserNotFoundUbcActivity : BaseFrameworkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_not_found)
        findViewById<android.view.View>(R.id.btnSignIn).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing keeps this screen out of the back stack behind the login screen.
            finish()
        }
    }
}
