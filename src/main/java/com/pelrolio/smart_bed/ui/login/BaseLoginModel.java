/*
 * Base for the login page variants. The constructor looks up every shared view in the LoginPage,
 * and subclasses relabel, hide or wire them for their own flow. reset clears the two input fields
 * and unticks the terms box. SmsCodeTimer runs the once-a-second countdown on the SMS-code button;
 * the caller disables the button and posts the timer, and the timer re-enables it when the count
 * ends.
 */
package com.pelrolio.smart_bed.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.DisplayUtils;

public abstract class BaseLoginModel {

  protected TextView mTvTimeGreeting;
  // login title
  protected TextView mTvLoginTitle;
  // login tip
  protected TextView mTvLoginTip;
  protected TextView mTvLoginTel;
  protected View mViewResetPwdStatus;
  protected EditText mEtPhoneNumber;
  protected View mViewLoginPwdStatus;
  protected EditText mEtSmsCodeAndPwd;
  protected View mViewPhoneClear;
  protected View mViewLoginClose;
  protected View mViewPwdClear;
  protected TextView mTvSmsCodeTimer;
  protected TextView mTvLoginSubmit;
  protected TextView mTvPwdLogin;
  protected View mViewLoginModelIcon;
  protected CheckBox mCbLoginTerms;

  /**
   * The page must already hold all these ids, because subclasses call methods on these fields
   * without null checks.
   */
  public BaseLoginModel(LoginPage loginPage) {
    mViewLoginClose = loginPage.findViewById(R.id.view_login_close);
    mTvTimeGreeting = loginPage.findViewById(R.id.tv_time_greeting);
    mTvLoginTitle = loginPage.findViewById(R.id.tv_login_title);
    mTvLoginTip = loginPage.findViewById(R.id.tv_login_tip);
    mTvLoginTel = loginPage.findViewById(R.id.tv_login_tel);
    mViewResetPwdStatus = loginPage.findViewById(R.id.view_reset_pwd_status);
    mEtPhoneNumber = loginPage.findViewById(R.id.et_phone_number);
    mViewLoginPwdStatus = loginPage.findViewById(R.id.view_login_pwd_status);
    mViewPhoneClear = loginPage.findViewById(R.id.view_phone_clear);
    mEtSmsCodeAndPwd = loginPage.findViewById(R.id.et_sms_code_and_pwd);
    mViewPwdClear = loginPage.findViewById(R.id.view_pwd_clear);
    mTvSmsCodeTimer = loginPage.findViewById(R.id.tv_sms_code_timer);
    mTvLoginSubmit = loginPage.findViewById(R.id.tv_login_submit);
    mTvPwdLogin = loginPage.findViewById(R.id.tv_pwd_login);
    mViewLoginModelIcon = loginPage.findViewById(R.id.view_login_model_icon);
    mCbLoginTerms = loginPage.findViewById(R.id.cb_login_terms);
  }

  public void reset() {
    mEtPhoneNumber.setText(null);
    mEtSmsCodeAndPwd.setText(null);
    mCbLoginTerms.setChecked(false);
  }

  /**
   * Counts down by rescheduling itself on the timer view with postDelayed, so every tick runs on
   * that view's thread.
   */
  public final class SmsCodeTimer implements Runnable {
    /**
     * 60 means idle, and run resets it to 60 when a countdown finishes, so one instance can be
     * reused for the next request.
     */
    private int secondsLeft = 60;

    @Override
    public void run() {
      --secondsLeft;
      // True only on the first tick after a start (60 to 59): that tick widens the padding to 20dp
      // for the "59s" text before scheduling the next tick.
      if (secondsLeft == 59) {
        int paddingDp = DisplayUtils.dp2px(mTvSmsCodeTimer.getContext(), 20);
        mTvSmsCodeTimer.setPadding(paddingDp, 0, paddingDp, 0);
        mTvSmsCodeTimer.setText(secondsLeft + "s");
        mTvSmsCodeTimer.postDelayed(this, 1000);
      } else if (secondsLeft <= 0) {
        mTvSmsCodeTimer.setEnabled(true);
        int paddingDp = DisplayUtils.dp2px(mTvSmsCodeTimer.getContext(), 10);
        mTvSmsCodeTimer.setPadding(paddingDp, 0, paddingDp, 0);
        mTvSmsCodeTimer.setText(R.string.get_verification_code);
        secondsLeft = 60;
      } else {
        mTvSmsCodeTimer.setText(secondsLeft + "s");
        mTvSmsCodeTimer.postDelayed(this, 1000);
      }
    }

    /**
     * Takes effect at the next pending tick, up to a second later. That tick drops secondsLeft to
     * -1, which hits the branch that re-enables the button. With no countdown running (secondsLeft
     * is back at 60), there is nothing to cancel.
     */
    public void cancel() {
      if (secondsLeft < 60) {
        secondsLeft = 0;
      }
    }
  }
}
