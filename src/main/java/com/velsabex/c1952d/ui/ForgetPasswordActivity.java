/*
 * Declares an empty screen that adds nothing to TemplateActivity.
 */
package com.velsabex.c1952d.ui;

import com.velsabex.c1952d.ui.common.TemplateActivity;

public class ForgetPasswordActivity extends TemplateActivity {

}
