/*
 * Shows the splash screen and, when a stored flag is set, an instructions panel whose tip text
 * links to two web pages. The flag decides which path onCreate takes. When it is set, the panel
 * waits for the agree button, which clears and saves the flag and then schedules the shared start
 * task. When it is clear, the task is scheduled at once. After a one-second delay the start task
 * releases PageRender, initialises Sentry crash reporting and replaces this activity with
 * MainActivity.
 */
package com.pelrolio.smart_bed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import androidx.annotation.NonNull;

import io.sentry.android.core.SentryAndroid;

public class SplashActivity extends PageActivity {

    public static final int DEFAULT_INDEX = 0;
    public View firstInstructionsLayout;

    @Override
    public final void releaseResources() {

    }

    @Override
    public final int getRetainPageCount() {
        return 0;
    }

    @Override
    public final void initContent() {
        // Attaches the shared PageRender with a white background; the WebPages opened from the tip
        // links are shown through this same singleton.
        PageRender.getInstance().attach(this, Color.WHITE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        firstInstructionsLayout = findViewById(R.id.fl_first_user_instructions);
        // The flag is true while the user has not yet agreed; the agree button stores false, so
        // later launches take the direct delayed-start path.
        boolean show = KvPropertiesHelper.getInstance().getBoolean("key_first_user_instructions");
        firstInstructionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        // Opens the main screen; run delayed after the splash is shown
        final Runnable startMainTask = new Runnable() {
            @Override
            public void run() {
                // A splash that was left or destroyed during the delay opens nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // PageRender is released before the handoff because this activity is about to
                // finish.
                PageRender.getInstance().release();

                // 初始化Sentry，异常上报到服务器
                // The DSN comes from the manifest's io.sentry.dsn; while it is empty nothing is reported.
                SentryAndroid.init(SplashActivity.this, options -> options.setAttachStacktrace(true));
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        };

        if (show) {
            TextView tv = findViewById(R.id.tv_splash_tip);
            String text = getString(R.string.user_instructions_tip);
            SpannableString spannableString = new SpannableString(text);

            // The tip string must hold two 《…》 pairs, and each becomes a blue clickable span.
            // Adding one to the closing mark's index makes the exclusive end cover the mark, e.g.
            // in "Read 《A》 and 《B》" the first span is [5, 8).
            int beginIndex = text.indexOf("《");
            int endIndex = text.indexOf("》", beginIndex) + 1;
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Reuses the WebPage that PageBuilder already holds and creates one only when
                    // none exists, so both links share a single page.
                    WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                    if (page == null) {
                        page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                    }
                    page.loadUrl("https://admin.bedmaker.example/html/privacy.html");
                    PageRender.getInstance().showPage(page);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link colour and underline first; the lines after
                    // it override both.
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    // 设置是否显示下划线
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Searching from the first span's end finds the second pair; in the example above that
            // is [13, 16).
            beginIndex = text.indexOf("《", endIndex);
            endIndex = text.indexOf("》", beginIndex) + 1;
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                    if (page == null) {
                        page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                    }
                    page.loadUrl("https://admin.bedmaker.example/html/protocol.html");
                    PageRender.getInstance().showPage(page);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    // 设置是否显示下划线
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass touches on to the
            // ClickableSpans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.tv_splash_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before the panel hides, so a restart after agreeing skips the
                    // instructions.
                    KvPropertiesHelper.getInstance().putFalse("key_first_user_instructions");
                    KvPropertiesHelper.getInstance().save();
                    firstInstructionsLayout.setVisibility(View.GONE);
                    // Same 1000 ms delay as the other path; the runnable's finishing check covers
                    // the user leaving during the wait.
                    findViewById(R.id.fl_splash_layout).postDelayed(startMainTask, 1000);
                }
            });
            findViewById(R.id.tv_splash_exit_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // System.exit(0) after finish ends the whole process, not just this screen.
                    System.exit(0);
                }
            });

        } else {
            findViewById(R.id.fl_splash_layout).postDelayed(startMainTask, 1000);
        }
    }


}
