/*
 * Runs the phone-number login screen. The constructor attaches listeners to views inherited from
 * BaseLoginModel and switches one input field between SMS-code mode and password mode. Submitting
 * is enabled only when the phone field has 11 characters, the code or password length suits the
 * current mode, and the terms box is checked. A successful submit stores the bearer token on
 * HttpConnect, saves the login data, connects MQTT, and then fetches and saves the bound bed list
 * before going back. mIsLoginForPwd is the shared state behind every check, and reset() puts the
 * model back into SMS mode.
 */
package com.pelrolio.smart_bed.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BindBedListBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.init.BootPage;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 Model
 */
public class LoginModel extends BaseLoginModel {
    /**
     * Countdown runnable posted to the resend-code view. It is created on the first valid resend
     * click, reused on later clicks, and cancelled in reset().
     */
    private SmsCodeTimer mSmsCodeTimer;

    /**
     * Whether the password is shown as plain text. The status button toggles it, which picks both
     * the icon and the input type.
     */
    private boolean mIsShowPwd = false;
    /**
     * Login mode: false (the default) means SMS-code login and true means password login. It is
     * read by every length check, by the tip click, and by the submit handler that builds the
     * request body.
     */
    private boolean mIsLoginForPwd = false;

    /**
     * Wires all listeners and the initial view state once per page instance.
     */
    public LoginModel(LoginPage loginPage) {
        super(loginPage);

        // 不显示关闭按钮。
        mViewLoginClose.setVisibility(View.GONE);

        // 忘记密码
        mTvLoginTip.setOnClickListener(view -> {
            // The tip text works as "forgot password" only in password mode; in SMS mode a click
            // does nothing.
            if (mIsLoginForPwd) {
                // 显示账号验证手机号界面
                String pageKey = LoginPage.class.getName() + LoginPage.PageType.CHECK_ACCOUNT.name();
                // The key is the class name plus the page type, so the account-check LoginPage is
                // cached apart from the login page. An existing instance is reused; otherwise one
                // is created through the constructor that takes a PageType.
                LoginPage checkAccountPage = PageBuilder.getInstance().findPage(pageKey);
                if (checkAccountPage == null) {
                    checkAccountPage = (LoginPage) PageBuilder.getInstance().createPage(pageKey,
                            LoginPage.class, new Class[]{LoginPage.PageType.class},
                            new Object[]{LoginPage.PageType.CHECK_ACCOUNT});
                }
                PageRender.getInstance().showPage(checkAccountPage);
            }
        });

        // 显示时段的问候语
        Context context = mTvTimeGreeting.getContext();
        // The local hour (0–23) picks the greeting. For example, 13 falls in 12–13 and gets the
        // afternoon text, 18 alone gets the evening text, and 19–23 fall through to the final
        // branch.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting;
        if (hour >= 0 && hour < 5) {
            greeting = context.getString(R.string.early_morning);
        } else if (hour >= 5 && hour < 9) {
            greeting = context.getString(R.string.morning);
        } else if (hour >= 9 && hour < 12) {
            greeting = context.getString(R.string.am);
        } else if (hour >= 12 && hour < 14) {
            greeting = context.getString(R.string.good_afternoon);
        } else if (hour >= 14 && hour < 18) {
            greeting = context.getString(R.string.pm);
        } else if (hour == 18) {
            greeting = context.getString(R.string.evening);
        } else {
            greeting = context.getString(R.string.good_evening);
        }
        mTvTimeGreeting.setText(greeting);

        // 点击清除电话按钮，清除电话号码输入框的内容
        mViewPhoneClear.setOnClickListener(view -> mEtPhoneNumber.setText(null));

        // 电话号码输入框的文本改变监听
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Recomputes the submit state whenever the phone text changes. The same rule appears
            // in the code-field watcher and in the terms checkbox listener, so all three must be
            // changed together.
            @Override
            public void afterTextChanged(Editable s) {
                // 电话号码输入框内容被清空，电话号码清除按钮的显示状态设置为 GONE。
                mViewPhoneClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);

                // 判断密码/验证码输入框内容是否符合要求（即密码模式下密码要大于等于 8 位，验证码模式下长度等于 6 位）
                boolean pwdOrSms;
                if (mIsLoginForPwd) {
                    // A password needs at least 8 characters (password mode caps the field at 16).
                    // An SMS code needs exactly 6 (SMS mode caps it at 6).
                    pwdOrSms = mEtSmsCodeAndPwd.length() >= 8;
                } else {
                    pwdOrSms = mEtSmsCodeAndPwd.length() == 6;
                }
                // 当电话输入框的内容符合要求（11位）且 密码/验证码输入框的内容符合要求
                if (s.length() == 11 && pwdOrSms) {
                    // 登录按钮的状态由其余登录条件决定
                    mTvLoginSubmit.setEnabled(mCbLoginTerms.isChecked());
                } else {
                    // Only lengths are checked here; the phone number format is checked on submit
                    // and on resend.
                    mTvLoginSubmit.setEnabled(false);
                }
            }
        });

        // 点击重新发送验证码
        mTvSmsCodeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editable to string
                String phoneString = mEtPhoneNumber.getText().toString();
                // 判断手机号码是否有效
                if (!Pattern.compile("^(1[3-9]\\d{9})$").matcher(phoneString).matches()) {
                    // The pattern needs 11 digits, starting with 1 and a second digit from 3 to 9.
                    // For example, 13800000000 passes, while 12800000000 or a 10-digit number
                    // fails. On failure nothing is sent and the button stays enabled.
                    Toast.makeText(view.getContext(), R.string.phone_format_error, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // 首先将发送验证码的按钮 disable，否则会被多次点击
                view.setEnabled(false);

                // The button is disabled before the timer runnable is posted, so the request goes
                // out once per countdown.
                if (mSmsCodeTimer == null) {
                    // 创建用于更新验证码获取按钮的 runnable
                    mSmsCodeTimer = new SmsCodeTimer();
                }
                // 发送一个任务
                mTvSmsCodeTimer.post(mSmsCodeTimer);

                // 请求验证码
                String jsonString = ApiJsonData.createPhoneJson(phoneString);
                // The countdown runs whatever the response. The callback reacts only to a non-OK
                // code, showing the server message; success is silent.
                HttpConnect.getInstance().postString("https://admin.smartbed.example/admin/app/smsRegister",
                        jsonString, new IHttpCallback() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        if (response.getCode() != BaseEntity.HTTP_OK) {
                            Toast.makeText(mViewLoginClose.getContext(), response.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // 点击清除密码（不清除验证码），清除密码输入框的内容
        mViewPwdClear.setOnClickListener(view -> mEtSmsCodeAndPwd.setText(null));

        // 密码输入框后的状态按钮。点击设置其背景，并修改密码的显示和隐藏。
        mViewLoginPwdStatus.setOnClickListener(view -> {
            // 使可视状态取反
            mIsShowPwd = !mIsShowPwd;
            // The icon and the input type follow the new value of mIsShowPwd.
            mViewLoginPwdStatus.setBackgroundResource(mIsShowPwd ? R.mipmap.ic_visual_pwd :
                    R.mipmap.ic_invisible_pwd);
            if (mIsShowPwd) {
                // Both branches keep TYPE_CLASS_TEXT and change only the password variation.
                mEtSmsCodeAndPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mEtSmsCodeAndPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // 光标会因为密码输入框被变换显示方式而处于开头，导致无法输入内容，所以要手动将光标放置的后面
            mEtSmsCodeAndPwd.setSelection(mEtSmsCodeAndPwd.getText().length());
        });

        // 密码框状态的改变
        mEtSmsCodeAndPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same submit rule as the phone watcher, using this field's length
                // directly.
                boolean pwdOrSms;
                if (mIsLoginForPwd) {
                    // 密码长度要大于等于 8
                    pwdOrSms = s.length() >= 8;
                } else {
                    pwdOrSms = s.length() == 6;
                }
                // 当电话输入框的内容符合要求（11位）且 密码/验证码输入框的内容符合要求
                if (pwdOrSms && mEtPhoneNumber.length() == 11) {
                    mTvLoginSubmit.setEnabled(mCbLoginTerms.isChecked());
                } else {
                    mTvLoginSubmit.setEnabled(false);
                }

                // 如果不是密码模式，则直接返回
                if (!mIsLoginForPwd) {
                    // In SMS mode the clear button stays as changeSmsModel left it (GONE); only
                    // password mode ties it to the text length.
                    return;
                }

                // 并且要依据密码输入框的内容改变清除按钮的显示状态
                mViewPwdClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // 默认登录按钮不可用
        mTvLoginSubmit.setEnabled(false);

        // 登录按钮，包括密码登录和验证码登录
        mTvLoginSubmit.setOnClickListener(view -> {
            // editable to string
            String phoneString = mEtPhoneNumber.getText().toString();
            // 判断手机号码是否有效
            if (!Pattern.compile("^(1[3-9]\\d{9})$").matcher(phoneString).matches()) {
                // The same phone pattern as for resend; on failure the loading dialog is never
                // shown.
                Toast.makeText(view.getContext(), R.string.phone_format_error,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog stays up until login fails, the login network call fails, or the bed list
            // request returns or fails.
            LoadingDialog.getInstance().showLoadingDialog();

            String pwdString = mEtSmsCodeAndPwd.getText().toString();

            // 请求参数的值
            JSONObject jsonObject = null;
            // Both bodies carry scope "server". Password mode sends username, password and
            // grant_type "password"; SMS mode sends phone, code and grant_type "app".
            if (mIsLoginForPwd) {
                if (phoneString != null && pwdString != null) {
                    JSONObject pwdJson = new JSONObject();
                    try {
                        pwdJson.put("scope", "server");
                        pwdJson.put("username", phoneString);
                        // The typed password goes through ApiJsonData.signMd5 before it is placed
                        // in the body.
                        pwdJson.put("password", ApiJsonData.signMd5(pwdString));
                        pwdJson.put("grant_type", "password");
                        jsonObject = pwdJson;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                JSONObject smsJson = new JSONObject();
                try {
                    smsJson.put("scope", "server");
                    smsJson.put("phone", phoneString);
                    smsJson.put("code", pwdString);
                    smsJson.put("grant_type", "app");
                    jsonObject = smsJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 进行登录请求
            requestLogin(jsonObject);
        });

        // 点击密码登录按钮
        mTvPwdLogin.setOnClickListener(view -> {
            // Each mode switch clears the shared field. The watcher then sees length 0 and
            // disables submit.
            mIsLoginForPwd = !mIsLoginForPwd;
            if (mIsLoginForPwd) {
                // 密码登录模式
                changePwdModel();
            } else {
                // 验证码登录模式
                changeSmsModel();
            }
        });

        // 用户协议按钮
        mCbLoginTerms.setVisibility(View.VISIBLE);
        // The same validity rule as the text watchers, but it takes the new checked state from the
        // argument.
        mCbLoginTerms.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            boolean pwdOrSms;
            if (mIsLoginForPwd) {
                pwdOrSms = mEtSmsCodeAndPwd.length() >= 8;
            } else {
                pwdOrSms = mEtSmsCodeAndPwd.length() == 6;
            }
            mTvLoginSubmit.setEnabled(isChecked && mEtPhoneNumber.length() == 11 && pwdOrSms);
        });

        // This view is looked up from the page here instead of being an inherited field.
        TextView mTvLoginTerms = loginPage.findViewById(R.id.tv_login_terms);
        mTvLoginTerms.setVisibility(View.VISIBLE);

        // The terms string is expected to hold two 《…》 titles. The first opens the privacy page
        // and the second opens the protocol page.
        String text = mTvLoginTerms.getContext().getString(R.string.login_terms);

        SpannableString spannableString = new SpannableString(text);

        // 获取"《"字符串的开始索引和结束索引
        int firstStartLabelIndex = text.indexOf("《");
        // Adding 1 makes the exclusive end include the closing bracket. For example, in
        // "同意《A》和《B》" the first span covers 《A》.
        int firstEndLabelIndex = text.indexOf("》", firstStartLabelIndex) + 1;
        // 为"《》"中的字符指定前景色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), firstStartLabelIndex,
                firstEndLabelIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 为"《》"中的字符指定点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // An existing WebPage is reused; a new one is created only when none exists yet.
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if (webPage == null) {
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                // The page loads the privacy policy HTML from the admin server before it is shown.
                webPage.loadUrl("https://admin.smartbed.example/html/privacy.html");
                PageRender.getInstance().showPage(webPage);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the link blue and removes the default underline that ClickableSpan draws.
                super.updateDrawState(ds);

                // 设置文本的颜色
                ds.setColor(Color.BLUE);

                // 去掉默认的下划线
                ds.setUnderlineText(false);
            }
        }, firstStartLabelIndex, firstEndLabelIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /* 设置隐私政策 end */

        // 获取"《"字符串的开始索引和结束索引
        int secondStartLabelIndex = text.indexOf("《", firstEndLabelIndex);
        // The search starts after the first closing bracket, so it finds the second pair.
        int secondEndLabelIndex = text.indexOf("》", secondStartLabelIndex) + 1;

        // 为"《》"中的字符指定前景色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), secondStartLabelIndex,
                secondEndLabelIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if (webPage == null) {
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                // The second title opens the protocol HTML in the same shared WebPage.
                webPage.loadUrl("https://admin.smartbed.example/html/protocol.html");
                PageRender.getInstance().showPage(webPage);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                // 设置文本的颜色
                ds.setColor(Color.BLUE);

                // 去掉默认的下划线
                ds.setUnderlineText(false);
            }
        }, secondStartLabelIndex, secondEndLabelIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spans only receive taps because a LinkMovementMethod is set on the view next.
        mTvLoginTerms.setText(spannableString);

        // 设置 TextView 可点击
        mTvLoginTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Configures the field for password entry: shows the status toggle, hides the resend control,
     * uses hidden-password input capped at 16 characters, and clears the text. Clearing runs the
     * watcher with mIsLoginForPwd already true, so the clear button ends up GONE.
     */
    private void changePwdModel() {
        mTvPwdLogin.setText(R.string.sms_code_login);
        mTvSmsCodeTimer.setVisibility(View.GONE);
        mViewLoginPwdStatus.setVisibility(View.VISIBLE);
        mViewPwdClear.setVisibility(mEtSmsCodeAndPwd.length() == 0 ? View.GONE : View.VISIBLE);
        mEtSmsCodeAndPwd.setHint(R.string.input_pwd);
        mViewLoginModelIcon.setBackgroundResource(R.mipmap.ic_pwd);
        mEtSmsCodeAndPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtSmsCodeAndPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mEtSmsCodeAndPwd.setText(null);
        mTvLoginTip.setText(R.string.forget_pwd);
    }

    /**
     * Configures the field for SMS codes: numeric input capped at 6 digits with the resend control
     * shown. It is also called from reset().
     */
    private void changeSmsModel() {
        mTvPwdLogin.setText(R.string.pwd_login);
        mTvSmsCodeTimer.setVisibility(View.VISIBLE);
        mViewPwdClear.setVisibility(View.GONE);
        mViewLoginPwdStatus.setVisibility(View.GONE);
        mEtSmsCodeAndPwd.setHint(R.string.input_sms_code);
        mViewLoginModelIcon.setBackgroundResource(R.mipmap.ic_sms_code);
        mEtSmsCodeAndPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtSmsCodeAndPwd.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)});
        mEtSmsCodeAndPwd.setText(null);
        mTvLoginTip.setText(R.string.sms_login_tip);
    }

    /**
     * Static, so it can run without a model; the activity comes from PageRender. The client id
     * joins a fixed prefix, System.nanoTime() and ANDROID_ID, so it changes between calls. init
     * must come before connect.
     */
    public static void initMqtt() {
        // 初始化 Mqtt，即根据 ANDROID_ID 和当前时间生成 clientId，并连接 Mqtt 服务器。
        PageActivity pageActivity = PageRender.getInstance().activity;
        String androidId = Settings.Secure.getString
                (pageActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = "bed_android_client" + System.nanoTime() + "_" + androidId;
        MqttConnect.getInstance().init(pageActivity, clientId, QremMqttCallbackLogic.getInstance());
        MqttConnect.getInstance().connect();
    }

    /**
     * 请求登录接口
     *
     * @param jsonObject 请求的 jsonObject
     */
    private void requestLogin(JSONObject jsonObject) {
        // Login succeeds only if the raw JSON parses into a LoginBean with both an access token
        // and user info; the response code is not checked. After that the steps are: set the token
        // on HttpConnect, persist and save, connect MQTT, then request the bed list.
        HttpConnect.getInstance().postJson("https://admin.smartbed.example/auth/oauth2/token", jsonObject,
                new IHttpCallback() {

            @Override
            public void onResponse(BaseEntity response) {
                // 解析数据信息。
                Gson gson = GsonHelper.getInstance().gson;
                String json = response.getRawJsonStr();
                LoginBean loginBean = gson.fromJson(json, LoginBean.class);
                if (loginBean == null || loginBean.getAccessToken() == null
                        || loginBean.getUserInfo() == null) {
                    // On failure the server message is shown and the dialog is dismissed. On
                    // success the dialog stays up for the bed-list request.
                    Toast.makeText(mTvLoginSubmit.getContext(), response.getMsg(),
                            Toast.LENGTH_SHORT).show();

                    LoadingDialog.getInstance().dismissLoadingDialog();
                    return;
                }

                // For example, the token "abc" becomes "Bearer abc", kept on the shared
                // HttpConnect instance before any further request.
                String authorization = "Bearer " + loginBean.getAccessToken();
                HttpConnect.getInstance().authorization = authorization;

                // 存储登录信息。
                KvPropertiesHelper.getInstance().putString("key_login", json);
                // The raw JSON is stored under key_login and the parsed bean is cached under its
                // class name; save() then writes them at once.
                KvPropertiesHelper.getInstance().putCache(loginBean, LoginBean.class.getName());
                // 登录信息属于关键数据，所以立刻保存。
                KvPropertiesHelper.getInstance().save();

                // 初始化 Mqtt，连接 Mqtt 服务器。
                initMqtt();

                // 请求绑定床列表。
                requestBindBedList();
            }

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                // Dismisses the dialog and then returns whatever the base callback's onFailure
                // returns.
                return super.onFailure(call, e);
            }
        });
    }

    /**
     * 请求绑定床信息列表
     */
    private void requestBindBedList() {
        // Called only after a successful login.
        HttpConnect.getInstance().get("https://admin.smartbed.example/device/toccustombed/getTocCustomBed",
                new IHttpCallback() {

            @Override
            public void onResponse(BaseEntity response) {
                // The dialog is dismissed for any response code. On a non-OK code nothing else
                // happens and the login page stays.
                LoadingDialog.getInstance().dismissLoadingDialog();

                // 请求绑定床列表
                int code = response.getCode();
                if (code == BaseEntity.HTTP_OK) {
                    // 解析数据。
                    String jsonString = response.getData();
                    Gson gson = GsonHelper.getInstance().gson;
                    Type type = new TypeToken<List<BedInfo>>() {
                    }.getType();
                    // The data field is parsed as a JSON array of BedInfo.
                    List<BedInfo> bedInfoList = gson.fromJson(jsonString, type);
                    // 将数据包装为 BindBedListBean。
                    BindBedListBean bedListBean = new BindBedListBean(bedInfoList);

                    // 存储原始数据。
                    KvPropertiesHelper.getInstance().putString("key_bind_bed_list", jsonString);
                    // 存储适用于程序使用的数据。
                    KvPropertiesHelper.getInstance().putCache(bedListBean, BindBedListBean.class.getName());
                    // 遍历绑定床列表，寻找默认绑定的床。
                    for (BedInfo currentBedInfo : bedInfoList) {
                        // 如果这张床是不默认的则忽略
                        if (!currentBedInfo.isDefault()) {
                            // Only the first bed flagged as default is stored. If none is flagged,
                            // none of the single-bed keys is written here.
                            continue;
                        }
                        // 存储当前默认的床
                        KvPropertiesHelper.getInstance().putCache(currentBedInfo, BedInfo.class.getName());
                        // 存储当前默认床的原始数据
                        jsonString = gson.toJson(currentBedInfo);
                        // The default bed is re-serialized with Gson rather than copied from the
                        // list JSON. Its side and its MAC (as key_sn) are stored next.
                        KvPropertiesHelper.getInstance().putString("key_bind_bed", jsonString);
                        // 存储绑定的床半。
                        int bindBedSide = currentBedInfo.getBedSide();
                        KvPropertiesHelper.getInstance().putBedSide(bindBedSide);
                        // 存储绑定的床的 sn。
                        KvPropertiesHelper.getInstance().putString("key_sn", currentBedInfo.getMac());
                        // 找到第一张默认床后退出循环。
                        break;
                    }
                    // 立即保存。
                    KvPropertiesHelper.getInstance().save();

                    // Leaves the login page after saving. If the list is empty, the boot page is
                    // then shown on top.
                    PageRender.getInstance().goBack();

                    // 未绑定任何床时显示开机页
                    if (bedInfoList.isEmpty()) {
                        // 显示开机页
                        showBootPage();
                    }
                }
            }

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // Same as the login failure path: dismiss the dialog, then defer to the base
                // callback.
                LoadingDialog.getInstance().dismissLoadingDialog();
                return super.onFailure(call, e);
            }
        });
    }

    /**
     * 通知开机页显示
     */
    private void showBootPage() {
        // An existing BootPage is reused; a new one is created only when none exists yet.
        BootPage bootPage = PageBuilder.getInstance().getPage(BootPage.class);
        if (bootPage == null) {
            bootPage = (BootPage) PageBuilder.getInstance().createPage(BootPage.class.getName(), BootPage.class, null, null);
        }
        PageRender.getInstance().showPage(bootPage);
    }

    /**
     * Called from LoginPage.onUnLoad. It cancels any countdown and goes back to SMS mode, which
     * also clears the code field.
     */
    @Override
    public void reset() {
        super.reset();

        if (mSmsCodeTimer != null) {
            mSmsCodeTimer.cancel();
        }
        mIsLoginForPwd = false;

        changeSmsModel();
    }
}
