/*
 * Reads the provider name extra, where a missing value becomes the text "null". It passes the
 * name, with an empty second argument, to ProviderConfirmationRegRejectionFragment.newInstance and
 * adds the result through the container base's addFragment.
 */
package com.selbevan.PatientApp.ui.verification

import android.os.Bundle

import com.iCancerHelp.ichframework.Utills.Constants
import com.selbevan.container.BaseContainerActivity

class ProviderConfirmationRegRejectionActivity : BaseContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFragment(intent.getStringExtra(Constants.KEY_PROVIDER_NAME).toString())
    }

    private fun loadFragment(providerName: String ) {
        val providerConfirmationRegRejectionFragment = ProviderConfirmationRegRejectionFragment.newInstance(providerName , "")
        addFragment(providerConfirmationRegRejectionFragment)
    }
}
