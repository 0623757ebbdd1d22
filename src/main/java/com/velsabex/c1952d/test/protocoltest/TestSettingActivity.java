/*
 * Edits the test user's five values on a preference screen and saves them to ZUser on leaving:
 * phone, login password, car number, equipment id and control password. Each preference's title,
 * not its stored value, holds the text. The title starts from ZUser and is replaced whenever the
 * user enters something. Leaving by back or by the home arrow reads the five titles. If any is
 * empty or the placeholder, a toast refuses the exit; otherwise ZUser.save is called.
 */
package com.velsabex.c1952d.test.protocoltest;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.velsabex.c1952d.R;

public class TestSettingActivity extends PreferenceActivity {
    private EditTextPreference mPhoneEtPf;
    private EditTextPreference mLoginPwdPf;
    private EditTextPreference mCnumEtPf;
    private EditTextPreference mEqupIdEtPf;
    private EditTextPreference mCtrlPwdEtPf;

    private ZUser mZUser;

    /**
     * ZUser.get throws unless ZUser.init has run, so this activity cannot be created before then.
     */
    public TestSettingActivity() {

        mZUser = ZUser.get();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.test_protocol);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("测试");

        mPhoneEtPf = (EditTextPreference) findPreference("pref_et_phone");
        mPhoneEtPf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false keeps the preference from storing newValue; the title set here
                // is the only place the entry lives until save.
                setPrefText((EditTextPreference) preference, (CharSequence) newValue);
                return false;
            }
        });

        mLoginPwdPf = (EditTextPreference) findPreference("pref_et_loginpwd");
        mLoginPwdPf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setPrefText((EditTextPreference) preference, (CharSequence) newValue);
                return false;
            }
        });

        mCnumEtPf = (EditTextPreference) findPreference("pref_et_cnum");
        mCnumEtPf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setPrefText((EditTextPreference) preference, (CharSequence) newValue);
                return false;
            }
        });

        mEqupIdEtPf = (EditTextPreference) findPreference("pref_et_equpid");
        mEqupIdEtPf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setPrefText((EditTextPreference) preference, (CharSequence) newValue);
                return false;
            }
        });

        mCtrlPwdEtPf = (EditTextPreference) findPreference("pref_et_ctrlpwd");
        mCtrlPwdEtPf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setPrefText((EditTextPreference) preference, (CharSequence) newValue);
                return false;
            }
        });

        // Empty ZUser values show the placeholder title, which empty() later counts as missing.
        setPrefText(mPhoneEtPf, mZUser.phoneNum);
        setPrefText(mLoginPwdPf, mZUser.loginPwd);
        setPrefText(mCnumEtPf, mZUser.cnumString);
        setPrefText(mEqupIdEtPf, mZUser.equipidString);
        setPrefText(mCtrlPwdEtPf, mZUser.pwdString);
    }

    /**
     * A null or empty text shows 未输入 instead, so a blank entry stays visibly unfilled.
     */
    private void setPrefText(EditTextPreference pref, CharSequence text) {
        pref.setTitle(TextUtils.isEmpty(text) ? "未输入" : text);
    }

    private void finishThis() {
        String phone = (String) mPhoneEtPf.getTitle();
        String loginPwd = (String) mLoginPwdPf.getTitle();
        String cnum = (String) mCnumEtPf.getTitle();
        String equpId = (String) mEqupIdEtPf.getTitle();
        String ctrlPwd = (String) mCtrlPwdEtPf.getTitle();
        // For example, a cleared car number leaves the title 未输入, this check fails, the toast
        // shows and the screen stays open with nothing saved.
        if (empty(phone) || empty(loginPwd)
                || empty(cnum) || empty(equpId) || empty(ctrlPwd)) {
            Toast.makeText(this, "信息未填完", Toast.LENGTH_SHORT).show();
            return;
        }
        // save writes the values into the ZUser instance and its preference file and shows its own
        // success toast before the screen closes.
        mZUser.save(this, phone, loginPwd, cnum, equpId, ctrlPwd);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only after a successful save; while any field is missing, the
        // press is consumed with just the toast.
        String phone = (String) mPhoneEtPf.getTitle();
        String loginPwd = (String) mLoginPwdPf.getTitle();
        String cnum = (String) mCnumEtPf.getTitle();
        String equpId = (String) mEqupIdEtPf.getTitle();
        String ctrlPwd = (String) mCtrlPwdEtPf.getTitle();
        if (empty(phone) || empty(loginPwd)
                || empty(cnum) || empty(equpId) || empty(ctrlPwd)) {
            Toast.makeText(this, "信息未填完", Toast.LENGTH_SHORT).show();
            return;
        }
        mZUser.save(this, phone, loginPwd, cnum, equpId, ctrlPwd);
        super.onBackPressed();
    }

    private boolean empty(String ss) {
        // A value typed as exactly 未输入 is treated as missing too.
        return TextUtils.isEmpty(ss) || "未输入".equals(ss);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the same check and save, then still falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finishThis();
        }
        return super.onOptionsItemSelected(item);
    }
}
