/*
 * Hosts the disclaimer step of login. It reads the login flag, registration type, disclaimers,
 * password and save-password flag from the launching intent, builds a DisclaimerFragment from the
 * first three, and adds it through the container base. The password and save flag go into a
 * LoginResponseHandler. When the fragment reports through its callback that the user may continue,
 * callDashBoard is forwarded to that handler; the other three callbacks do nothing here.
 */
package com.selbevan.PatientApp.ui.verification

import android.os.Bundle

import com.iCancerHelp.ichframework.login.BaseLoginActivity
import com.iCancerHelp.ichframework.login.DisclaimerFragment
import com.iCancerHelp.ichframework.model.Disclaimers
import com.iCancerHelp.ichframework.model.UserModel
import com.selbevan.PatientApp.ui.helper.LoginResponseHandler
import com.selbevan.container.BaseContainerActivity

import org.json.JSONObject

class DisclaimerActivity : BaseContainerActivity() {
    private lateinit var loginResponseHandler: LoginResponseHandler
    companion object {
        const val KEY_LOGIN_FLAG = "loginFlag"
        const val KEY_REG_TYPE = "regType"
        const val KEY_DISCLAIMERS= "disclaimers"
        const val KEY_PASSWORD= "password"
        const val KEY_IS_PASSWORD_SAVE = "isPwdSave"

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        getIntentValues()

    }

    private fun getIntentValues() {
            if (intent != null){
                val loginFlag = intent.getBooleanExtra(KEY_LOGIN_FLAG, false)
                // The string must name a RegistrationType constant, because valueOf below throws
                // IllegalArgumentException for any other name; a missing extra becomes the text
                // "null" and fails that way.
                val regType = intent.getStringExtra(KEY_REG_TYPE).toString()
                // The cast requires the extra to be present and to be a Disclaimers instance;
                // otherwise it throws.
                val disclaimers = intent.getSerializableExtra(KEY_DISCLAIMERS) as Disclaimers
                val pwd = intent.getStringExtra(KEY_PASSWORD)
                val isPwdSave = intent.getBooleanExtra(KEY_IS_PASSWORD_SAVE, false)

                val mRegType = BaseLoginActivity.RegistrationType.valueOf(regType)
                val disclaimersFragment = DisclaimerFragment()
                    disclaimersFragment.initFragment(null,loginFlag,disclaimers,mRegType)
                    disclaimersFragment.setDisclaimerCallBack(disclaimerCallBack)
                    addFragment(disclaimersFragment)

                    // The handler is assigned in the same call that registers the callback, so it
                    // is set before callDashBoard can reach it. The last argument is passed as an
                    // empty string.
                    loginResponseHandler = LoginResponseHandler(this, isPwdSave, pwd, "")
            }


    }


    /**
     * Only callDashBoard does anything; the other three callbacks are empty.
     */
    private val disclaimerCallBack = object : DisclaimerFragment.DisclaimerCallBack {
        override fun callDashBoard() {
           loginResponseHandler.callDashBoard()
        }

        override fun disclaimerParsing(jsonObject: JSONObject?, data: UserModel?) {

        }

        override fun fbLogin(disclaimers: Disclaimers?) {

        }

        override fun twitterLogin(disclaimers: Disclaimers?) {

        }
    }

}
