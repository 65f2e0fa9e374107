@file:JvmName("ProviderConfirmationRegErrorFragmentKt")

package com.selbevan.PatientApp.ui.verification

/**
 * These names serve both as Intent extra keys for the error activity and as argument keys for its
 * fragment, so both sides must use the same constants.
 */
const val ARG_ERROR_MSG = "ARG_ERROR_MSG"
const val ARG_PARAM_REJECTED = "param2"
