/*
 * Shows the terms-of-use screen: two grouped info cards, a consent text whose two 《…》 titles open
 * web documents, and a checkbox that controls the continue button. Continue opens ConfigPage,
 * reusing one the page builder already holds, and each onLoad unticks the checkbox so consent is
 * asked again on every visit.
 */
package com.pelrolio.smart_bed.ui.init;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

public class TermsUsePage extends BasePage {
    private View mTvTermsUseContinue;
    private CheckBox mCbTermsUse;

    @Override
    public int getLayoutId() {
        return R.layout.page_terms_use;
    }

    @Override
    public void onCreate() {
        findViewById(R.id.view_terms_use_close).setOnClickListener(v -> PageRender.getInstance().goBack());

        // The same 12 dp radius rounds the top of the first card and the bottom of the second, so
        // the two read as one grouped card.
        final int cardNavCorner = DisplayUtils.dp2px(mContext, 12);
        ComplexItemView cvUserTerms = findViewById(R.id.civ_user_terms);
        cvUserTerms.setComplexTitleMarginStart(16);
        cvUserTerms.setComplexTitle(R.string.user_agreement);
        cvUserTerms.setComplexArrowBackground(R.mipmap.ic_info);
        cvUserTerms.setLayoutTopCorners(cardNavCorner);

        ComplexItemView cvPrivacyPolicy = findViewById(R.id.civ_privacy_policy);
        cvPrivacyPolicy.setComplexArrowBackground(R.mipmap.ic_info);
        cvPrivacyPolicy.setLayoutBottomCorners(cardNavCorner);

        cvPrivacyPolicy.setComplexTitle(R.string.privacy_policy);
        cvPrivacyPolicy.setComplexTitleMarginStart(16);

        mCbTermsUse = findViewById(R.id.cb_terms_use);
        // Continue is enabled or disabled to match each change of the checkbox.
        mCbTermsUse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTvTermsUseContinue.setEnabled(isChecked);
        });

        TextView tvTermsUse = findViewById(R.id.tv_terms_use);
        String argTerms = mContext.getString(R.string.login_terms);
        SpannableString spannableString = new SpannableString(argTerms);
        // The string resource must contain two 《…》 pairs, and the first one becomes the privacy
        // link. The end index is one past the closing 》, so both brackets are part of the link:
        // for "agree 《A》" the start is 6 and the end is 9.
        int privacyPolicyStart = argTerms.indexOf("《");
        int privacyPolicyEnd = argTerms.indexOf("》", privacyPolicyStart) + 1;
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Loads the privacy document in the shared WebPage, creating that page only when the
        // builder has none.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                if (page == null){
                    page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                page.loadUrl("https://admin.bedmaker.example/html/privacy.html");
                PageRender.getInstance().showPage(page);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the link blue and removes the underline that ClickableSpan draws by
                // default.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searching from privacyPolicyEnd skips the first pair, so the second 《…》 title becomes
        // the agreement link.
        int userTermsStart = argTerms.indexOf("《", privacyPolicyEnd);
        int userTermsEnd = argTerms.indexOf("》", userTermsStart) + 1;
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), userTermsStart, userTermsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Works like the first link but loads the agreement document.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                if (page == null){
                    page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                page.loadUrl("https://admin.bedmaker.example/html/protocol.html");
                PageRender.getInstance().showPage(page);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, userTermsStart, userTermsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTermsUse.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvTermsUse.setMovementMethod(LinkMovementMethod.getInstance());

        mTvTermsUseContinue = findViewById(R.id.tv_terms_use_continue);
        mTvTermsUseContinue.setOnClickListener(v -> {
            // Reuses an existing ConfigPage if the builder holds one, otherwise creates it before
            // showing it.
            ConfigPage page = PageBuilder.getInstance().getPage(ConfigPage.class);
            if (page == null){
                page = (ConfigPage) PageBuilder.getInstance().createPage(ConfigPage.class.getName(), ConfigPage.class, null, null);
            }
            PageRender.getInstance().showPage(page);
        });
    }

    @Override
    public void onLoad() {
        // Unticking on every load resets consent; if the box had been ticked, the checkbox
        // listener then disables continue.
        mCbTermsUse.setChecked(false);
    }
}
