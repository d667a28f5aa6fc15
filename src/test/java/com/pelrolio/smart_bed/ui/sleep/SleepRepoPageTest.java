/*
 * Walks the sleep report tab a day back, then forward, then past today. At each step it checks the
 * day label and the data handed to report.html through evaluateJavascript, and it waits for a new
 * evaluate callback because the data arrives asynchronously.
 */
package com.pelrolio.smart_bed.ui.sleep;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SleepRepoPageTest {

    @Test
    public void showsTheDaysReportStepsDaysAndOpensTheDescriptions() throws Exception {
        LoggedIn.start("13900000106");
        SleepRepoPage report = LoggedIn.showTab(SleepRepoPage.class);
        ShadowWebView web = shadowOf((WebView) report.findViewById(R.id.web));
        assertEquals("file:///android_asset/html/report.html", web.getLastLoadedUrl());
        waitFor(() -> web.getLastEvaluatedJavascript() != null);
        // The report JSON is passed inside a quoted JavaScript string, so the score key arrives
        // with backslash-escaped quotes around it.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("\\\"score\\\":"));

        TextView day = report.findViewById(R.id.tv_repo_time);
        Calendar calendar = Calendar.getInstance();
        assertEquals(DateUtils.weekdayFormat.format(calendar.getTime()), day.getText().toString());
        // The callback object changes with each evaluation, so comparing it detects a new call
        // even when the script text would repeat.
        ValueCallback<String> todays = web.getLastEvaluatedJavascriptCallback();
        String todaysReport = web.getLastEvaluatedJavascript();
        // Yesterday is one night before today, which the backend answers from the second of its
        // stored reports.
        report.findViewById(R.id.iv_repo_last_day).performClick();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(DateUtils.weekdayFormat.format(calendar.getTime()), day.getText().toString());
        waitFor(() -> web.getLastEvaluatedJavascriptCallback() != todays);
        // The day before has a report of its own.
        assertTrue(web.getLastEvaluatedJavascript().contains("\\\"score\\\":"));
        assertNotEquals(todaysReport, web.getLastEvaluatedJavascript());
        ValueCallback<String> yesterdays = web.getLastEvaluatedJavascriptCallback();
        report.findViewById(R.id.iv_repo_next_day).performClick();
        waitFor(() -> web.getLastEvaluatedJavascriptCallback() != yesterdays);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(DateUtils.weekdayFormat.format(calendar.getTime()), day.getText().toString());
        // Tomorrow has no report yet, which the page hands on for report.html to say so.
        ValueCallback<String> backToday = web.getLastEvaluatedJavascriptCallback();
        // From today, the next day is tomorrow, a negative night count on the backend, which
        // answers with null data.
        report.findViewById(R.id.iv_repo_next_day).performClick();
        waitFor(() -> web.getLastEvaluatedJavascriptCallback() != backToday);
        assertEquals("javascript:setReportData(\"null\")", web.getLastEvaluatedJavascript());

        // The description page's heart rate entry opens a WebPage pointed at an anchor of its
        // document.
        report.findViewById(R.id.view_repo_info).performClick();
        SleepDataDescriptionPage description = (SleepDataDescriptionPage) topPage();
        description.findViewById(R.id.civ_heart_rate).performClick();
        WebPage page = (WebPage) topPage();
        assertEquals(WebPage.class, page.getClass());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl().endsWith("#xl"));
    }
}
