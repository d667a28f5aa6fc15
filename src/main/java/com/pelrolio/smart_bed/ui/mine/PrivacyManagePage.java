/*
 * Shows the privacy menu: a titled page with three rows, for system permission management, the
 * user agreement and the privacy policy. Each row asks PageBuilder for an existing page, creates
 * one only if none exists, and hands it to PageRender to show. The two document rows share one
 * WebPage and differ only in the URL they load.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.view.View;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

public class PrivacyManagePage extends BasePage {

    @Override
    public int getLayoutId() {
        return R.layout.page_privacy_manage;
    }

    @Override
    public void onCreate() {
        TitleStandardView tsv_privacy_manage_title = findViewById(R.id.tsv_privacy_manage_title);
        tsv_privacy_manage_title.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRender.getInstance().goBack();
            }
        });
        tsv_privacy_manage_title.setTitleText(R.string.user_privacy);
        tsv_privacy_manage_title.hideInfo();

        // 16 dp converted to pixels for the corner radius, while the title margins below are
        // passed as plain 16.
        int defaultCorner = DisplayUtils.dp2px(mContext, 16);

        // 系统权限管理
        ComplexItemView civ_sys_permission_manage = findViewById(R.id.civ_sys_permission_manage);
        // The top row rounds only its top corners, the middle row drops its background shape and
        // the bottom row rounds only its bottom corners, so the three read as one rounded block.
        civ_sys_permission_manage.setLayoutTopCorners(defaultCorner);
        civ_sys_permission_manage.setComplexTitleMarginStart(16);
        civ_sys_permission_manage.setComplexTitle(R.string.sys_permission_manage);
        civ_sys_permission_manage.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the page if PageBuilder already holds one, so repeated taps do not build
                // new instances.
                SysPermissionManagePage sysPermissionManagePage = PageBuilder.getInstance().getPage(SysPermissionManagePage.class);
                if (sysPermissionManagePage == null) {
                    sysPermissionManagePage = (SysPermissionManagePage) PageBuilder.getInstance().createPage(
                            SysPermissionManagePage.class.getName(), SysPermissionManagePage.class, null, null);
                }
                PageRender.getInstance().showPage(sysPermissionManagePage);
            }
        });

        //用户协议
        ComplexItemView civ_user_agreement = findViewById(R.id.civ_user_agreement);
        civ_user_agreement.resetLayoutBackground();
        civ_user_agreement.setComplexTitleMarginStart(16);
        civ_user_agreement.setComplexTitle(R.string.user_agreement);
        civ_user_agreement.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if (webPage == null) {
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                // The shared WebPage is pointed at the agreement before it is shown, so a page
                // last used for the policy switches to the agreement.
                webPage.loadUrl("https://admin.smartbed.example/html/protocol.html");
                PageRender.getInstance().showPage(webPage);
            }
        });

        //隐私政策
        ComplexItemView civ_privacy_policy = findViewById(R.id.civ_privacy_policy);
        civ_privacy_policy.setLayoutBottomCorners(defaultCorner);
        civ_privacy_policy.setComplexTitleMarginStart(16);
        civ_privacy_policy.setComplexTitle(R.string.privacy_policy);
        civ_privacy_policy.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the agreement row; only the URL differs.
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if (webPage == null) {
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                webPage.loadUrl("https://admin.smartbed.example/html/privacy.html");
                PageRender.getInstance().showPage(webPage);
            }
        });
    }
}
