/*
 * 浮动模式 Page. onCreate wires the views, sets the music switch from the cached "key_play_music"
 * value (default true) and starts in the idle view. onLoad and onUnLoad register and unregister
 * the page for FLOATING_SWITCH progress frames. switchFloat checks the cached connection status,
 * sends the command, starts or stops the music and switches the view at once. Progress frames then
 * drive the bar, and a value of 100 or more returns the page to idle. mMediaPlayer is the only
 * player: starting is ignored while it exists, and stopping releases it and sets it back to null.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.business.IFloatingModeProgressListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;

/**
 * 浮动模式 Page: starts and stops the bed's floating mode, shows the progress the bed reports
 * (FLOATING_SWITCH frames, 100 or more means done) and plays R.raw.float_music while floating
 * when the "key_play_music" preference is on.
 */
public class FloatPage extends BasePage implements IFloatingModeProgressListener {

    /**
     * Null unless music is playing; set only by startFloatMusic and cleared by stopFloatMusic.
     */
    private MediaPlayer mMediaPlayer;
    private View mAivFloatBg, mAivFloatRunningBg;
    private ProgressBar mPbFloatProgress;
    private TextView mTvFloatProgressValue;
    private View mTvFloatStart, mTvFloatStop;

    @Override
    public int getLayoutId() {
        return R.layout.page_float;
    }

    @Override
    public void onCreate() {
        findViewById(R.id.view_float_back).setOnClickListener(v -> PageRender.getInstance().goBack());
        TextView titleHint = findViewById(R.id.tv_float_title_hint);
        titleHint.setText(R.string.floating_tip);
        mAivFloatBg = findViewById(R.id.aiv_float_bg);
        mAivFloatRunningBg = findViewById(R.id.aiv_float_running_bg);
        mPbFloatProgress = findViewById(R.id.pb_float_progress);
        mTvFloatProgressValue = findViewById(R.id.tv_float_progress_value);
        mTvFloatStart = findViewById(R.id.tv_float_start);
        mTvFloatStop = findViewById(R.id.tv_float_stop);
        mTvFloatStart.setOnClickListener(v -> switchFloat(true));
        mTvFloatStop.setOnClickListener(v -> switchFloat(false));

        ComplexItemView musicItem = findViewById(R.id.civ_float_music);
        musicItem.setComplexTitle(R.string.immersive_soundscape);
        musicItem.showSwitch();
        // With no stored preference the default true applies, so the music is on at first.
        musicItem.setComplexSwitchChecked((boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(true, "key_play_music"));
        musicItem.setComplexSwitchChangeListener((buttonView, isChecked) -> {
            KvPropertiesHelper.getInstance().putCache(isChecked, "key_play_music");
            if (!isChecked) {
                stopFloatMusic();
            } else if (mTvFloatStop.getVisibility() == View.VISIBLE) {
                startFloatMusic(mContext);
            }
        });
        // The page always opens in the idle view with the progress at zero.
        showFloatRunning(false);
    }

    @Override
    public void onLoad() {
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.FLOATING_SWITCH, this);
    }

    @Override
    public void onUnLoad() {
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.FLOATING_SWITCH);
    }

    private void switchFloat(boolean on) {
        // With no cached connection status the default false applies, so the page shows a toast
        // and sends nothing.
        boolean connectStatus = (boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
        if (!connectStatus) {
            Toast.makeText(mContext, R.string.currently_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // 0x01 starts floating and 0x00 stops it, for the stored bed side.
        QremMqttControl.sendFloatingSwitch((byte) KvPropertiesHelper.getInstance().getBedSide(), on ? (byte) 0x01 : (byte) 0x00);
        // Starting plays music only when the preference is on. Stopping always stops the music,
        // whatever the preference.
        if (on && (boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(true, "key_play_music")) {
            startFloatMusic(mContext);
        } else if (!on) {
            stopFloatMusic();
        }
        // The view changes right away, without waiting for a progress frame.
        showFloatRunning(on);
    }

    private void showFloatRunning(boolean running) {
        mAivFloatBg.setVisibility(running ? View.GONE : View.VISIBLE);
        mAivFloatRunningBg.setVisibility(running ? View.VISIBLE : View.GONE);
        mTvFloatStart.setVisibility(running ? View.GONE : View.VISIBLE);
        mTvFloatStop.setVisibility(running ? View.VISIBLE : View.GONE);
        // Only the idle view resets the bar and text, so the next run starts from 0 with no
        // percentage shown.
        if (!running) {
            mPbFloatProgress.setProgress(0);
            mTvFloatProgressValue.setText(null);
        }
    }

    @Override
    public void onFloatModeProgress(int progress) {
        // A frame of 100 or more, for example 100 or 120, ends the run: the music stops and the
        // idle view returns. A frame of 37 shows the running view, sets the bar to 37 and the text
        // to "37%". A frame never starts the music.
        if (progress >= 100) {
            stopFloatMusic();
            showFloatRunning(false);
            return;
        }
        showFloatRunning(true);
        mPbFloatProgress.setProgress(progress);
        mTvFloatProgressValue.setText(progress + "%");
    }

    /**
     * Plays the float music in a loop; a second call while playing changes nothing.
     */
    public void startFloatMusic(Context context) {
        if (mMediaPlayer != null) {
            return;
        }
        // create returns null when the player cannot be made. The field then stays null, so a
        // later call tries again.
        mMediaPlayer = MediaPlayer.create(context, R.raw.float_music);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    /**
     * stop is followed by release and null, so the next start creates a fresh player. Calling this
     * while nothing plays does nothing.
     */
    public void stopFloatMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
