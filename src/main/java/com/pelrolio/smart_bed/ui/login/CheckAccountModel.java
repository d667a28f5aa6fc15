/*
 * Account check before a password reset: the user enters an 11-digit phone number, asks for an SMS
 * code, and types the 6-digit code. Submit asks the server to check the pair, and on success opens
 * the RESET_PWD LoginPage and passes it the phone number and code. The SMS button starts the
 * inherited SmsCodeTimer, and reset also cancels that countdown. The close button goes back to the
 * previous page.
 */
package com.pelrolio.smart_bed.ui.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.log.ArdLogDog;
import com.pelrolio.smart_bed.log.LogTag;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountModel extends BaseLoginModel {

  /**
   * Created on the first SMS request and reused afterwards, so only one countdown instance exists.
   */
  private SmsCodeTimer mSmsCodeTimer;

  public CheckAccountModel(LoginPage loginPage) {
    super(loginPage);
    mViewLoginClose.setVisibility(View.VISIBLE);
    mViewLoginClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PageRender.getInstance().goBack();
      }
    });
    mTvTimeGreeting.setText(R.string.account_security_verification);

    mTvLoginTitle.setText(R.string.need_reset_phone);
    mTvLoginTip.setVisibility(View.GONE);
    mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        mViewPhoneClear.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
        // Both watchers run the same length test, because either field may be the last one edited.
        // Example: 11 digits of phone and 5 of code keep Submit disabled until the sixth digit.
        mTvLoginSubmit.setEnabled(editable.length() == 11 && mEtSmsCodeAndPwd.length() == 6);
      }
    });
    mViewPhoneClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEtPhoneNumber.setText(null);
      }
    });

    mEtSmsCodeAndPwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        mViewPwdClear.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
        boolean enabled = editable.length() == 6 && mEtPhoneNumber.length() == 11;
        mTvLoginSubmit.setEnabled(enabled);
        // The keyboard is hidden only when the code field completes a valid pair.
        if (enabled) {
          InputMethodManager inputMethodManager = (InputMethodManager) mEtSmsCodeAndPwd.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          inputMethodManager.hideSoftInputFromWindow(mEtSmsCodeAndPwd.getWindowToken(), 0); //强制隐藏键盘
        }
      }
    });
    mViewPwdClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEtSmsCodeAndPwd.setText(null);
      }
    });

    mTvSmsCodeTimer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button stays disabled until the timer's last tick re-enables it, which blocks repeat
        // requests during the countdown.
        v.setEnabled(false);
        String phoneNumber = mEtPhoneNumber.getText().toString();
        requestResetPwdSms(phoneNumber);
        if (mSmsCodeTimer == null) {
          mSmsCodeTimer = new SmsCodeTimer();
        }
        // post runs the first tick straight away, which shows 59s and starts the one-second
        // schedule.
        mTvSmsCodeTimer.post(mSmsCodeTimer);
      }
    });
    mTvLoginSubmit.setText(R.string.next);
    mTvLoginSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        String smsCode = mEtSmsCodeAndPwd.getText().toString();
        requestCheckResetPwdSmsCode(phoneNumber, smsCode);
      }
    });
    mTvPwdLogin.setVisibility(View.GONE);
  }

  private void requestCheckResetPwdSmsCode(String phoneNumber, String smsCode) {
    JSONObject json = new JSONObject();
    try {
      json.put("phone", phoneNumber);
      json.put("code", smsCode);
    } catch (JSONException e) {
      e.printStackTrace();
      json = null;
    }
    HttpConnect.getInstance()
        .postLoginJson("https://admin.vendor.example/admin/app/checkSmsCode", json, new IHttpCallback() {
          @Override
          public void onResponse(BaseEntity baseEntity) {
            if (baseEntity.getCode() == BaseEntity.HTTP_OK) {
              showResetPwdPage();
            } else {
              String msg = baseEntity.getMsg();
              PageRender pageRender = PageRender.getInstance();
              // Falls back to the network_error string when the server sent no message.
              String errorTip =
                  msg == null ? pageRender.activity.getString(R.string.network_error) : msg;
              Toast.makeText(pageRender.activity, errorTip, Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  private void requestResetPwdSms(String phoneNumber) {
    String json = ApiJsonData.createPhoneJson(phoneNumber);
    HttpConnect.getInstance().postJsonString("https://admin.vendor.example/admin/app/sms", json, new IHttpCallback() {
      @Override
      public void onResponse(BaseEntity baseEntity) {
        // Code HTTP_OK shows the success text; any other code shows network_error. The countdown
        // keeps running either way.
        String result = mViewLoginClose.getContext()
            .getString(baseEntity.getCode() == BaseEntity.HTTP_OK ? R.string.sms_code_success : R.string.network_error);
        Toast.makeText(mViewLoginClose.getContext(), result,
            Toast.LENGTH_SHORT).show();
        ArdLogDog.logDebug(LogTag.HTTP.getTag(), "get_sms_code response data = " + json);
      }
    });
  }

  private void showResetPwdPage() {
    // The page is keyed by the class name plus the PageType name. An existing RESET_PWD page is
    // reused; otherwise one is built with a constructor that takes a PageType.
    LoginPage loginPage = (LoginPage) PageBuilder.getInstance()
        .findPage(LoginPage.class.getName() + LoginPage.PageType.RESET_PWD.name());
    if (loginPage == null) {
      loginPage = (LoginPage) PageBuilder.getInstance().createPage(
          LoginPage.class.getName() + LoginPage.PageType.RESET_PWD.name(), LoginPage.class,
          new Class[]{LoginPage.PageType.class},
          new Object[]{LoginPage.PageType.RESET_PWD});
    }
    String phoneNumber = mEtPhoneNumber.getText().toString();
    String smsCode = mEtSmsCodeAndPwd.getText().toString();
    // The phone number and code read above are passed to the page after it is shown.
    PageRender.getInstance().showPage(loginPage);
    loginPage.setResetPwdAndCode(phoneNumber, smsCode);
  }

  @Override
  public void reset() {
    super.reset();
    // The timer exists only after the first SMS request; cancel itself ignores a timer that is
    // idle.
    if (mSmsCodeTimer != null) {
      mSmsCodeTimer.cancel();
    }
  }

  /**
   * setText fires the phone watcher, so the clear button and the Submit state update as they would
   * after typing.
   */
  public void setPhone(String phone) {
    mEtPhoneNumber.setText(phone);
  }
}
