/*
 * Shows one day's sleep report by reusing WebPage to load a local report template, with a date bar
 * added above it. The date text on screen is the page's only record of which day is shown. The
 * previous and next arrows parse that text, shift it by one day, write it back and request that
 * day's report, and onLoad requests today's. requestSleepReport posts the day as yyyy-MM-dd and
 * hands the returned data to the template's setReportData function, or shows the server message on
 * failure. The info icon opens SleepDataDescriptionPage.
 */
package com.pelrolio.smart_bed.ui.sleep;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepRepoPage extends WebPage {

    /**
     * Holds text in DateUtils.weekdayFormat form only. Both arrow handlers parse it back with that
     * format, so text in any other form makes the parse fail and the label is cleared.
     */
    private TextView mTvRepoTime;

    @Override
    public void onCreate() {
        super.onCreate();
        ViewGroup container = findViewById(R.id.fl_web_title_container);
        View titleView = View.inflate(mContext, R.layout.include_date_title, null);
        // The date bar is inflated without a parent and then added, so it becomes a child of the
        // web page's title container.
        container.addView(titleView);
        mTvRepoTime = titleView.findViewById(R.id.tv_repo_time);

        Calendar calendar = Calendar.getInstance();

        //设置日期
        String weekStr = DateUtils.weekdayFormat.format(calendar.getTime());
        mTvRepoTime.setText(weekStr);

        //昨天日期
        titleView.findViewById(R.id.iv_repo_last_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nowDayStr = mTvRepoTime.getText().toString();
                String lastDayStr = null;
                try {
                    Date date = DateUtils.weekdayFormat.parse(nowDayStr);
                    if (date != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Calendar.add on DAY_OF_YEAR rolls into the previous month or year when
                        // needed, so going back from the first of January gives the last day of
                        // December of the year before.
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        lastDayStr = DateUtils.weekdayFormat.format(calendar.getTime());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // On a parse failure lastDayStr stays null, so the label is cleared and
                // normalizeDate receives null.
                mTvRepoTime.setText(lastDayStr);
                String time = DateUtils.normalizeDate(lastDayStr);
                requestSleepReport(time);
            }
        });

        //明天
        titleView.findViewById(R.id.iv_repo_next_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nowDayStr = mTvRepoTime.getText().toString();
                String nextDayStr = null;
                try {
                    Date date = DateUtils.weekdayFormat.parse(nowDayStr);
                    if (date != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Same steps as the previous-day handler but with +1; nothing caps the
                        // date, so days after today can be selected and requested.
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        nextDayStr = DateUtils.weekdayFormat.format(calendar.getTime());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mTvRepoTime.setText(nextDayStr);
                String time = DateUtils.normalizeDate(nextDayStr);
                requestSleepReport(time);
            }
        });

        //说明
        titleView.findViewById(R.id.view_repo_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses a held SleepDataDescriptionPage and creates one only when getPage returns
                // null, the same pattern the description page uses for WebPage.
                SleepDataDescriptionPage page = PageBuilder.getInstance().getPage(SleepDataDescriptionPage.class);
                if (page == null) {
                    page = (SleepDataDescriptionPage) PageBuilder.getInstance().createPage(SleepDataDescriptionPage.class.getName(),
                            SleepDataDescriptionPage.class, null, null);
                }
                PageRender.getInstance().showPage(page);
            }
        });

        // Loads the bundled report template from the app assets; its script receives data through
        // setReportData when requestSleepReport gets a successful response.
        loadUrl("file:///android_asset/html/report.html", false);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Today in yyyy-MM-dd, the same form normalizeDate produces for the arrow handlers, so
        // every request sends one date format.
        String nowTime = DateUtils.dateFormat.format(new Date(System.currentTimeMillis()));
        requestSleepReport(nowTime);
    }

    private void requestSleepReport(String time) {
        JSONObject json = new JSONObject();
        try {
            json.put("dayTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, json becomes null and that null is what postJson
            // receives.
            json = null;
        }
        HttpConnect.getInstance().postJson("https://admin.qremsleep.com/device/sleepdayreport/getMySleepDayReport", json, new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                // Any code other than HTTP_OK shows the server's message and leaves the report as
                // it was, since callJs is not reached.
                if (baseEntity.getCode() == BaseEntity.HTTP_OK) {
                    // data goes through String.valueOf before quoting, so null data reaches the
                    // script as the text null inside quotes.
                    String data = baseEntity.getData();
                    //以转义后的 JS 字符串字面量传入，防止脚本注入
                    callJs("setReportData(" + JSONObject.quote(String.valueOf(data)) + ")");
                } else {
                    Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
