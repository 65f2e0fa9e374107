/*
 * Common base activity over AppCompatActivity that adds no behaviour of its own; BaseLoginActivity
 * extends it.
 */
package com.iCancerHelp.ichframework;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFrameworkActivity extends AppCompatActivity {
}
