/*
 * Sets up app-wide state when the process starts. onCreate saves the application context in a
 * static field, marks the app type, fills the shared slider image list, and copies build-time
 * endpoints and flags into the framework's static Constants. It then fixes the environment name
 * and starts image loading, analytics and dependency setup. Order matters: setAppPreferences reads
 * the static context, so that field must be assigned first.
 */
package com.elbeLia.PatientApp;

import android.app.PendingIntent;
import android.content.Context;

import com.elbeLia.ICHPatientApp.BuildConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.TabletConstants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.otsukapat.R;
import com.selbevan.setting.ui.ResourceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IchApp extends ICHApplication
{
  private static final Map<String, PendingIntent> alarms = new HashMap<>();
  static final String ORGANIZATION_ID = "";
  static final String USER_ACCESS_TOKEN = "";
  static final String USER_ID = "user@mail.example";
  private static final String CHF_APP = "chf";
  private static final String CLINICAL_TRIAL_APP = "clinicaltrials";
  private static final String COPD_APP = "copd";
  private static final String DEBUG = "debug";
  private static final String DEV = "dev";
  private static final String HOMEHEALTH_CANADA_APP = "homehealthCanadaApp";
  private static final String HOME_HEALTH_APP = "homehealth";
  private static final String ICH_APP = "ich";
  private final String OTSUKA_APP = "otsukaPatient";
  private final String PATIENT_CONNECT_APP = "patientConnect";
  private final String PATIENT_SAFEPASS_APP = "safepass";
  private static Context context;

  public void onCreate()
  {
    super.onCreate();
    // Must come before setAppPreferences, which passes this static context to AppSharedPref; run
    // later, it would pass null on first start.
    context = getApplicationContext();
    TabletConstants.CURRENT_APP_TYPE = TabletConstants.AppType.MOBILE_ICH_APP;
    setAppPreferences();
    // Constants fields are static and shared, so framework code that runs after this point,
    // including setupDependency, sees these build values.
    Constants.BASE_URL = BuildConfig.BASE_URL;
    Constants.URL_SOCKET = BuildConfig.SOCKET_URL;
    Constants.SAFE_PASS_LOC_URL = BuildConfig.SAFEPASS_LOC_URL;
    Constants.isLogsAllowed = BuildConfig.LOG;
    Constants.isProduction = BuildConfig.IS_PRODUCTION;
    // Writes "production" into Constants.ENVIRONMENT whatever the build flags say.
    setEnvironment();
    configZendesk();
    // The inherited imageLoader field holds the library's singleton, initialized here with the
    // default configuration for this context.
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    setupDependency();
  }

  public void setAppPreferences()
  {
    // The IS_TABLET resource value picks which drawable set fills the slider list.
    boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
    // Replacing the list, rather than appending to it, means a repeat call leaves exactly three
    // slides, not six.
    ResourceManager.customSliders = new ArrayList<>();
    if (!isTablet)
    {
      ResourceManager.customSliders.add(R.drawable.custom_slider_01);
      ResourceManager.customSliders.add(R.drawable.custom_slider_02);
      ResourceManager.customSliders.add(R.drawable.custom_slider_03);
    }
    else
    {
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_01);
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_02);
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_03);
    }
    // Stores the app flag through the static context, so that field must already be set.
    AppSharedPref.setOtsukaApp(context, true);
  }

  /**
   * Same phone or tablet choice as setAppPreferences, but it builds four slides instead of three.
   */
  private void setCommonSliders()
  {
    boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
    ResourceManager.customSliders = new ArrayList<>();
    if (!isTablet)
    {
      ResourceManager.customSliders.add(R.drawable.custom_slider_01);
      ResourceManager.customSliders.add(R.drawable.custom_slider_02);
      ResourceManager.customSliders.add(R.drawable.custom_slider_03);
      ResourceManager.customSliders.add(R.drawable.custom_slider_04);
    }
    else
    {
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_01);
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_02);
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_03);
      ResourceManager.customSliders.add(R.drawable.tab_custom_slider_04);
    }
  }

  /**
   * Sets the environment name to "production" and logs it.
   */
  public void setEnvironment()
  {
    Constants.ENVIRONMENT = "production";
    LogUtils.LOGD("IchApp", " Environment-->> production");
  }
}
