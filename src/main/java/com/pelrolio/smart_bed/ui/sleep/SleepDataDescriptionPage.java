/*
 * Builds a static help screen with a back button and five ComplexItemView rows styled to read as
 * one rounded card. Each row's click handler gets the WebPage from PageBuilder, creating it when
 * none is held. It then loads a different fragment of the same description document into that page
 * and asks PageRender to show it. The five handlers differ only in that fragment, so adding a row
 * means copying one handler and changing its fragment.
 */
package com.pelrolio.smart_bed.ui.sleep;

import android.view.View;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TitleStandardView;

public class SleepDataDescriptionPage extends BasePage {

    /**
     * Layout of this page; onCreate looks up the title bar and the five rows by these ids, so the
     * ids belong in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.page_sleep_data_description;
    }

    @Override
    public void onCreate() {
        //返回按钮监听
        TitleStandardView tbTitle = findViewById(R.id.tsv_sleep_description_title);
        // Back is handled by PageRender.goBack, since this page holds no state of its own to undo.
        tbTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().goBack();
            }
        });

        // 16 dp in pixels, rounded to nearest: at density 2.75 that is 16 * 2.75 + 0.5 = 44.5,
        // truncated to 44. The first and last rows share this one value, so the top and bottom
        // corners match.
        int radius = DisplayUtils.dp2px(mContext, 16);
        //睡眠监测
        ComplexItemView civSleepMonitoring = findViewById(R.id.civ_sleep_monitoring);
        // Only the first item (setLayoutTopCorners) and the last (setLayoutBottomCorners) get the
        // radius. The three middle items call resetLayoutBackground instead, so the five rows
        // read as one card.
        civSleepMonitoring.setLayoutTopCorners(radius);
        // All five rows pass the same title start margin, 16, so their titles line up in one
        // column.
        civSleepMonitoring.setComplexTitleMarginStart(16);
        civSleepMonitoring.setComplexTitle(R.string.sleep_monitoring);
        civSleepMonitoring.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the WebPage held by PageBuilder, and createPage is called only when getPage
                // returns null. The same instance serves all five items, so each click repoints
                // it.
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if(webPage == null){
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                // The five URLs differ only in the fragment after '#', which picks the section of
                // the shared description document that the row explains.
                String url="https://admin.qremsleep.com/html/sleep_index_description.html#smjc";
                webPage.loadUrl(url);
                PageRender.getInstance().showPage(webPage);
            }
        });

        //睡眠质量评估
        ComplexItemView civSleepQuality = findViewById(R.id.civ_sleep_quality_assessment);
        // Middle row: its background is reset rather than given rounded corners, like the other
        // two middle rows.
        civSleepQuality.resetLayoutBackground();
        civSleepQuality.setComplexTitleMarginStart(16);
        civSleepQuality.setComplexTitle(R.string.sleep_quality_assessment);
        civSleepQuality.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if(webPage == null){
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                String url="https://admin.qremsleep.com/html/sleep_index_description.html#smzlpg";
                webPage.loadUrl(url);
                PageRender.getInstance().showPage(webPage);
            }
        });

        //睡眠周期
        ComplexItemView civSleepCycle = findViewById(R.id.civ_sleep_cycle);
        civSleepCycle.setComplexTitle(R.string.sleep_cycle);
        civSleepCycle.setComplexTitleMarginStart(16);
        civSleepCycle.resetLayoutBackground();
        civSleepCycle.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if(webPage == null){
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                String url="https://admin.qremsleep.com/html/sleep_index_description.html#smzq";
                webPage.loadUrl(url);
                PageRender.getInstance().showPage(webPage);
            }
        });


        //心率
        ComplexItemView civSleepHeartRate = findViewById(R.id.civ_heart_rate);
        civSleepHeartRate.setComplexTitle(R.string.heart_rate);
        civSleepHeartRate.setComplexTitleMarginStart(16);
        civSleepHeartRate.resetLayoutBackground();
        civSleepHeartRate.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if(webPage == null){
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                String url="https://admin.qremsleep.com/html/sleep_index_description.html#xl";
                webPage.loadUrl(url);
                PageRender.getInstance().showPage(webPage);
            }
        });

        //呼吸率
        ComplexItemView civSleepRespiratoryRate = findViewById(R.id.civ_respiratory_rate);
        civSleepRespiratoryRate.setComplexTitle(R.string.respiratory_rate);
        civSleepRespiratoryRate.setComplexTitleMarginStart(16);
        // The last row takes the bottom corners and closes the card that the first row opened with
        // its top corners. If rows are added or reordered, these two calls must move to the new
        // first and last rows.
        civSleepRespiratoryRate.setLayoutBottomCorners(radius);
        civSleepRespiratoryRate.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPage webPage = PageBuilder.getInstance().getPage(WebPage.class);
                if(webPage == null){
                    webPage = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }
                String url="https://admin.qremsleep.com/html/sleep_index_description.html#hxl";
                webPage.loadUrl(url);
                PageRender.getInstance().showPage(webPage);
            }
        });

    }
}
