package com.selbevan.PatientApp.ui.verification

/** The rejection screen is ProviderConfirmationRegErrorFragment's rejection branch. */
object ProviderConfirmationRegRejectionFragment {
    @JvmStatic
    fun newInstance(providerName: String, errorMsg: String) =
        ProviderConfirmationRegErrorFragment.newInstance(errorMsg, providerName)
}
