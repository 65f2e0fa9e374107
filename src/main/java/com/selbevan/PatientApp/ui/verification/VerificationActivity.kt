package com.selbevan.PatientApp.ui.verification

import android.os.Bundle

import com.selbevan.container.BaseContainerActivity

class VerificationActivity : BaseContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment reads the token and user name from this activity's intent.
        addFragment(VerificationFragment.newInstance("", ""))
    }
}
