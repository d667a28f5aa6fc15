/*
 * Shows the account cancellation notice with an agreement checkbox whose label carries a blue,
 * tappable link that opens the cancellation agreement in a web page. Ticking the box enables the
 * confirm button. Confirming opens the logout verification page, reusing the instance PageBuilder
 * already holds or creating one.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 注销账户引导页面
 */
public class CancelAccountPage extends BasePage
{
    /**
     * Confirm button whose enabled state follows the checkbox. It is assigned later in onCreate
     * than the checkbox listener, which works because that listener only runs on later check
     * changes.
     */
    private View mTvConfirmApply;
    private CheckBox mCbAgreeCancelAccount;

    @Override
    public int getLayoutId()
    {
        return R.layout.page_cancel_account;
    }

    @Override
    public void onCreate()
    {
        TitleStandardView cancelTitleStandard = findViewById(R.id.tsv_cancel_account);
        cancelTitleStandard.setTitleText(R.string.account_cancel);
        cancelTitleStandard.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PageRender.getInstance().hidePage(CancelAccountPage.this);
            }
        });
        cancelTitleStandard.hideInfo();
        mCbAgreeCancelAccount = findViewById(R.id.cb_agree_cancel_account);
        mCbAgreeCancelAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                mTvConfirmApply.setEnabled(isChecked);
            }
        });
        String agreeCancelAccount = mContext.getString(R.string.agree_cancel_account);
        SpannableString spannableString = new SpannableString(agreeCancelAccount);
        // The link runs from the first space to the end of the string, space included. For a label
        // "Agree Terms", index is 5 and the span covers " Terms". The string must contain a space,
        // because indexOf returns -1 otherwise and setSpan rejects a negative start.
        int index = agreeCancelAccount.indexOf(" ");
        int textLength = agreeCancelAccount.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), index, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                // Reuses the WebPage that PageBuilder already holds and creates one only when none
                // exists. The agreement address is loaded before the page is shown.
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if (webPage == null)
                {
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                webPage.loadUrl("https://admin.vendor.example/html/user_logout_protocol.html");
                PageRender.getInstance().showPage(webPage);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                // Keeps the base link styling from super but forces blue and drops the underline,
                // matching the ForegroundColorSpan over the same range.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, index, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCbAgreeCancelAccount.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps on the checkbox
        // label.
        mCbAgreeCancelAccount.setMovementMethod(LinkMovementMethod.getInstance());
        mTvConfirmApply = findViewById(R.id.tv_confirm_apply);
        mTvConfirmApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same reuse-or-create pattern as the web page: PageBuilder's existing
                // LogoutVerificationPage is shown if there is one.
                LogoutVerificationPage logoutVerificationPage = PageBuilder.getInstance().getPage(LogoutVerificationPage.class);
                if (logoutVerificationPage == null)
                {
                    logoutVerificationPage = (LogoutVerificationPage) PageBuilder.getInstance().createPage(LogoutVerificationPage.class.getName(),
                            LogoutVerificationPage.class, null, null);
                }
                PageRender.getInstance().showPage(logoutVerificationPage);
            }
        });
    }

    @Override
    public void onUnLoad()
    {
        // Unticking here also fires the checked-change listener, which disables the confirm
        // button, so each visit starts without agreement.
        mCbAgreeCancelAccount.setChecked(false);
    }
}
