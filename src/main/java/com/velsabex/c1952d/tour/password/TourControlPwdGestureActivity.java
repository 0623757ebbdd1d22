/*
 * Gesture-pattern screen for remote-control passwords, driven by the base activity's action type.
 * In verify mode, a pattern of at least four cells finishes the screen, returning its string only
 * when opened for modification. In create, forget and change-to-gesture modes, the pattern must be
 * drawn twice identically. The confirming draw goes to createCtrlPwd or modifyCtrlPwd along with
 * the old password from the intent. onResume stamps an entry time that onStop reports to a
 * statistics page chosen by action type.
 */
package com.velsabex.c1952d.tour.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.LockPatternView;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

import java.util.List;

/**
 * @ClassName: TourControlPwdGestureActivity
 * @Description: 远控手势密码设置
 */
public class TourControlPwdGestureActivity extends TourControlPwdBaseActivity {
    /**
     * 标识位，标识是from 修改与否
     */
    private boolean isModifyType = false;

    /**
     * Same value as the base class constant it hides; the text input screen reads it through this
     * class.
     */
    public static final String GET_SETTINGS_RESULT = "get.settings.result";
    /**
     * Holds the first drawing during two-step entry; empty means the next pattern counts as the
     * first. It is cleared after a mismatch or after the confirming draw.
     */
    private String mFirstHandPwd;
    private LockPatternView lockPatternView; // 手势区域
    /**
     * Timestamp string taken in onResume and passed to the page statistic in onStop; unrelated to
     * the base class Timer.
     */
    private String timer;//统计页面进入时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2,
                R.layout.activity_control_pwd_gesture);
        pwdType = "2";
        isModifyType = getIntent().getBooleanExtra("KEY_IS_MODIFY_TYPE", false);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        setTitle();
        // Only verification shows the forget link. INVISIBLE rather than GONE keeps its layout
        // space.
        boolean needForget = false;
        // 创建密码 和修改密码页面默认都不显示忘记密码
        if (actionType == AUTH_HAND_PWD) {
            needForget = true;
        }
        View forgetView = findViewById(R.id.tv_gesture_forget);
        if (needForget) {
            forgetView.setVisibility(View.VISIBLE);
            forgetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetPwdClick(view);
                    statisticsGesture(StatisticsKeyConstant.WIFI_GESTURE_FORGET);
                }
            });
        } else {
            forgetView.setVisibility(View.INVISIBLE);
        }
        // 获得布局里的id
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // In verify mode mFirstHandPwd is never set, so checkPattern applies only the
                // four-cell minimum.
                if (actionType == AUTH_HAND_PWD) {
                    if (checkPattern(pattern)) {
                        setResultBack(lockPatternView
                                .patternToString(pattern));
                    }
                } else if (actionType == CREATE_PWD_GESTURE || // 手机端创建手势
                        actionType == ALTER_PWD_GESTURE_TO_GESTURE || // 旧密码是手势，新密码是手势
                        actionType == ALTER_PWD_TEXT_TO_GESTURE || // 旧密码是文字，新密码是手势
                        actionType == FORGET_PWD_GESTURE) {// 忘记密码
                    if (checkPattern(pattern)) {
                        // 判断是否进行了第二次输入
                        if (TextUtils.isEmpty(mFirstHandPwd)) {
                            mFirstHandPwd = lockPatternView
                                    .patternToString(pattern);
                            showToast("请再次输入手势");
                            lockPatternView.clearPattern();
                        } else {
                            String pwd = lockPatternView
                                    .patternToString(pattern);
                            lockPatternView.clearPattern();
							// Reset before submitting so any later attempt on this screen starts a
							// fresh two-step entry.
							mFirstHandPwd = null;
                            // Forget is handled like a new password, going through createCtrlPwd
                            // without oldPwd.
                            if (actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE) {
                                createCtrlPwd(pwd);// 发送密码
                            } else if (actionType == ALTER_PWD_TEXT_TO_GESTURE || actionType == ALTER_PWD_GESTURE_TO_GESTURE) {
                                modifyCtrlPwd(pwd, oldPwd);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

        });
    }

    private void setTitle() {
        String titleIntent = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleIntent)) {
            mTitleBar.setTitle(titleIntent);
        } else {
            String title = "手势密码";
            // A non-empty "title" extra wins. ALTER_PWD_GESTURE_TO_TEXT and the text-only modes
            // keep the generic 手势密码.
            switch (actionType) {
                case AUTH_HAND_PWD:
                    title = "手势密码验证";
                    break;
                case CREATE_PWD_GESTURE:
                    title = "设置手势密码";
                    break;
                case ALTER_PWD_GESTURE_TO_GESTURE:
                    title = "修改手势密码";
                    break;
                case FORGET_PWD_GESTURE:
                    title = "设置手势密码";
                    break;
                case ALTER_PWD_TEXT_TO_GESTURE:
                    title = "设置手势密码";
                    break;
            }
            mTitleBar.setTitle(title);
        }
    }

    /**
     * 后退监听
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @Description: 忘记密码按钮点击
     */
    public void forgetPwdClick(View view) {
        // Only closes the screen; the click listener in onCreate also records the statistics
        // event.
        finish();
    }

    /**
     * 检查手势密码
     */
    private boolean checkPattern(List<LockPatternView.Cell> pattern) {
        boolean result = false;
            if (!TextUtils.isEmpty(mFirstHandPwd) &&
                    !lockPatternView.patternToString(pattern).equals(mFirstHandPwd)) {
                showToast("两次密码输入不一致,请重新输入手势");
                mFirstHandPwd = null;
                lockPatternView.clearPattern();
            } else if (pattern.size() < 4) {
                // 至少设置4个点
                showToast("最少需要选择4个点");
                lockPatternView.clearPattern();
            } else {
                result = true;
            }
        return result;
    }

    // 将结果返回
    private void setResultBack(String pwd) {
        if (!isModifyType) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra(GET_SETTINGS_RESULT, pwd);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void modifyCtrlPwdError(String msg) {
        super.modifyCtrlPwdError(msg);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (actionType == TourControlPwdGestureActivity.ALTER_PWD_GESTURE_TO_GESTURE) {
            StatisticsDataSave.getInstance().
                    statisticsPage(StatisticsKeyConstant.MODE_HAND_PASSWORD,
                            timer);
        } else if (actionType == TourControlPwdGestureActivity.CREATE_PWD_GESTURE ||
                actionType == TourControlPwdGestureActivity.FORGET_PWD_GESTURE
                || actionType == TourControlPwdGestureActivity.ALTER_PWD_TEXT_TO_GESTURE) {
            StatisticsDataSave.getInstance().
                    statisticsPage(StatisticsKeyConstant.SETHANDPWD,
                            timer);
        } else if (actionType == TourControlPwdGestureActivity.AUTH_HAND_PWD){
            saveInfoToSdCard(StatisticsKeyConstant.WIFI_GESTURE);
        }
    }

    /**
     * 统计手势密码点击行为
     */
    private void statisticsGesture(String eventID) {
        StatisticsDataSave.getInstance().
                statisticsButtonClick(eventID, StatisticsKeyConstant.SETTING_PWD_MANAGER);
    }
}
