/*
 * Base activity that picks orientation from a tablet flag, shows the login_register layout with
 * its login section hidden, and swaps fragments into fm_container. Back presses go through a flag
 * that a delayed task clears.
 */
package com.selbevan.container

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.iCancerHelp.ichframework.BaseFrameworkActivity
import com.iCancerHelp.ichframework.Utills.FragmentUtils
import com.selbevan.PatientApp.R

open class BaseContainerActivity : BaseFrameworkActivity() {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on window attach; a true IS_TABLET allows both landscape sides, otherwise both
        // portrait sides.
        requestedOrientation = if(resources.getBoolean(R.bool.IS_TABLET)) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_register)
        val loginSection = findViewById<LinearLayout>(R.id.loginsection)
        // GONE also removes the section from layout space.
        loginSection.visibility = View.GONE
    }


    fun addFragment(fm:Fragment){
        FragmentUtils.replaceFragmentWithoutStack2(this, fm, R.id.fm_container)
    }

    private var doubleBackToExitPressedOnce = false

    // A second back press within two seconds is needed to leave the screen.
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        // The first press only sets the flag and shows the toast, without calling super.
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, getString(R.string.back_press_again_msg), Toast.LENGTH_SHORT).show()

        // At 2000 ms the flag clears, so a press at 2.5 seconds counts as a first press again.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }


}
