package com.velsabex.protocol;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velsabex.protocol";
  public static final String BUILD_TYPE = "release";
  public static final String HTTP_OPENAPI_URL = "https://openapi.vendor.example";
  public static final String URL_PERSONAL_AGREEMENT = "https://llbh.vendor.example/serviceagreement/rgbox/v1/indexsecret.html";
  public static final String TCP_IP = "mobile.vendor.example";
  public static final int TCP_PORT = 6901;
  public static final String URL_DIAGNOSIS_REPORT_FIRST_PART = "https://rps.vendor.example/diagnosisReport/report.do?reportId=";
  public static final String HTTP_RGBOXAPI_URL = "https://rgbox-api.vendor.example";
  public static final String URL_CAR_DETECTION = "https://club.vendor.example/";
  public static final String URL_COMMON_QA = "https://llbh.vendor.example/faq/rgbox/v1/index.html";
  public static final String URL_FILE_SERVER = "http://sthp.service.vendor.example/";
  public static final String URL_SERVICE_AGREEMENT = "https://llbh.vendor.example/serviceagreement/rgbox/v1/index.html";
  public static final String URL_LB_SLAVE = "https://slave-lb.vendor.example";
  public static final String URL_DATA_REPORT = "https://wx-csm.vendor.example/discoveryservice/index.html";
  public static final String URL_LB_MASTER = "https://master-lb.vendor.example";
  public static final String HTTP_RPSAPI_URL = "https://rps-api.vendor.example";
  public static final String URL_HELP_CENTER = "https://llbh.vendor.example/help/fromal/faq.html";
  public static final String FLAVOR = "prod";
}
