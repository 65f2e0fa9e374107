/*
 * Opens the failure screen. The error message and the rejected provider name come from extras
 * stored under keys defined next to the error fragment. A missing extra becomes the text "null",
 * which is non-empty, so the fragment treats it as a rejection.
 */
package com.selbevan.PatientApp.ui.verification

import android.os.Bundle

import com.selbevan.container.BaseContainerActivity

class ProviderConfirmationRegErrorActivity : BaseContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFragment(intent.getStringExtra(ARG_ERROR_MSG).toString(), intent.getStringExtra(
            ARG_PARAM_REJECTED).toString())
    }

    private fun loadFragment(error_msg: String , rejected : String) {
        val providerConfirmationRegErrorFragment = ProviderConfirmationRegErrorFragment.newInstance(error_msg, rejected)
        addFragment(providerConfirmationRegErrorFragment)
    }
}
