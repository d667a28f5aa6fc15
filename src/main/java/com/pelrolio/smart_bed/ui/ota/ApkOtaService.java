/*
 * Checks a server for a newer bed firmware and app version, then drives one shared upgrade dialog
 * through bed and app upgrades. checkNewVersion posts the current versions and, on a successful
 * reply, either asks the bed over MQTT whether it has a firmware upgrade or offers the app upgrade
 * at once. BedConfirmUpgradeClick handles the bed's trigger replies and progress reports, and when
 * the bed upgrade ends it hands over to the app upgrade. AppConfirmUpgradeClick opens an installed
 * app store or downloads the APK, which is installed once DownloadBroadcastReceiver reports the
 * finished download. All paths share the UpgradeDialog singleton and the mCheckUpgrade flag.
 */
package com.pelrolio.smart_bed.ui.ota;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.OtaBean;
import com.pelrolio.smart_bed.bean.OtaStatus;
import com.pelrolio.smart_bed.bean.OtaStep;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.business.IBedOtaReportListener;
import com.pelrolio.smart_bed.business.IBedOtaTriggerCheckListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.AppVersionUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; its listener instances are created once and reused across every check.
 */
public class ApkOtaService {
    /**
     * Stops a second check from starting while one request is still in flight; both HTTP callbacks
     * clear it, so the next check can run only after the previous request ends.
     */
    private final AtomicBoolean mCheckUpgrade = new AtomicBoolean(false);
    private final CheckOTAStatus mCheckOTAStatus = new CheckOTAStatus();
    private final AppConfirmUpgradeClick mAppConfirmUpgradeClick = new AppConfirmUpgradeClick();
    /**
     * The bed handler keeps the app handler so it can switch the dialog's confirm button to the
     * app upgrade once the bed is done.
     */
    private final BedConfirmUpgradeClick mBedConfirmUpgradeClick = new BedConfirmUpgradeClick(mAppConfirmUpgradeClick);

    /**
     * Uses the holder idiom, so the instance is built on the first call. Its constructor reads
     * PageRender's activity, so that activity must already be set.
     */
    public static ApkOtaService getInstance() {
        return CoreCls.sService;
    }

    /**
     * Returns at once while a check is in flight. Otherwise it posts the app and bed versions, and
     * the dialog is set up in the response callback.
     */
    public void checkNewVersion() {
        if (mCheckUpgrade.get()) {
            return;
        }
        mCheckUpgrade.set(true);
        RuntimeBean runtimeBean = (RuntimeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null,
                RuntimeBean.class.getName());
        // The bed version is null when no RuntimeBean is cached. Every "V" is stripped, for
        // example "V2.1.0" becomes "2.1.0".
        String bedVersion = runtimeBean != null ? runtimeBean.getFirmwareVersion().replace("V", "") : null;
        PageActivity activity = PageRender.getInstance().activity;
        String appVersion = AppVersionUtils.getVersionName(activity);
        JSONObject params = new JSONObject();
        try {
            params.put("appVersion", appVersion);
            params.put("bedVersion", bedVersion);
        } catch (JSONException exception) {
            exception.printStackTrace();
            // A JSON failure still sends the request, only with null params.
            params = null;
        }
        HttpConnect.getInstance().post("https://admin.vendor.example/device/appversionmanager/check/version", params,
                new IHttpCallback() {
            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                mCheckUpgrade.set(false);
                Toast.makeText(PageRender.getInstance().activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity baseEntity) {
                mCheckUpgrade.set(false);
                PageActivity activity = PageRender.getInstance().activity;
                // Code 0 is success. Any other code shows the server's message as a toast.
                if (baseEntity.getCode() == 0) {
                    if (UpgradeDialog.getInstance().isShow()) {
                        // Closes any dialog still open from an earlier round before the dialog is
                        // filled with new text and listeners.
                        UpgradeDialog.getInstance().dismissDialog();
                    }
                    Gson gson = GsonHelper.getInstance().gson;
                    OtaBean bean = gson.fromJson(baseEntity.getData(), OtaBean.class);
                    if (bean == null) {
                        return;
                    }
                    OtaBean.MetaBean bedOtaInfo = bean.getBedOta();
                    if (bedOtaInfo != null) {
                        // The bed dialog is only prepared here. It is shown later by
                        // onOtaTriggerCheck, and only if the bed replies that an upgrade is
                        // pending.
                        UpgradeDialog.getInstance().init(activity, bedOtaInfo.getUpdateMsg());
                        // Registered before the trigger is sent so the bed's reply has a handler.
                        // setOtaBean also runs before the send, because onOtaTriggerCheck reads
                        // the bean.
                        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.OTA_TRIGGER, mBedConfirmUpgradeClick);
                        UpgradeDialog.getInstance().setOnUpgradeConfirmClickListener(mBedConfirmUpgradeClick,
                                null);
                        mBedConfirmUpgradeClick.setOtaBean(bean);
                        // Ask the bed whether it has a firmware upgrade pending
                        QremMqttControl.sendOtaTrigger(OPT_CHECK_BED_OTA, gson.toJson(bedOtaInfo).getBytes());
                    }
                    OtaBean.MetaBean appOtaInfo = bean.getAppOta();
                    if (appOtaInfo != null) {
                        String localAppVersion = AppVersionUtils.getVersionName(activity);
                        // Plain string equality: any version other than the local one, lower ones
                        // included, counts as new.
                        if (localAppVersion.equals(appOtaInfo.getVersion())) {
                            return;
                        }
                        KvPropertiesHelper.getInstance().putCache(true, "key_has_new_version");
                        // The app upgrade is offered right away only when no bed upgrade comes first
                        if (bedOtaInfo == null) {
                            UpgradeDialog.getInstance().init(activity, appOtaInfo.getUpdateMsg());
                            UpgradeDialog.getInstance().setOnUpgradeConfirmClickListener(mAppConfirmUpgradeClick,
                                    appOtaInfo.getDownloadUrl());
                            boolean forceUpdate = bean.isForceUpdate();
                            UpgradeDialog.getInstance().showDialog(forceUpdate);
                        }
                    }
                } else {
                    String msg = baseEntity.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lets progress reports for an upgrade that is already running show the forced progress
     * dialog, even when no check was started from this screen.
     */
    public void init() {
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.OTA_REPORT, mCheckOTAStatus);
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.OTA_CHECK_STATUS, mCheckOTAStatus);
    }

    /**
     * id is -1 when the broadcast carries no download id.
     */
    public void notifyDownloadBroadcast(Context context, Intent intent, long id) {
        mAppConfirmUpgradeClick.onDownloadComplete(context, intent, id);
    }

    public static final class CoreCls {
        private static final ApkOtaService sService = new ApkOtaService();

        private CoreCls() {
        }
    }

    /**
     * Builds the dialog once with empty text. UpgradeDialog.init creates the dialog only on its
     * first call, so this fixes the dialog's context to the activity present at this moment.
     */
    private ApkOtaService() {
        CancelUpgradeClick cancelUpgradeClick = new CancelUpgradeClick();
        PageActivity activity = PageRender.getInstance().activity;
        UpgradeDialog.getInstance().init(activity, null);
        UpgradeDialog.getInstance().setOnUpgradeCancelClickListener(cancelUpgradeClick);
    }

    /**
     * Option codes sent with sendOtaTrigger: 0 asks whether the bed has an upgrade, and 4 starts
     * it now. onOtaTriggerCheck treats opt 0 as the reply to the check.
     */
    private static final byte OPT_CHECK_BED_OTA = 0;
    private static final byte OTA_UPGRADE_RESULT = 1;
    private static final byte OPT_OTA_UPGRADE_NOW = 4;

    /**
     * Handles the bed part: the confirm click starts the bed upgrade, trigger replies choose
     * between showing the bed dialog and moving to the app, and progress reports go through
     * CheckOTAStatus before the app hand-over.
     */
    public static final class BedConfirmUpgradeClick extends CheckOTAStatus implements View.OnClickListener,
            IBedOtaTriggerCheckListener {
        private final View.OnClickListener mAppConfirmUpgradeClick;
        private OtaBean mOtaBean;
        /**
         * Null until the first click. continueUpgradeApk passes it to UpgradeDialog.init, which
         * uses the context only when no dialog exists yet.
         */
        private Context mContext;

        public BedConfirmUpgradeClick(View.OnClickListener appConfirmUpgradeClick) {
            this.mAppConfirmUpgradeClick = appConfirmUpgradeClick;
        }

        @Override
        public void onClick(View v) {
            mContext = v.getContext();
            // Hides all buttons so the dialog can't be dismissed or confirmed twice while the bed
            // upgrades.
            UpgradeDialog.getInstance().enterUpgradeMode();
            QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.OTA_REPORT, this);
            OtaBean.MetaBean metaBean = mOtaBean.getBedOta();
            String metaBeanJson = GsonHelper.getInstance().gson.toJson(metaBean);
            QremMqttControl.sendOtaTrigger(OPT_OTA_UPGRADE_NOW, metaBeanJson.getBytes());
        }

        @Override
        public void onOtaReport(OtaStep otaStep, OtaStatus otaStatus, byte progress) {
            // Runs the base handling first. On a final idle or none step it unregisters the report
            // listeners, dismisses the dialog and starts a fresh version check before the app
            // hand-over below.
            super.onOtaReport(otaStep, otaStatus, progress);
            // Once the bed upgrade has ended, move on to the app upgrade
            if ((otaStep == OtaStep.STEP_IDLE || otaStep == OtaStep.STEP_NONE || otaStep == OtaStep.STEP_DOWNLOAD)
                    && (otaStatus == OtaStatus.STATUS_DONE && otaStep != OtaStep.STEP_DOWNLOAD
                    || otaStatus == OtaStatus.STATUS_FAILED || otaStep == OtaStep.STEP_NONE)) {
                continueUpgradeApk();
            }
        }

        @Override
        public void onOtaTriggerCheck(byte opt, byte result) {
            // For the check (opt 0), result 1 means the bed has an upgrade, so its dialog is
            // shown. Any other result skips straight to the app offer.
            if (opt == OPT_CHECK_BED_OTA) {
                if (result == 1) {
                    boolean forceUpdate = mOtaBean.isForceUpdate();
                    UpgradeDialog.getInstance().showDialog(forceUpdate);
                } else {
                    continueUpgradeApk();
                }
            } else {
                // For any other option the trigger listener is dropped. A non-zero result moves on
                // to the app upgrade, while 0 leaves the bed flow to the progress reports.
                QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.OTA_TRIGGER);
                if (result != 0) {
                    continueUpgradeApk();
                }
            }
        }

        public void setOtaBean(OtaBean bean) {
            this.mOtaBean = bean;
        }

        /**
         * Does nothing without a bean or app info, or when the local version already equals the
         * offered one. Otherwise it reuses the dialog with the app message, the app confirm
         * handler and the download URL as tag.
         */
        private void continueUpgradeApk() {
            if (mOtaBean == null) {
                return;
            }
            OtaBean.MetaBean appOtaInfo = mOtaBean.getAppOta();
            // As in checkNewVersion, an app already at the offered version is offered nothing
            if (appOtaInfo != null && !AppVersionUtils.getVersionName(PageRender.getInstance().activity)
                    .equals(appOtaInfo.getVersion())) {
                UpgradeDialog.getInstance().init(mContext, appOtaInfo.getUpdateMsg());
                UpgradeDialog.getInstance().setOnUpgradeConfirmClickListener(mAppConfirmUpgradeClick,
                        appOtaInfo.getDownloadUrl());
                boolean forceUpdate = mOtaBean.isForceUpdate();
                UpgradeDialog.getInstance().showDialog(forceUpdate);
            }
        }
    }

    /**
     * Closes the dialog and starts a new version check when the bed reports a final idle or none
     * step. For the upgrade steps listed in the switch it shows a forced dialog with the step name
     * and progress.
     */
    public static class CheckOTAStatus implements IBedOtaReportListener {
        @Override
        public void onOtaReport(OtaStep otaStep, OtaStatus otaStatus, byte progress) {
            // IDLE ends the flow only with DONE or FAILED. IDLE with any other status is ignored,
            // and NONE always ends it.
            if (otaStep == OtaStep.STEP_IDLE || otaStep == OtaStep.STEP_NONE) {
                if (otaStatus == OtaStatus.STATUS_DONE || otaStatus == OtaStatus.STATUS_FAILED
                        || otaStep == OtaStep.STEP_NONE) {
                    QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.OTA_REPORT);
                    QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.OTA_CHECK_STATUS);
                    UpgradeDialog.getInstance().exitUpgradeMode();
                    UpgradeDialog.getInstance().dismissDialog();
                    getInstance().checkNewVersion();
                }
                return;
            }
            PageActivity activity = PageRender.getInstance().activity;
            String type = null;
            switch (otaStep) {
                case STEP_DOWNLOAD:
                    type = activity.getString(R.string.ota_package);
                    break;
                case STEP_LINUX_APP:
                    type = activity.getString(R.string.linux_app);
                    break;
                case STEP_LEFT_MCU:
                    type = activity.getString(R.string.left_mcu);
                    break;
                case STEP_RIGHT_MCU:
                    type = activity.getString(R.string.right_mcu);
                    break;
                case STEP_ALGORITHM:
                    type = activity.getString(R.string.algorithm_app);
                    break;
                case STEP_OTA_APP:
                    type = activity.getString(R.string.ota_app);
                    break;
            }
            // Opened as forced and then put in upgrade mode, so none of its buttons are visible
            // during the progress display.
            if (!UpgradeDialog.getInstance().isShow()) {
                UpgradeDialog.getInstance().showDialog(true);
                UpgradeDialog.getInstance().enterUpgradeMode();
            }
            // For example, STEP_LEFT_MCU with progress 42 shows the left-MCU label followed by
            // "42%".
            String des = String.format("正在升级%s %d%%", type, progress);
            UpgradeDialog.getInstance().refreshUpgradeInfo(des);
        }

        private CheckOTAStatus() {
        }
    }

    public static final class AppConfirmUpgradeClick implements View.OnClickListener,
            DownloadBroadcastReceiver.IDownloadReceiveListener {
        /**
         * Stays 0 until the direct-download fallback runs, so a store path never matches a
         * completed download.
         */
        private long mDownloadId;

        private static final String YYB_PACKAGE_NAME = "com.tencent.android.qqdownloader";

        private static final String VIVO_PACKAGE_NAME = "com.vivo.appstore";

        private static final String OPPO_PACKAGE_NAME = "com.oppo.market";

        private static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";

        /**
         * Saves to the public Downloads directory under the given name, which onClick sets to the
         * app's package name. Returns the DownloadManager id that onDownloadComplete matches.
         */
        private long downloadApk(Context context, String url, String fileName) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle("Downloading Acme APK");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            return downloadManager.enqueue(request);
        }

        private void installApk(Context context, long downloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Null when the download did not produce a file, so a toast is shown and no install is
            // started.
            Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
            if (apkUri != null) {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // NEW_TASK is set because the context comes from a broadcast and may not be an
                // activity. The read grant lets the installer open the content URI.
                promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(promptInstall);
            } else {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Treats a package as installed exactly when getPackageInfo doesn't throw
         * NameNotFoundException.
         */
        private boolean isAppInstalled(Context context, String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void openStore(Context context, String storePackageName, String appPackageName) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            intent.setPackage(storePackageName);
            context.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            UpgradeDialog.getInstance().enterUpgradeMode();
            // The tag is the download URL stored by setOnUpgradeConfirmClickListener.
            String downloadUrl = (String) v.getTag();
            Context context = v.getContext();
            UpgradeDialog.getInstance().refreshUpgradeInfo(context.getString(R.string.download_apk));
            String appPackageName = context.getPackageName();
            // Prefer an installed app store; download the APK directly only as a fallback
            if (isAppInstalled(context, VIVO_PACKAGE_NAME)) {
                openStore(context, VIVO_PACKAGE_NAME, appPackageName);
            } else if (isAppInstalled(context, OPPO_PACKAGE_NAME)) {
                openStore(context, OPPO_PACKAGE_NAME, appPackageName);
            } else if (isAppInstalled(context, XIAOMI_PACKAGE_NAME)) {
                openStore(context, XIAOMI_PACKAGE_NAME, appPackageName);
            } else if (isAppInstalled(context, YYB_PACKAGE_NAME)) {
                openStore(context, YYB_PACKAGE_NAME, appPackageName);
            } else {
                mDownloadId = downloadApk(context, downloadUrl, appPackageName);
            }
        }

        @Override
        public void onDownloadComplete(Context context, Intent intent, long id) {
            // Ignores completions of other downloads.
            if (id == mDownloadId) {
                Toast.makeText(context, context.getString(R.string.download_apk_complete), Toast.LENGTH_SHORT).show();
                installApk(context, mDownloadId);
            }
        }

        private AppConfirmUpgradeClick() {
        }
    }

    public static final class CancelUpgradeClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UpgradeDialog.getInstance().dismissDialog();
        }

        private CancelUpgradeClick() {
        }
    }

}
