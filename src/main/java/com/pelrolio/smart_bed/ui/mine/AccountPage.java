/*
 * Account and security page with three actions. The password row opens the CHECK_ACCOUNT variant
 * of LoginPage, creating it through PageBuilder on first use, and passes it the phone of the
 * cached logged-in user. The logout row shows a dialog built once, whose cancel listener returns
 * to login and whose confirm listener only closes it. The cancel-account row shows
 * CancelAccountPage, creating it when PageBuilder has none.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;


import com.pelrolio.smart_bed.QremBedApplication;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.login.LoginPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.StandardDialog;
import com.pelrolio.smart_bed.view.TitleStandardView;

public class AccountPage extends BasePage {
    /**
     * Built on the first logout tap, reused after that, and dismissed on unload.
     */
    private StandardDialog mLogoutDialog;

    private void showLogoutDialog(Context context) {
        if (mLogoutDialog == null) {
            mLogoutDialog = new StandardDialog(context
                    , context.getString(R.string.logout_tip)
                    , null, context.getString(R.string.quit), context.getString(R.string.keep_login));
            mLogoutDialog.setOnStandardDialogConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogoutDialog.dismiss();
                }
            });
            // The bold Typeface supplies only its style value, so the confirm text keeps the
            // default family and is drawn bold.
            Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

            mLogoutDialog.confirmView.setTypeface(Typeface.DEFAULT, typeface.getStyle());

            // The cancel listener is the one that logs out: it dismisses the dialog, then returns
            // to login.
            mLogoutDialog.setOnStandardDialogCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogoutDialog.dismiss();
                    QremBedApplication.returnToLogin();
                }
            });
        }
        mLogoutDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_account;
    }

    @Override
    public void onCreate() {
        TitleStandardView tsvTitle = findViewById(R.id.tsv_account);
        {
            tsvTitle.setTitleText(R.string.account_security);

            tsvTitle.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRender.getInstance().hidePage(AccountPage.this);
                }
            });

            tsvTitle.hideInfo();
        }

        ComplexItemView civAccountPwd = findViewById(R.id.civ_account_pwd);
        {
            civAccountPwd.setComplexTitleMarginStart(16);
            civAccountPwd.setComplexInfoMarginStart(16);
            civAccountPwd.setLayoutCorners(DisplayUtils.dp2px(mContext, 12));
            civAccountPwd.setComplexTitle(R.string.set_pwd);
            civAccountPwd.setComplexClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is the class name plus the page type, so this CHECK_ACCOUNT instance
                    // is cached apart from other LoginPage types.
                    String pageKey = LoginPage.class.getName() + LoginPage.PageType.CHECK_ACCOUNT.name();
                    LoginPage loginPage = PageBuilder.getInstance().
                            findPage(pageKey);
                    if (loginPage == null) {
                        // Created with the LoginPage constructor that takes a PageType.
                        loginPage = (LoginPage) PageBuilder.getInstance()
                                .createPage(pageKey, LoginPage.class, new Class[]{LoginPage.PageType.class},
                                        new Object[]{LoginPage.PageType.CHECK_ACCOUNT});
                    }
                    PageRender.getInstance().showPage(loginPage);

                    // The phone is passed, with a null code, only when the cached LoginBean and
                    // its user info both exist; otherwise the page opens without it.
                    LoginBean bean = (LoginBean) KvPropertiesHelper.getInstance()
                            .getCachedOrDefault(null, LoginBean.class.getName());
                    if(bean != null){
                        UserInfo user = bean.getUserInfo();
                        if(user != null){
                            String phone = user.getPhone();
                            loginPage.setResetPwdAndCode(phone, null);
                        }
                    }
                }
            });
        }

        View tvLogout = findViewById(R.id.tv_logout);
        {
            tvLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog(v.getContext());
                }
            });
        }

        View tvCancelAccount = findViewById(R.id.tv_cancel_account);
        {
            tvCancelAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up by class, and created under its class name with no constructor
                    // arguments when absent.
                    CancelAccountPage cancelAccountPage =
                            PageBuilder.getInstance().getPage(CancelAccountPage.class);
                    if (cancelAccountPage == null) {
                        cancelAccountPage = (CancelAccountPage) PageBuilder.getInstance().createPage(
                                CancelAccountPage.class.getName(), CancelAccountPage.class, null, null);
                    }
                    PageRender.getInstance().showPage(cancelAccountPage);
                }
            });
        }
    }

    @Override
    public void onUnLoad() {
        // Closes the logout dialog, if it was ever built, when the page unloads.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }
}
