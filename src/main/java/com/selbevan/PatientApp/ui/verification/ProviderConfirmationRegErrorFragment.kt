/*
 * Shows the result screen after provider confirmation fails. Two argument strings choose the mode.
 * An empty rejection string shows the supplied error message and hides the title. Any other value
 * is taken as the rejected provider's name: it is shown bold in the title, followed by a fixed
 * rejection text. Both modes highlight a support phone number, and Continue navigates to the
 * dashboard through a new LoginResponseHandler.
 */
@file:JvmName("ProviderConfirmationRegErrorFragmentKt")

package com.selbevan.PatientApp.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.iCancerHelp.ichframework.Utills.Utils
import com.selbevan.PatientApp.R
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler

/**
 * These keys name the intent extras for the error activity and this fragment's arguments; the
 * confirmation fragment writes its extras under the same two keys.
 */
const val ARG_ERROR_MSG = "ARG_ERROR_MSG"
const val ARG_PARAM_REJECTED = "param2"

class ProviderConfirmationRegErrorFragment : Fragment() {
  private var errorMsg: String? = null
  private var rejection: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      errorMsg = it.getString(ARG_ERROR_MSG)
      rejection = it.getString(ARG_PARAM_REJECTED)

    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_provider_confirmation_reg_error, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews(view)
  }

  private lateinit var btnContinue : TextView
  private lateinit var txtViewErrorMsg : TextView
  private lateinit var txtViewTitleMsg : TextView

  private fun initViews(view: View) {
    btnContinue = view.findViewById(R.id.btnContinue)
    txtViewTitleMsg=view.findViewById(R.id.title)
    txtViewErrorMsg = view.findViewById(R.id.txt_error_msg)

    btnContinue.setOnClickListener(btnContinueListener)
    // A null rejection makes this false, so it falls into the rejection branch. For example, ""
    // selects the error-message mode, while "Dr A" or null shows the title.
    if (rejection.equals("")){
      txtViewTitleMsg.visibility = View.GONE
      setErrorMsg()
    }else {
      txtViewTitleMsg.visibility = View.VISIBLE
      handleRejectionMsg()

    }
  }

  private fun handleRejectionMsg() {
    // The provider name is put into the format string, and then the part of the result that
    // matches the name is set bold at size 18.
    val msg = String.format(resources.getString(R.string.we_re_sorry_we_weren_t_able_to_confirm_clayton_meyer_is_your_provider) , rejection)
    txtViewTitleMsg.text = Utils.setSectionOfTextBoldAndSize(msg, rejection , 18f)
    txtViewErrorMsg.text = Utils.setRegularAndSemiBold(
      requireContext(),
      getString(R.string.rejection_msg),
      "1-800-555-0100"
    )
  }

  private fun setErrorMsg() {
    txtViewErrorMsg.text = Utils.setRegularAndSemiBold(
      requireContext(),
      errorMsg,
      "1-800-555-0199"
    )
  }
  private val btnContinueListener : View.OnClickListener = object : View.OnClickListener{
    override fun onClick(v: View?) {
    // A fresh handler is built on each tap, with no saved password and empty strings.
    LoginResponseHandler(requireContext(), false, "", "").navigateToDashboard()
    }

  }
  companion object {

    @JvmStatic
    fun newInstance(errorMsg: String, rejected : String) =
      ProviderConfirmationRegErrorFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_ERROR_MSG, errorMsg)
          putString(ARG_PARAM_REJECTED, rejected)

        }
      }
  }
}
