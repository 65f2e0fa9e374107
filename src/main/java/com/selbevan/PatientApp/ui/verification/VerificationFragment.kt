/*
 * Runs a one-time code verification screen: it reads the user name and token from the host
 * activity's intent, shows a countdown until the code expires and shows how many attempts remain.
 * A completed OTP entry or the verify button sends the code with the token through
 * UserWebService.verifyUser. That callback either hands a success response to LoginResponseHandler
 * or reacts to the server's error message by using up an attempt, expiring the code or showing the
 * message. The resend button asks for a new code and, on success, restores the attempts, restarts
 * the countdown and re-enables verification. Views are bound in onViewCreated before
 * onActivityCreated wires listeners and starts the timer.
 */
package com.selbevan.PatientApp.ui.verification

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.iCancerHelp.ichframework.Utills.Constants
import com.iCancerHelp.ichframework.Utills.CustomTypeFaceSpan
import com.iCancerHelp.ichframework.Utills.CustomizeAlertDialog
import com.iCancerHelp.ichframework.Utills.Utils
import com.iCancerHelp.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment
import com.iCancerHelp.ichframework.network.UserWebService
import com.iCancerHelp.ichframework.network.WebServiceV2
import com.selbevan.PatientApp.R
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler
import com.selbevan.otppinview.OnOtpCompletionListener
import com.selbevan.otppinview.OtpView

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys written by newInstance and read back in onCreate into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [VerificationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VerificationFragment : Fragment(), OnOtpCompletionListener {
    private var param1: String? = null
    private var param2: String? = null

    private var otpView: OtpView? = null
    private lateinit var tvCodeExpirationTime: TextView
    private lateinit var tvNoOfAttempt: TextView
    private lateinit var buttonRegister: TextView
    private lateinit var btnResendCode: TextView
    private lateinit var tvUserName: TextView

    /**
     * Assigned in onActivityCreated and sent with both the verify and resend requests; if the
     * intent has no token extra, toString on the null value stores the text "null".
     */
    private lateinit var token: String
    /**
     * Assigned only by startTimer; codeExpired, restartTimer and onDestroy all cancel it, so they
     * rely on startTimer having run first.
     */
    private lateinit var countDownTimer: CountDownTimer
    /**
     * Countdown length in milliseconds, 900000 being 15 minutes; every start, including a restart
     * after resend, begins again from this full value.
     */
    private var time: Long = 900000
    /**
     * Starts at MAX_ATTEMPTS, drops by one on each wrong-code response, is forced to 0 when the
     * server reports too many attempts and returns to MAX_ATTEMPTS after a successful resend.
     */
    private var attempts: Int = MAX_ATTEMPTS
    private lateinit var loginResponseHandler: LoginResponseHandler

    companion object {
        const val MAX_ATTEMPTS = 3

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment VerificationFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            VerificationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Copies the factory arguments into fields; with no arguments bundle both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeUi(view)
    }

    /**
     * Order matters: setListeners and startTimer use views that initializeUi bound in
     * onViewCreated, and the timer must exist before any response can call codeExpired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListeners()
        startTimer()
        setNoOfAttempts(attempts)

        val userName = activity?.intent?.getStringExtra("key_user_name")
        if (userName?.contains("@") == true) {
            tvUserName.text = setHtmlFormattedString(
                requireContext(),
                getString(R.string.email_verification_text),
                userName
            )
        } else {
            tvUserName.text = setHtmlFormattedString(
                requireContext(),
                getString(R.string.mob_verification_text),
                userName
            )
        }

        token = activity?.intent?.getStringExtra(Constants.TOKEN).toString()

        // Built after the user name is known; verification success later passes the whole response
        // to this handler.
        loginResponseHandler = LoginResponseHandler(requireContext(), false, "", userName)
    }

    private fun initializeUi(view: View) {
        otpView = view.findViewById(R.id.otp_view)
        tvCodeExpirationTime = view.findViewById(R.id.tvCodeExpirationTime)
        tvNoOfAttempt = view.findViewById(R.id.tvNoOfAttempt)
        buttonRegister = view.findViewById(R.id.buttonRegister)
        btnResendCode = view.findViewById(R.id.buttonResendCode)
        tvUserName = view.findViewById(R.id.tvUserName)
    }

    private fun setListeners() {
        otpView!!.setOtpCompletionListener(this)
        buttonRegister.setOnClickListener(btnVerifyCodeListener)
        btnResendCode.setOnClickListener(btnResendClickListener)

    }

    /**
     * The expiry label's text doubles as the expired flag: once codeExpired writes the expired
     * string, a completed entry no longer calls the server.
     */
    override fun onOtpCompleted(otp: String?) {
        if (!otp.isNullOrEmpty()) {
            if (tvCodeExpirationTime.text.toString() != getString(R.string.code_expired)) {
                callVerifyCodeApi(otp.toString())
            }
        }
    }

    /**
     * Ticks once a second and ends by calling codeExpired; each tick replaces the label through
     * setHtmlFormattedString.
     */
    private fun startTimer() {
        countDownTimer = object : CountDownTimer(time, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05";
                // the full 900000 ms shows "15:00".
                val timeText: String = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )
                tvCodeExpirationTime.text =
                    setHtmlFormattedString(
                        requireContext(),
                        getString(R.string.code_expire_time),
                        timeText
                    )
            }

            override fun onFinish() {
                codeExpired()
            }
        }.start()
    }

    /**
     * The old timer is cancelled first, otherwise it would keep ticking and its onFinish would
     * expire the freshly sent code.
     */
    private fun restartTimer() {
        countDownTimer.cancel()
        startTimer()
    }

    private fun setNoOfAttempts(noOfAttempt: Int) {
        // The count is passed twice, once to choose the plural form and once as the format
        // argument.
        tvNoOfAttempt.text = resources.getQuantityString(
            R.plurals.attempt_remaining,
            noOfAttempt,
            noOfAttempt
        )
    }

    /**
     * Responses are ignored when null or when the fragment is no longer added, since getString and
     * requireContext need an attached fragment. Status 1 stops the timer and passes the response
     * to the login handler; status 0 is handled by server message; other values do nothing.
     */
    private fun callVerifyCodeApi(code: String) {
        UserWebService.getInstance(requireContext())
            .verifyUser(true, object :
                WebServiceV2.WebServiceCallback {
                override fun onResponseRecieved(response: JSONObject?) {
                    if (response != null && isAdded) {
                        try {
                            val status: Int = response.getInt(Constants.SUCCESS_KEY)
                            if (status == 1) {
                                countDownTimer.cancel()
                                loginResponseHandler.parseLoginData(response)
                            } else if (status == 0) {
                                when (response.getString(Constants.MESSAGE_KEY)) {
                                    Constants.ERROR_WRONG_CODE -> {
                                        // Example: from 3 the first wrong code leaves 2; the
                                        // server, not this counter, decides when attempts run out,
                                        // which arrives as ERROR_ATTEMPTS_EXCEEDS.
                                        attempts -= 1
                                        setNoOfAttempts(attempts)
                                        showMsg(getString(R.string.error_msg_invalid_verification_code))
                                    }
                                    Constants.ERROR_CODE_EXPIRED -> {
                                        codeExpired()
                                        showMsg(getString(R.string.error_msg_verification_code_expired))
                                    }
                                    Constants.ERROR_ATTEMPTS_EXCEEDS -> {
                                        // Forces the shown count to zero and expires the code,
                                        // which disables the verify button until a resend
                                        // succeeds.
                                        attempts = 0
                                        setNoOfAttempts(attempts)
                                        codeExpired()
                                        showMsg(getString(R.string.error_msg_exceeded_the_max_limit))
                                    }
                                    else -> {
                                        Toast.makeText(
                                            context,
                                            response.getString(Constants.MESSAGE_KEY),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                // Runs after every status 0 branch, clearing the entry so the next
                                // six digits trigger onOtpCompleted again.
                                resetCode()
                            }
                        } catch (e: JSONException) {
                            // A missing or mistyped key is only printed; the screen state stays as
                            // it was.
                            e.printStackTrace()
                        }
                    }
                }
            }, token, code)
    }

    /**
     * Stops the countdown, shows the expired text in red bold and disables verification; that text
     * is the marker onOtpCompleted checks.
     */
    private fun codeExpired() {
        countDownTimer.cancel()
        tvCodeExpirationTime.text = getBoldText(getString(R.string.code_expired))
        setButtonState(false, buttonRegister)
    }

    private fun resetCode() {
        otpView?.setText("")
    }

    /**
     * A disabled button is also dimmed to 30% opacity so the state is visible.
     */
    private fun setButtonState(isEnable: Boolean, button: TextView) {
        if (isEnable)
            button.alpha = 1.0f
        else
            button.alpha = 0.3f
        button.isEnabled = isEnable
    }

    /**
     * On status 1 the reset only happens when the response also carries a message key; status 0
     * shows the server's message as a toast.
     */
    private fun callResendCodeApi() {
        UserWebService.getInstance(requireContext())
            .resendCode(true, object :
                WebServiceV2.WebServiceCallback {
                override fun onResponseRecieved(response: JSONObject?) {
                    if (response != null && isAdded) {
                        try {
                            val status: Int = response.getInt(Constants.SUCCESS_KEY)
                            if (status == 1) {
                                if (response.has(Constants.MESSAGE_KEY)) {
                                    showMsg(getString(R.string.we_have_sent_verification_code))
                                    // A new code gets full attempts and a new 15-minute countdown,
                                    // and re-enables the button codeExpired turned off.
                                    attempts = MAX_ATTEMPTS
                                    setNoOfAttempts(attempts)
                                    restartTimer()
                                    setButtonState(true, buttonRegister)
                                }
                            } else if (status == 0) {
                                Toast.makeText(
                                    context, response.getString(Constants.MESSAGE_KEY),
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }, token)
    }

    private val btnResendClickListener: View.OnClickListener = View.OnClickListener {
        // Clears any old entry before requesting, so a stale code is not sent against the new one.
        otpView?.setText("")
        callResendCodeApi()
    }

    private val btnVerifyCodeListener = View.OnClickListener {
        // Requires exactly six characters; a null or empty entry fails the first test and shows
        // the same message.
        if (otpView?.text.isNullOrEmpty() || otpView?.text.toString().length != 6) {
            showMsg(getString(R.string.error_please_enter_valid_code))
            return@OnClickListener
        }
        callVerifyCodeApi(otpView?.text.toString())
    }

    /**
     * Shows a one-button dialog with an empty title; either button just dismisses it.
     */
    private fun showMsg(message: String) {
        CustomizeAlertDialog(requireContext(), object : CustomizeAlertDialog.OnDialogClickListener {
            override fun onDialogPositiveButtonClick(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
            }

            override fun onDialogNegativeButtonClick(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
            }

        })
            .setTitle("")
            .setSubTitle(message)
            .setPositiveButton(getString(R.string.ok))
            .showDialog()

    }

    /**
     * Covers the whole text with a bold style plus the bold font asset in red; the font is loaded
     * from assets on every call.
     */
    private fun getBoldText(text: String): CharSequence {
        val typeFace =
            Typeface.createFromAsset(activity?.assets, "fonts/Montserrat_Bold.ttf")
        val sText = SpannableString(text)
        sText.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, 0)
        sText.setSpan(
            CustomTypeFaceSpan(
                "",
                typeFace, Utils.getColor(requireContext(), R.color.red)
            ),
            0,
            sText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sText
    }

    /**
     * Builds the label and value joined by one space, both in the verification text colour, with
     * the label in the regular font and the value in bold; despite the name, no HTML is parsed.
     */
    private fun setHtmlFormattedString(ctx: Context, label: String, value: String?): CharSequence {
        val verifiedValue = MedicalSummaryBaseFragment.removeCommaFromLastIndex(value)

        val typeFaceRegular = Typeface.createFromAsset(ctx.assets, "fonts/Montserrat_Regular.ttf")
        val typeFaceBold = Typeface.createFromAsset(ctx.assets, "fonts/Montserrat_Bold.ttf")

        val sLabel = SpannableString(label)
        sLabel.setSpan(
            CustomTypeFaceSpan(
                "",
                typeFaceRegular, Utils.getColor(requireContext(), R.color.verification_details_text_color)
            ),
            0,
            sLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val sValue = SpannableString(verifiedValue)
        sValue.setSpan(
            CustomTypeFaceSpan(
                "",
                typeFaceBold, Utils.getColor(requireContext(), R.color.verification_details_text_color)
            ),
            0,
            sValue.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return TextUtils.concat(sLabel, " ", sValue)
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Cancelling here keeps further ticks from calling requireContext on a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
}
