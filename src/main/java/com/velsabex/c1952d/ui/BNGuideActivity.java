package com.velsabex.c1952d.ui;

import android.app.Activity;

/**
 * The guide screen BaiduNavigation opens once a route is planned (extra ROUTE_PLAN_NODE, the start node). Its view
 * is the Baidu navigation SDK's, which its stand-in does not have (init reports failure), so nothing shows here.
 */
public class BNGuideActivity extends Activity {
}
