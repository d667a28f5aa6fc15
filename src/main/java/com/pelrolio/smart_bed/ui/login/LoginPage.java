/*
 * Hosts one of three login-related models, chosen by the PageType given at construction and
 * created in onCreate. LoginModel caches separate instances per type. Unloading resets the model.
 * Back press on the login type returns INTERCEPT_BACK_LAST_PAGE; the other types go back one page
 * and intercept everything. setResetPwdAndCode passes a phone and code in from outside to
 * whichever model is active.
 */
package com.pelrolio.smart_bed.ui.login;

import android.view.View;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBackPressedAction;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.page.PageShowModel;

/**
 * 登录页面
 */
public class LoginPage extends BasePage {
    private static final String TAG = "LoginPage";

    /**
     * Assigned only in onCreate, and only when mPageType matches one of the three values.
     */
    private BaseLoginModel mLoginModel;
    /**
     * Set by the constructor and cleared in onRelease.
     */
    private PageType mPageType;

    public LoginPage(PageType pageType) {
        mPageType = pageType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_login;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onCreate() {
        if (mPageType == PageType.LOGIN) {
            mLoginModel = new LoginModel(this);
        } else if (mPageType == PageType.RESET_PWD) {
            mLoginModel = new ResetPwdModel(this);
        } else if (mPageType == PageType.CHECK_ACCOUNT) {
            mLoginModel = new CheckAccountModel(this);
        }
    }

    @Override
    public void onRelease() {
        mPageType = null;
    }

    /**
     * Passes both phone and code to ResetPwdModel, only the phone to CheckAccountModel, and
     * nothing to LoginModel.
     */
    public void setResetPwdAndCode(String phone, String smsCode) {
        if (mLoginModel instanceof ResetPwdModel) {
            ((ResetPwdModel) mLoginModel).updateInfo(phone, smsCode);
        } else if (mLoginModel instanceof CheckAccountModel) {
            ((CheckAccountModel) mLoginModel).setPhone(phone);
        }
    }

    @Override
    public void onUnLoad() {
        mLoginModel.reset();
    }

    @Override
    public PageShowModel getPageShowModel() {
        return PageShowModel.REPEAT;
    }

    @Override
    public PageBackPressedAction onBackPressed() {
        // CheckAccountModel and ResetPwdModel step back one page themselves and swallow the event.
        if (!(mLoginModel instanceof LoginModel)) {
            // 其余 Model 返回上一页并拦截所有动作
            PageRender.getInstance().goBack();
            return PageBackPressedAction.INTERCEPT_ALL;
        }
        return PageBackPressedAction.INTERCEPT_BACK_LAST_PAGE;
    }

    public enum PageType {
        LOGIN, CHECK_ACCOUNT, RESET_PWD
    }
}
