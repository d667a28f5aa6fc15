/*
 * Runs the SMS step of deleting an account. It texts a code to the logged-in user's phone,
 * collects a six-digit code typed one digit per box, and submits it as soon as the last box is
 * filled. A zero result code from the cancel request sends the app back to login. mIndex is shared
 * by all the box listeners and points at the box that takes the next digit: typing advances it,
 * delete moves it back, and a tap or focus change resets it. A SmsCodeTimer posted on the resend
 * view counts down before a resend is allowed again.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolio.smart_bed.QremBedApplication;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.log.ArdLogDog;
import com.pelrolio.smart_bed.log.LogTag;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Desc : 注销账号短信验证码
 */
public class LogoutVerificationPage extends BasePage {
    /**
     * Box ids in entry order. A box's position in this array is the index stored as its tag and
     * used in mSmsEdit and mIndex.
     */
    private static final int[] sEditTextId = {
            R.id.et_logout_sms_code_one, R.id.et_logout_sms_code_two, R.id.et_logout_sms_code_three,
            R.id.et_logout_sms_code_four, R.id.et_logout_sms_code_five, R.id.et_logout_sms_code_six
    };

    private TextView mTvLogoutSmsPhone;
    private TextView mTvLogoutSmsTimer;
    private SmsCodeTimer mSmsCodeTimer;
    private final EditText[] mSmsEdit = new EditText[6];
    /**
     * Index of the box that takes input. It rises to 6 after the sixth digit, which the text
     * watcher treats as finished.
     */
    private int mIndex = 0;


    /**
     * Joins the six boxes left to right. An empty box adds nothing, so the result can be shorter
     * than six characters.
     */
    private String getSmsCode() {
        StringBuilder code = new StringBuilder();
        for (EditText editText : mSmsEdit) {
            code.append(editText.getText().toString());
        }
        return code.toString();
    }

    /**
     注销账号
     */
    private void requestCancelAccount(String smsCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", smsCode);
            HttpConnect.getInstance().cancelAccount(object, new IHttpCallback() {
                @Override
                public void onResponse(BaseEntity entity) {
                    // Code 0 means the account was cancelled, so the session ends and the login
                    // screen is shown. Other codes show the server message and leave the boxes as
                    // they are.
                    if (entity.getCode() == 0) {
                        QremBedApplication.returnToLogin();
                    } else {
                        Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCancelSms(String phoneNumber) {
        final String smsCodeJson = ApiJsonData.createPhoneJson(phoneNumber);
        // Asks the server to text a code to phoneNumber. Success and any nonzero code each show
        // their own toast, and the JSON that was sent is logged.
        HttpConnect.getInstance().postJson("https://admin.vendor.example/admin/app/sms", smsCodeJson, new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity entity) {
                final String text = entity.getCode() == 0 ?
                        mContext.getString(R.string.sms_code_success) : mContext.getString(R.string.network_error);
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                ArdLogDog.logDebug(LogTag.HTTP.getTag(), "get_sms_code response data = " + smsCodeJson);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_logout_verification;
    }

    @Override
    public void onCreate() {

        TitleStandardView verificationTitle = findViewById(R.id.tsv_logout_verification_title);
        verificationTitle.setTitleText(R.string.account_cancel);
        verificationTitle.hideInfo();
        verificationTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().hidePage(LogoutVerificationPage.this);
            }
        });

        mTvLogoutSmsPhone = findViewById(R.id.tv_logout_sms_phone);
        mTvLogoutSmsTimer = findViewById(R.id.tv_logout_sms_timer);
        // Resend stays disabled until the countdown started below ends and SmsCodeTimer enables
        // it.
        mTvLogoutSmsTimer.setEnabled(false);
        mTvLogoutSmsTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number was stored as this view's tag in onLoad.
                String phone = (String) v.getTag();
                requestCancelSms(phone);
                // After a finished countdown num has been reset to 60, so posting again counts 59,
                // 58 and so on; resending waits for it to end again.
                mTvLogoutSmsTimer.setEnabled(false);
                mTvLogoutSmsTimer.post(mSmsCodeTimer);
            }
        });
        mSmsCodeTimer = new SmsCodeTimer(mContext);
        // Starts the first countdown at once, matching the code that onLoad requests; the first
        // run shows 59.
        mTvLogoutSmsTimer.post(mSmsCodeTimer);


        int index = 0;
        for (int id : sEditTextId) {
            EditText editText = findViewById(id);
            // The tag holds the box position so the listeners can map a view back to its index in
            // mSmsEdit.
            editText.setTag(index);
            mSmsEdit[index++] = editText;
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIndex = (int) v.getTag();
                    mSmsEdit[mIndex].requestFocus();
                    mSmsEdit[mIndex].selectAll();
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mIndex = (int) v.getTag();
                    }
                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key down only refocuses the current box; the delete handling runs on the
                    // other actions, such as key up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mSmsEdit[mIndex].requestFocus();
                        mSmsEdit[mIndex].selectAll();
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Delete clears a filled box and stays on it. On an already empty box
                            // it moves back one, except at the first box. Example: with mIndex 3
                            // and box 3 empty, delete sets mIndex to 2 and focuses and selects box
                            // 2.
                            if (mSmsEdit[mIndex].getText().length() > 0) {
                                mSmsEdit[mIndex].setText(null);
                                return false;
                            }
                            if (mIndex == 0) {
                                return false;
                            }
                            --mIndex;
                            mSmsEdit[mIndex].requestFocus();
                            mSmsEdit[mIndex].selectAll();
                        }
                    }
                    return false;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box that now holds exactly one character advances; clearing a box
                    // gives length 0 and does nothing.
                    if (s.length() == 1) {
                        // mIndex at 6 means the code was already submitted, so further input is
                        // ignored until a tap or focus change moves mIndex back.
                        if (mIndex >= mSmsEdit.length) {
                            return;
                        }
                        ++mIndex;
                        if (mIndex < mSmsEdit.length) {
                            mSmsEdit[mIndex].requestFocus();
                            mSmsEdit[mIndex].selectAll();
                        } else {
                            // Reached when the sixth box (index 5) was filled and mIndex became 6.
                            // The keyboard is hidden using that last box's window token, and the
                            // joined code is sent.
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(mSmsEdit[mIndex - 1].getWindowToken(), 0);
                            String smsCode = getSmsCode();
                            requestCancelAccount(smsCode);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLoad() {
        // The phone number comes from the cached LoginBean, so a logged-in user record must be
        // cached before this page loads.
        @SuppressWarnings("all")
        UserInfo userInfo = ((LoginBean) KvPropertiesHelper.getInstance()
                .getCachedOrDefault(null, LoginBean.class.getName()))
                .getUserInfo();
        mTvLogoutSmsPhone.setText(String.format(mContext.getString(R.string.sms_code_send_to), userInfo.getPhone()));
        // Tagging the timer view with the phone number lets the resend click reuse it; a code is
        // also requested right away on each load.
        mTvLogoutSmsTimer.setTag(userInfo.getPhone());
        requestCancelSms(userInfo.getPhone());
    }

    @Override
    public void onUnLoad() {
        // Empties every box so the next visit starts blank. Clearing fires the watcher with length
        // 0, which does not move mIndex.
        for (int id : sEditTextId) {
            EditText editText = findViewById(id);
            editText.setText(null);
        }
        if (null != mSmsCodeTimer) {
            mSmsCodeTimer.cancel();
        }
    }

    /**
     * Counts down once per second on the UI thread by posting itself to the resend view. num
     * starts at 60, and each run lowers it first, so the runs show 59, 58 and so on. When num
     * reaches 0, the view is enabled with the resend text and num returns to 60 for the next
     * round.
     */
    public final class SmsCodeTimer implements Runnable {
        private static final int DELAY_TIME = 1000;
        private final String text;
        private int num = 60;

        public SmsCodeTimer(Context context) {
            text = context.getString(R.string.reset_sms_code_later);
        }

        /**
         * Sets num to 0, so the next pending run drops it to -1, ends the countdown and stops
         * reposting.
         */
        public void cancel() {
            num = 0;
        }

        @Override
        public void run() {
            --num;
            if (num <= 0) {
                mTvLogoutSmsTimer.setEnabled(true);
                mTvLogoutSmsTimer.setText(R.string.reset_sms_code);
                num = 60;
            } else {
                mTvLogoutSmsTimer.setText(num + text);
                mTvLogoutSmsTimer.postDelayed(this, DELAY_TIME);
            }
        }
    }
}
