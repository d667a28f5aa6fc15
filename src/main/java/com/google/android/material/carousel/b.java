package com.google.android.material.carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroidOptions;

/**
 * Sentry's options callback (SplashActivity) and the window-insets listener of
 * BasePage.configSystemBars: the page keeps its content out from under the system bars.
 */
public final class b implements Sentry.OptionsConfiguration<SentryAndroidOptions>, OnApplyWindowInsetsListener {

    /**
     * The DSN comes from the manifest's io.sentry.dsn; while it is empty nothing is reported.
     */
    @Override
    public void configure(@NonNull SentryAndroidOptions options) {
        options.setAttachStacktrace(true);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
