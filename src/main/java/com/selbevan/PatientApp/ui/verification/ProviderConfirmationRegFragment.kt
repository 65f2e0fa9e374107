/*
 * Asks the user to confirm their provider and acts on the answer. "No" stores the confirmation as
 * shown and opens the error activity in rejection mode. "Yes" calls the verifyProvider web
 * service. On status 1, the "message" object is parsed into ProviderVerificationResponseModel. A
 * missing provider or missing provider terms sends the user to the error activity with a message.
 * A valid response clears the confirmation flag on the returned user and navigates to the
 * dashboard. A status 0 response only shows a toast and keeps this screen open.
 */
package com.selbevan.PatientApp.ui.verification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iCancerHelp.ichframework.Utills.Constants
import com.iCancerHelp.ichframework.Utills.LogUtils
import com.iCancerHelp.ichframework.Utills.Utils
import com.iCancerHelp.ichframework.db.UserPreference
import com.iCancerHelp.ichframework.network.UserWebService
import com.iCancerHelp.ichframework.network.WebServiceV2
import com.selbevan.PatientApp.R
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler
import com.selbevan.PatientApp.ui.verification.model.ProviderVerificationResponseModel

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

private const val ARG_PROVIDER_NAME = "param1"
private const val ARG_PARAM2 = "param2"

class ProviderConfirmationRegFragment : Fragment() {
    private var providerName: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            providerName = it.getString(ARG_PROVIDER_NAME)
            param2 = it.getString(ARG_PARAM2)

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_provider_confirmation_reg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private lateinit var txtMsg: TextView
    private lateinit var btnYes: TextView
    private lateinit var btnNo: TextView

    private fun initViews(view: View) {

        btnYes = view.findViewById(R.id.btnYes)
        btnNo = view.findViewById(R.id.btnNo)
        txtMsg = view.findViewById(R.id.msg)

        btnYes.setOnClickListener(btnYesListener)
        btnNo.setOnClickListener(btnNoListener)
        setMsg()
    }

    private fun setMsg() {
        // If providerName is null, String.format inserts "null".
        val msg = String.format(resources.getString(R.string.is_clayton_meyer_your_provider), providerName)
        // Only the part of the message that matches the provider name is set bold at size 22.
        txtMsg.text = Utils.setSectionOfTextBoldAndSize(msg, providerName, 22f)

    }

    private val btnYesListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            postConfiramation()
            LogUtils.LOGD("TEST_REG", "Yes clicked confirmation is done.")
        }
    }
    private val btnNoListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            LogUtils.LOGD("TEST_REG", "No clicked confirmation is fail.")
            showErrorMsg(true)
        }
    }

    private fun postConfiramation() {
        callVerifyProviderApi()
    }

    private fun callVerifyProviderApi() {
        // The shared service instance is destroyed and then obtained again before each
        // verifyProvider call.
        UserWebService.destroy()
        UserWebService.getInstance(requireContext())
            .verifyProvider(true, object : WebServiceV2.WebServiceCallback {
                override fun onResponseRecieved(response: JSONObject?) {
                    // A null response is ignored, so nothing on screen changes.
                    response?.run {
                        try {
                            // A missing success key throws JSONException, which is caught below. A
                            // status other than 1 or 0 matches no branch and does nothing.
                            val status: Int = getInt(Constants.SUCCESS_KEY)
                            when (status) {

                                1 -> {
                                    LogUtils.LOGD("TEST_USER", "Response received ")
                                    parseResponse(response)
                                }

                                // The server's message is shown as a toast and the screen stays
                                // open, so the user can tap Yes again.
                                0 -> {
                                    Toast.makeText(
                                        context,
                                        response.getString(Constants.MESSAGE_KEY),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            LogUtils.LOGE("TEST_USER", "Response received " + e.localizedMessage)

                        }

                    }
                }
            }, context)
    }

    private fun parseResponse(jsonObject: JSONObject) {
        try {
            // On success the payload is a nested object under "message", not a string.
            val messageObj = jsonObject.getJSONObject("message")
            val listType: Type = object : TypeToken<ProviderVerificationResponseModel>() {}.type
            // A Gson syntax error is caught by the general Exception handler. A null result is
            // skipped, so the screen stays open.
            val resp: ProviderVerificationResponseModel? = Gson().fromJson(messageObj.toString(), listType)
            if (resp != null) {
                LogUtils.LOGD("TEST_USER", "Proceeding with code ")
                proceedWithCode(resp)

            }
        } catch (e: JSONException) {
            LogUtils.LOGE("TEST_USER", "error in parsing " + e.localizedMessage)

        } catch (e: Exception) {
            LogUtils.LOGE("TEST_USER", "error in parsing " + e.localizedMessage)

        }

    }

    private fun proceedWithCode(resp: ProviderVerificationResponseModel) {

        // Checks run in order, so a response with neither provider nor terms shows error_msg3
        // only.
        if (!resp.isProviderFound) {
            val errorMsg = getString(
                R.string.error_msg3
            )
            showErrorMsg(errorMsg)
            return
        }
        if (!resp.isProviderTOS) {
            val errorMsg = getString(
                R.string.error_msg4
            )
            showErrorMsg(errorMsg)
            return
        }
        saveResponse(resp)

    }

    private fun saveResponse(resp: ProviderVerificationResponseModel) {
        val loginResponseHandler = LoginResponseHandler(requireContext(), false, "", "")
        val userData = resp.output
        // If output is null there is no navigation, but the activity is still finished.
        userData?.run {
            // The flag is cleared on the returned user before it is passed to navigateToDashboard.
            this.showProviderConfirmation = false
            loginResponseHandler.navigateToDashboard(this)
        }
        activity?.finish()
    }

    /**
     * The stored user is marked as already confirmed before leaving. The provider name is sent as
     * the rejected value with an empty error message, which makes the error fragment use rejection
     * mode. A null name reaches the error activity as "null", which still selects rejection mode.
     */
    private fun showErrorMsg(rejected: Boolean) {
        val userData = UserPreference.getUserData(requireContext())
        userData.showProviderConfirmation = false
        UserPreference.setUserData(requireContext(), userData)
        val intent = Intent(requireContext(), ProviderConfirmationRegErrorActivity::class.java).apply {
            putExtra(ARG_PARAM_REJECTED, providerName)
            putExtra(ARG_ERROR_MSG , "")
        }
        startActivity(intent)

        // Finishing the host means the back button does not return to the question.
        activity?.finish()
    }
    /**
     * This overload sends the message with an empty rejected value, which selects the error
     * fragment's message-only mode; the stored flag is cleared first, as in the other overload.
     */
    private fun showErrorMsg(errorMsg: String) {
        val userData = UserPreference.getUserData(requireContext())
        userData.showProviderConfirmation = false
        UserPreference.setUserData(requireContext(), userData)
        val intent = Intent(requireContext(), ProviderConfirmationRegErrorActivity::class.java).apply {
            putExtra(ARG_ERROR_MSG , errorMsg)
            putExtra(ARG_PARAM_REJECTED , "")
        }
            startActivity(intent)

        activity?.finish()


    }

    companion object {
        /**
         * Both values are stored as string arguments that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(providerName: String, param2: String) =
            ProviderConfirmationRegFragment().apply {
                // param2 is stored but only kept in a field.
                arguments = Bundle().apply {
                    putString(ARG_PARAM2, param2)
                    putString(ARG_PROVIDER_NAME, providerName)

                }
            }
    }
}
