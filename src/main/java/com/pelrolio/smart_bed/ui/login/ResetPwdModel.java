/*
 * Turns the shared login layout from BaseLoginModel into a two-field password reset screen: the
 * field the base class uses for the phone number takes the new password, and the SMS-code field
 * takes its confirmation. Each field has a 16-character cap, a clear button and an eye toggle that
 * switches between masked and visible input. Text watchers on both fields keep submit enabled only
 * while both hold at least 8 characters. On submit the two entries must match and contain a letter
 * and a digit; the password is then encrypted and posted with the phone and code stored by
 * updateInfo. A successful reply returns the app to login, and any other reply shows the server
 * message.
 */
package com.pelrolio.smart_bed.ui.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrolio.smart_bed.QremBedApplication;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageRender;

import org.json.JSONObject;

public class ResetPwdModel extends BaseLoginModel {
    private static final String TAG = "ResetPwdModel";
    private static final int MAX_PWD_LENGTH = 16;

    /**
     * Phone and verification code from the earlier step. updateInfo sets them, reset clears them,
     * and the reset request sends them as they are.
     */
    private String mPhone;
    private String mCode;

    /**
     * Whether each field currently shows its text in plain form. Both start false to match the
     * masked input type the constructor sets.
     */
    private boolean mFirstLinePwdStatus = false;
    private boolean mSecondLinePwdStatus = false;

    public ResetPwdModel(LoginPage page) {
        super(page);

        {//Display Page: 关闭键进行显示
            // The close control goes back one page without submitting anything.
            mViewLoginClose.setVisibility(View.VISIBLE);
            mViewLoginClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRender.getInstance().goBack();
                }
            });

            mTvTimeGreeting.setText(R.string.reset_pwd);
        }

        {//Display Page: 标题隐藏
            mTvLoginTitle.setVisibility(View.GONE);
        }

        {//Display Page: 提示
            mTvLoginTip.setText(R.string.pwd_tip);
        }

        {//Display Page: 清空文本并显示密码图标
            // The row that shows the phone number on other screens is emptied here and shows only
            // the password icon.
            mTvLoginTel.setText(null);
            mTvLoginTel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pwd, 0, 0, 0);
            mTvLoginTel.setCompoundDrawablePadding(0);
        }

        {//Display Page: 是否允许看见密码
            mViewResetPwdStatus.setVisibility(View.VISIBLE);
            mViewResetPwdStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag, and the icon and input type both follow it, so the
                    // icon always matches what the field shows.
                    mFirstLinePwdStatus = !mFirstLinePwdStatus;

                    v.setBackgroundResource(mFirstLinePwdStatus ? R.mipmap.ic_visual_pwd : R.mipmap.ic_invisible_pwd);
                    if (mFirstLinePwdStatus) {
                        mEtPhoneNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT
                                | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        mEtPhoneNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    //文字切换到尾部
                    mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length());
                }
            });
        }

        {
            mEtPhoneNumber.setHint(R.string.input_new_pwd);
            // Both fields are capped at MAX_PWD_LENGTH (16) characters.
            mEtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PWD_LENGTH)});

            // The masked input type and the password transformation are both set, so the field
            // starts hidden, matching mFirstLinePwdStatus being false.
            mEtPhoneNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPhoneNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mViewPhoneClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    // Submit needs at least 8 characters in both fields; for example, 8 here and 7
                    // in the confirm field leaves it disabled. With the 16-character cap, the
                    // accepted length range is 8 to 16.
                    mTvLoginSubmit.setEnabled(s.length() >= 8 && mEtSmsCodeAndPwd.length() >= 8);
                    // The keyboard is hidden only when submit is enabled and the confirm field is
                    // full at 16 characters. The second watcher applies the same test.
                    if (mTvLoginSubmit.isEnabled() && mEtSmsCodeAndPwd.length() == MAX_PWD_LENGTH) {
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager)
                                mEtSmsCodeAndPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtSmsCodeAndPwd.getWindowToken(), 0);
                    }
                }
            });
        }

        {//Display Edit: Input Clear
            mViewPhoneClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtPhoneNumber.setText(null);
                }
            });
        }

        {//Display Page: 是否允许看见密码
            mViewLoginPwdStatus.setVisibility(View.VISIBLE);
            mViewLoginPwdStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSecondLinePwdStatus = !mSecondLinePwdStatus;

                    v.setBackgroundResource(mSecondLinePwdStatus ? R.mipmap.ic_visual_pwd : R.mipmap.ic_invisible_pwd);
                    if (mSecondLinePwdStatus) {
                        mEtSmsCodeAndPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT
                                | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        mEtSmsCodeAndPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    //文字切换到尾部
                    mEtSmsCodeAndPwd.setSelection(mEtSmsCodeAndPwd.getText().length());
                }
            });
        }

        {
            // The icon beside the second field marks it as a password field, like the first.
            mViewLoginModelIcon.setBackgroundResource(R.mipmap.ic_pwd);
            mEtSmsCodeAndPwd.setHint(R.string.input_new_pwd);
            mEtSmsCodeAndPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PWD_LENGTH)});

            mEtSmsCodeAndPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
            mEtSmsCodeAndPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEtSmsCodeAndPwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mViewPwdClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                    // Same rule as the first watcher with the fields swapped, so typing in either
                    // field re-evaluates submit.
                    mTvLoginSubmit.setEnabled(s.length() >= 8 && mEtPhoneNumber.length() >= 8);
                    if (mTvLoginSubmit.isEnabled() && mEtSmsCodeAndPwd.length() == MAX_PWD_LENGTH) {
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager)
                                mEtSmsCodeAndPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtSmsCodeAndPwd.getWindowToken(), 0);
                    }
                }
            });
        }

        {//Display Edit: Input Clear
            mViewPwdClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtSmsCodeAndPwd.setText(null);
                }
            });
        }

        {//Display Page: 重新获取验证码
            // This screen has no SMS resend timer.
            mTvSmsCodeTimer.setVisibility(View.GONE);
        }

        {//Display Submit: 下一步
            mTvLoginSubmit.setText(R.string.next);
            mTvLoginSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pwd = mEtPhoneNumber.getText().toString();
                    String confirmPwd = mEtSmsCodeAndPwd.getText().toString();
                    // The mismatch check comes first, so two different entries get the match
                    // message even if both are also badly formed.
                    if (!pwd.equals(confirmPwd)) {
                        Toast.makeText(v.getContext(), R.string.two_pwd_match, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each entry needs at least one ASCII letter and one digit anywhere in it; for
                    // example, "abcd1234" passes, while "abcdefgh" and "12345678" fail. The submit
                    // button state has already enforced the length.
                    if (!pwd.matches("^(?=.*[A-Za-z])(?=.*\\d).+$")
                            || !confirmPwd.matches("^(?=.*[A-Za-z])(?=.*\\d).+$")) {
                        Toast.makeText(v.getContext(), R.string.pwd_format_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonData = new JSONObject();
                    try {
                        // mCode and mPhone come from updateInfo, so it must run before submit.
                        // Only the encrypted form of the password goes into the body.
                        jsonData.put("code", mCode);
                        jsonData.put("phone", mPhone);
                        jsonData.put("password", ApiJsonData.encryptPassword(pwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsonData = null;
                    }
                    HttpConnect.getInstance().postJson("https://admin.bedcloud.example/admin/toccustom/upPwd", jsonData,
                            new IHttpCallback() {
                        @Override
                        public void onResponse(BaseEntity base) {
                            // Only HTTP_OK counts as success and sends the user back to login. Any
                            // other code shows the server message, or the network error string
                            // when that message is null.
                            if (base.getCode() == BaseEntity.HTTP_OK) {
                                QremBedApplication.returnToLogin();
                            } else {
                                String msg = base.getMsg();
                                // The toast uses the current activity held by PageRender, not the
                                // clicked view.
                                Context context = PageRender.getInstance().activity;
                                Toast.makeText(context, msg == null ? context.getString(R.string.network_error) : msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }

        {//Display TextStatus
            // Hides the switch to password login.
            mTvPwdLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // The base state is reset first, then the phone and code from the last updateInfo are
        // dropped so a later session cannot reuse them.
        super.reset();
        mPhone = null;
        mCode = null;
    }

    /**
     * Stores the phone and code that the submit request will send; call it before the user
     * submits.
     */
    public void updateInfo(String phone, String code) {
        this.mPhone = phone;
        this.mCode = code;
    }
}
