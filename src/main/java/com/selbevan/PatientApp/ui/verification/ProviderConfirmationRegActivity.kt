/*
 * Opens the provider confirmation question. It takes the provider name from the intent, passes it
 * to ProviderConfirmationRegFragment, and adds that fragment through the container base; a missing
 * extra becomes the text "null".
 */
package com.selbevan.PatientApp.ui.verification

import android.os.Bundle

import com.iCancerHelp.ichframework.Utills.Constants
import com.selbevan.container.BaseContainerActivity

class ProviderConfirmationRegActivity : BaseContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFragment(intent.getStringExtra(Constants.KEY_PROVIDER_NAME).toString())
    }

    private fun loadFragment(providerName: String ) {
        val providerConfirmationRegFragment = ProviderConfirmationRegFragment.newInstance(providerName , "")
        addFragment(providerConfirmationRegFragment)
    }
}
