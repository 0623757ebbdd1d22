package com.velsabex.c1952d.tour;

import com.velsabex.c1952d.ui.common.TemplateActivity;

/**
 * 导览忘记密码界面
 */
public class TourForgetPasswordActivity extends TemplateActivity {

}
