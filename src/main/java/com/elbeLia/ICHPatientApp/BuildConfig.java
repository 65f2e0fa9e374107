package com.elbeLia.ICHPatientApp;

public final class BuildConfig
{
  public static final String APPLICATION_ID = "com.selbevan.otsukapat";
  public static final String BASE_URL = "https://api.example/";
  public static final String BUILD_TYPE = "production";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "otsukaPatient";
  public static final boolean IS_PRODUCTION = true;
  public static final boolean LOG = false;
  public static final String SAFEPASS_LOC_URL = "https://ingest.example";
  public static final String SOCKET_URL = "https://heartbeat.example?userid=";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3";
}
