/*
 * Runs a bed setup page that chains step tasks in one shared container. With no ConfigModel it
 * runs the full five-step wizard: network, bed side, pillows, mattress firmness, adaptive model.
 * If selectTask set NETWORK, BED_SIDE or BED_SOFT_HARD before loading, it runs that single step.
 * The page observes the SingleLinkedTask, and mCurrentProgress, counted from 1, picks the button
 * action and labels: completions raise it in the wizard and rollbacks lower it. Continue posts bed
 * side or firmness to the server, caches the returned bed info, then advances the chain or leaves
 * the page. In NETWORK mode, finishing the step checks permissions and Bluetooth, then scans BLE
 * and connects to the device whose id matches the stored serial.
 */
package com.pelrolio.smart_bed.ui.init;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.ble.BleClient;
import com.pelrolio.smart_bed.ble.BleUUID;
import com.pelrolio.smart_bed.ble.SingleBleGattCallback;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBackPressedAction;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.BaseLinkedTask;
import com.pelrolio.smart_bed.task.ITaskStateObserve;
import com.pelrolio.smart_bed.task.SingleLinkedTask;
import com.pelrolio.smart_bed.ui.init.task.BasePageLinkedTask;
import com.pelrolio.smart_bed.ui.init.task.ConfigNetTask;
import com.pelrolio.smart_bed.ui.init.task.CustomAdaptiveModelTask;
import com.pelrolio.smart_bed.ui.init.task.MattressFirmnessTask;
import com.pelrolio.smart_bed.ui.init.task.PillowPlaceTask;
import com.pelrolio.smart_bed.ui.init.task.SelectBedTask;
import com.pelrolio.smart_bed.utils.BleUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.LineProgressView;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITaskStateObserve so the task chain reports each step's preview, readiness,
 * completion and rollback back to this page.
 */
public class ConfigPage extends BasePage implements ITaskStateObserve {
    private static final String TAG = ConfigPage.class.getSimpleName();

    private static final int REQUEST_ENABLE_BT = 0x0222;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so only the answer
     * to the BLE permission request leads on to enableBluetooth.
     */
    private static final int REQUEST_BLE_PER_CODE = 0x0123;

    private TitleStandardView mTsvConfigTitle;
    private TextView mTvConfigFunctionTitle;
    private LineProgressView mLpvConfigProcess;
    private ViewGroup mLayoutConfigContainer;
    private TextView mTvConfigStepStatus;
    private TextView mTvConfigContinue;
    private TextView mTvConfigSkip;
    /**
     * Built in onLoad and set to null in onUnLoad, which is why the BLE callbacks check it for
     * null before use.
     */
    private SingleLinkedTask mLinkedTask;
    /**
     * Wizard step index from 1: 1 network, 2 bed side, 3 pillows, 4 firmness, 5 adaptive model. In
     * single-step mode onLoad pins it to that step's number so the button handlers choose the same
     * action as in the wizard.
     */
    private int mCurrentProgress = 1;
    /**
     * Number of wizard steps, used for the progress bar sections and the "n/5" status text.
     */
    private final int MAX_COUNT = 5;
    /**
     * Null means the full wizard; otherwise it names the single step to show. Set by selectTask
     * and reset to null in onUnLoad.
     */
    private ConfigModel mConfigModel = null;
    /**
     * Lets only the first matching scan result open a GATT connection; cleared whenever a scan
     * starts or is stopped.
     */
    private boolean mIsConnect = false;

    /**
     * Created lazily when the network step completes in NETWORK mode, then reused on later
     * completions.
     */
    private BleClient mBleClient;

    /**
     * Must be called before the page loads, because onLoad reads mConfigModel to decide between
     * the wizard and a single step.
     */
    public void selectTask(ConfigModel model) {
        mConfigModel = model;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_config;
    }

    @Override
    public PageBackPressedAction onBackPressed() {
        // In the wizard past step 1, back rolls the chain to the previous task, which fires
        // onRollbackTask; on step 1 or in single-step mode the page is hidden. The press is
        // consumed in both cases.
        if (mConfigModel == null && mCurrentProgress != 1) {
            mLinkedTask.rollbackTask();
        } else {
            PageRender.getInstance().hidePage(this);
        }

        return PageBackPressedAction.INTERCEPT_ALL;
    }

    @Override
    public void onCompleteTask(BaseLinkedTask completeTask) {
        // Only the wizard advances the counter; in single-step mode mCurrentProgress keeps the
        // number onLoad pinned.
        if (mConfigModel == null) {
            ++mCurrentProgress;
        }
    }

    @Override
    public void onPrepareDoneTask(BaseLinkedTask completeTask, boolean isNext) {
        // A step's readiness enables or disables continue; on step 1 any running BLE scan is
        // stopped first.
        if (mCurrentProgress == 1) {
            stopBleDev();
        }
        mTvConfigContinue.setEnabled(isNext);
    }

    @Override
    public void onAllTaskDone() {
    }

    @Override
    public void onCreate() {
        mTsvConfigTitle = findViewById(R.id.tsv_config_title);
        mTsvConfigTitle.hideInfo();
        mTsvConfigTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfigModel == null && mCurrentProgress != 1) {
                    mLinkedTask.rollbackTask();
                } else {
                    PageRender.getInstance().goBack();
                }
            }
        });
        mTvConfigFunctionTitle = findViewById(R.id.tv_config_function_title);
        mLpvConfigProcess = findViewById(R.id.lpv_config_process);
        // One section per wizard step.
        mLpvConfigProcess.setSectionCount(MAX_COUNT);

        mLayoutConfigContainer = findViewById(R.id.layout_config_container);
        mTvConfigStepStatus = findViewById(R.id.tv_config_step_status);
        mTvConfigContinue = findViewById(R.id.tv_config_continue);
        mTvConfigContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch by step: 2 posts the stored bed side, 4 posts the chosen firmness, 5
                // opens the adaptive model page, and any other step just passes the task. In
                // NETWORK mode progress is 1, so it falls through to passTask.
                if (mCurrentProgress == 2) {
                    requestUpdateBedSide();
                } else if (mCurrentProgress == 4) {
                    // The cast holds because step 4 is a MattressFirmnessTask in both the wizard
                    // and BED_SOFT_HARD mode.
                    MattressFirmnessTask mattressFirmnessTask = (MattressFirmnessTask) mLinkedTask.getCurrentTask();
                    Integer preference = mattressFirmnessTask.getResult();
                    requestUpdateBedInfo(preference);
                } else if (mCurrentProgress == 5) {
                    AdaptiveModelPage page = PageBuilder.getInstance().getPage(AdaptiveModelPage.class);
                    // Reuses the page the builder already holds. Only when there is none is one
                    // created through createPage.
                    if (page == null) {
                        page = (AdaptiveModelPage) PageBuilder.getInstance().createPage(AdaptiveModelPage.class.getName(),
                                AdaptiveModelPage.class, null, null);
                    }
                    PageRender.getInstance().showPage(page);
                } else {
                    mLinkedTask.passTask();
                }
            }
        });
        mTvConfigSkip = findViewById(R.id.tv_config_skip);
        mTvConfigSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last step skip leaves the setup flow by popping to the root page; on
                // other steps it passes the current task without saving anything.
                if (mCurrentProgress == 5) {
                    PageRender.getInstance().popToRoot();
                } else {
                    mLinkedTask.passTask();
                }
            }
        });
    }

    @Override
    public void onLoad() {
        if (mConfigModel == null) {
            // The five tasks are added in wizard order so each mCurrentProgress value matches its
            // task; all of them render into the same container.
            mLinkedTask = new SingleLinkedTask(new ConfigNetTask(mContext.getString(R.string.set_net), mLayoutConfigContainer));
            mLinkedTask.addTask(new SelectBedTask(mContext.getString(R.string.select_location), mLayoutConfigContainer));
            mLinkedTask.addTask(new PillowPlaceTask(mContext.getString(R.string.place_pillows), mLayoutConfigContainer));
            mLinkedTask.addTask(new MattressFirmnessTask(mContext.getString(R.string.choose_mattress_firmness), mLayoutConfigContainer));
            mLinkedTask.addTask(new CustomAdaptiveModelTask(mContext.getString(R.string.custom_adaptive_model), mLayoutConfigContainer));
            // The observer is set before startTask so that any callback raised while starting
            // reaches this page.
            mLinkedTask.mTaskObserver = this;
            mLinkedTask.startTask();
            mTvConfigStepStatus.setText(mCurrentProgress + "/" + MAX_COUNT);
            mTvConfigFunctionTitle.setText(mContext.getString(R.string.set_net));
            mLpvConfigProcess.setSectionProgress(mCurrentProgress);
            mTsvConfigTitle.setTitleText(null);
            mTvConfigStepStatus.setVisibility(View.VISIBLE);
            mTvConfigFunctionTitle.setVisibility(View.VISIBLE);
            mLpvConfigProcess.setVisibility(View.VISIBLE);
            mTvConfigContinue.setVisibility(View.VISIBLE);
            mTvConfigSkip.setVisibility(View.VISIBLE);
            // Returning here keeps the single-step setup below from running.
            return;
        }
        BasePageLinkedTask linkedTask;
        // Single step: the task comes from the mode, and mCurrentProgress is pinned to the
        // matching wizard number. The final else covers BED_SOFT_HARD, the only remaining value.
        if (mConfigModel == ConfigModel.NETWORK) {
            linkedTask = new ConfigNetTask(mContext.getString(R.string.network_connection), mLayoutConfigContainer);
            ((ConfigNetTask) linkedTask).disableSuccessNotify();
            mCurrentProgress = 1;
        } else if (mConfigModel == ConfigModel.BED_SIDE) {
            linkedTask = new SelectBedTask(mContext.getString(R.string.select_bed_side), mLayoutConfigContainer);
            mCurrentProgress = 2;
        } else {
            linkedTask = new MattressFirmnessTask(mContext.getString(R.string.mattress_firmness), mLayoutConfigContainer);
            mCurrentProgress = 4;
        }
        // In single-step mode the task name becomes the title, while the wizard clears it and uses
        // the function title instead.
        mTsvConfigTitle.setTitleText(linkedTask.getTaskName());
        mLinkedTask = new SingleLinkedTask(linkedTask);
        mLinkedTask.mTaskObserver = this;
        mLinkedTask.startTask();
        // The progress views are removed from the layout; skip stays invisible but keeps its
        // space.
        mTvConfigStepStatus.setVisibility(View.GONE);
        mTvConfigFunctionTitle.setVisibility(View.GONE);
        mLpvConfigProcess.setVisibility(View.GONE);
        mTvConfigSkip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPreviewTask(BaseLinkedTask previewTask) {
        // Runs when a task is shown. Continue starts disabled until onPrepareDoneTask enables it.
        // The bar, status text and heading follow the counter as already moved by onCompleteTask
        // or onRollbackTask. Example: after step 1 completes the counter is 2, so the bar shows 2
        // of 5 sections, the text reads "2/5", and skip is hidden.
        if (mConfigModel == null) {
            mTvConfigContinue.setEnabled(false);
            mLpvConfigProcess.setSectionProgress(mCurrentProgress);
            mTvConfigStepStatus.setText(mCurrentProgress + "/" + MAX_COUNT);
            mTvConfigFunctionTitle.setText(previewTask.getTaskName());
            if (mCurrentProgress == 2) {
                mTvConfigSkip.setVisibility(View.INVISIBLE);
            } else {
                mTvConfigSkip.setVisibility(View.VISIBLE);
            }
            // Step 5 relabels both buttons for the customize choice; other steps restore the
            // defaults, which matters when rolling back from step 5.
            if (mCurrentProgress == 5) {
                mTvConfigContinue.setText(R.string.start_customizing);
                mTvConfigSkip.setText(R.string.customize_later);
            } else {
                mTvConfigContinue.setText(R.string.continue_str);
                mTvConfigSkip.setText(R.string.skip_config);
            }
        } else {
            // In single-step mode every task except the network one gets a visible save button.
            if (!(previewTask instanceof ConfigNetTask)) {
                mTvConfigContinue.setText(R.string.save);
                mTvConfigContinue.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPreviewPassTask(BaseLinkedTask previewTask) {
    }

    @Override
    public void onPreviewTaskComplete(BaseLinkedTask previewTask) {
        // When a task finishes: in the wizard only the network task is refreshed. In single-step
        // mode a finished network task hides continue and starts the BLE flow.
        if (mConfigModel == null) {
            if (previewTask instanceof ConfigNetTask) {
                ((ConfigNetTask) previewTask).updateTask();
            }
        } else {
            if (previewTask instanceof ConfigNetTask) {
                mTvConfigContinue.setVisibility(View.GONE);
                PageActivity activity = PageRender.getInstance().activity;
                if (mBleClient == null) {
                    mBleClient = new BleClient(activity);
                }
                // Leads to enableBluetooth either at once or after the permission reply.
                checkBlePermission();
            }
        }
    }

    private void checkBlePermission() {
        PageActivity activity = PageRender.getInstance().activity;
        // If the GPS provider is off, the location settings screen is opened, but the permission
        // check still runs right away.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        // From Android 12 the three Bluetooth runtime permissions and fine location are checked
        // together; older versions check fine location only. Both use the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PERMISSION_GRANTED) &&
                    (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PERMISSION_GRANTED) &&
                    (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PERMISSION_GRANTED) &&
                    (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED)) {
                enableBluetooth();
            } else {
                activity.requestPermissions(new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, REQUEST_BLE_PER_CODE);
            }
        } else {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_BLE_PER_CODE);
            } else {
                enableBluetooth();
            }
        }
    }

    private void enableBluetooth() {
        final BluetoothAdapter bluetoothAdapter = mBleClient.bluetoothAdapter;
        // A missing or disabled adapter makes BleClient request enabling; scanning starts only
        // when the adapter is already on.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            mBleClient.requestEnable();
        } else {
            startBleScan();
        }
    }

    private void requestUpdateBedInfo(Integer preference) {
        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        // The bed id comes from the cached BedInfo, looked up with null as the default.
        BedInfo cache = (BedInfo) storage.getCachedOrDefault(null, BedInfo.class.getName());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", cache.getId());
            jsonObject.put("perference", preference);

            // The body is sent as a JSON string; the callback's handling depends on the mode.
            HttpConnect.getInstance().postString("https://api.vendor.example/device/bed/upBedInfo",
                    jsonObject.toString(),
                    new IHttpCallback() {
                        @Override
                        public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(BaseEntity httpEntity) {
                            // Code 0 counts as success, and any other code shows the server's
                            // message. Only BED_SOFT_HARD mode caches the returned bed info and
                            // goes back; the wizard just passes on to step 5 without touching the
                            // cache.
                            if (httpEntity.getCode() == 0) {
                                if (mConfigModel == ConfigModel.BED_SOFT_HARD) {
                                    BedInfo info = GsonHelper.getInstance().gson.fromJson(httpEntity.getData(), BedInfo.class);
                                    KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
                                    storage.putCache(info, BedInfo.class.getName());
                                    // The returned JSON is kept both as the cached object and as a
                                    // raw string under key_bind_bed before save is called.
                                    storage.putString("key_bind_bed", httpEntity.getData());
                                    storage.save();
                                    PageRender.getInstance().goBack();
                                } else {
                                    mLinkedTask.passTask();
                                }
                            } else {
                                Toast.makeText(mContext, httpEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestUpdateBedSide() {
        // The side type is read from local storage, not from the current task.
        int sideInfo = KvPropertiesHelper.getInstance().getBedSide();
        BedInfo cache = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bedId", cache.getId());
            jsonObject.put("type", sideInfo);
            // Posted as a JSON object, unlike the firmness request, which sends a string.
            HttpConnect.getInstance().postJson("https://api.vendor.example/device/bed/upBedside",
                    jsonObject,
                    new IHttpCallback() {
                        @Override
                        public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(BaseEntity httpEntity) {
                            // Unlike the firmness request, the returned bed info is cached in
                            // every mode. BED_SIDE mode then goes back, while the wizard passes on
                            // to step 3.
                            if (httpEntity.getCode() == 0) {
                                BedInfo info = GsonHelper.getInstance().gson.fromJson(httpEntity.getData(), BedInfo.class);
                                KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
                                storage.putCache(info, BedInfo.class.getName());
                                storage.putString("key_bind_bed", httpEntity.getData());
                                storage.save();
                                if (mConfigModel == ConfigModel.BED_SIDE) {
                                    PageRender.getInstance().goBack();
                                } else {
                                    mLinkedTask.passTask();
                                }
                            } else {
                                Toast.makeText(mContext, httpEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        // 断开链接
        SingleBleGattCallback.getInstance().disconnect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single denial shows a toast and stops; enableBluetooth runs only when every result
        // is granted. An empty result array also reaches enableBluetooth.
        if (requestCode == REQUEST_BLE_PER_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PERMISSION_GRANTED) {
                    Toast.makeText(mContext, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            enableBluetooth();
        }
    }

    private void startBleScan() {
        // Reset so the next matching result may connect. Every match is reported in balanced mode,
        // with no batching delay.
        mIsConnect = false;
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .setReportDelay(0)
                .build();
        mBleClient.startScan(settings, mBleScanCallback);
    }

    private void stopBleDev() {
        if (mBleClient != null) {
            final BluetoothAdapter bluetoothAdapter = mBleClient.bluetoothAdapter;
            if (bluetoothAdapter != null) {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(mBleClient.scanCallback);
                }
            }
        }
        // Clearing the flag lets a later scan connect again.
        mIsConnect = false;
    }

    /**
     * A device qualifies only if its name contains the fixed marker and the id BleUtils builds
     * from the result equals the serial stored under key_sn. The first match sets mIsConnect,
     * registers this page's GATT callback and connects through the shared singleton callback.
     */
    private final ScanCallback mBleScanCallback = new ScanCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onScanResult(int callbackType, ScanResult result) {
            // Results arriving after onUnLoad cleared the chain are ignored.
            if (mLinkedTask == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            String devName = device.getName();
            if (devName == null) {
                return;
            }
            if (!devName.contains("QREM_BLE:")) {
                return;
            }
            String targetDevId = BleUtils.buildDeviceId(result);
            if (targetDevId == null) {
                return;
            }
            String localDevId = KvPropertiesHelper.getInstance().getString("key_sn");
            if (targetDevId.equals(localDevId)) {
                if (!mIsConnect) {
                    mIsConnect = true;
                    SingleBleGattCallback.getInstance().addCallback(mBleGattCallback);
                    // With autoConnect false, this is a single direct connection attempt.
                    device.connectGatt(mContext, false, SingleBleGattCallback.getInstance());
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Registered with SingleBleGattCallback in onScanResult, just before connectGatt.
     */
    private final BluetoothGattCallback mBleGattCallback = new BluetoothGattCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // GATT callbacks arrive off the main thread, so UI work goes through postTask.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Once connected, service discovery is started and the flow continues in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        PageRender.getInstance().hidePage(ConfigPage.this);
                        Toast.makeText(mContext, R.string.ble_disconnect, Toast.LENGTH_SHORT).show();
                    }
                });
                // The GATT is closed right after the UI work is posted, without waiting for it to
                // run.
                gatt.close();
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService mainService = gatt.getService(BleUUID.serviceUuid);
                if (mainService == null) {
                    return;
                }
                // The chain may have been cleared by onUnLoad while discovery was running.
                if (mLinkedTask == null) {
                    return;
                }
                BluetoothGattCharacteristic extraCharacteristic = mainService.getCharacteristic(BleUUID.extraUuid);
                // Without the extra characteristic pairing counts as failed: the page is hidden
                // and a toast shown.
                if (extraCharacteristic == null) {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            PageRender.getInstance().hidePage(ConfigPage.this);
                            Toast.makeText(mContext, R.string.pair_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Notifications are enabled locally, and the enable value is then written to every
                // descriptor of the characteristic, one write at a time through the shared GATT
                // callback, which then asks for the larger MTU.
                gatt.setCharacteristicNotification(extraCharacteristic, true);
                List<BluetoothGattDescriptor> descriptorList = extraCharacteristic.getDescriptors();
                SingleBleGattCallback.getInstance().writeNotificationDescriptor(gatt, descriptorList, 0);
                // The cast relies on the current task being the network task, as it is in NETWORK
                // mode. updateTask is called here on the GATT callback thread, not through
                // postTask.
                ConfigNetTask linkedTask = (ConfigNetTask) mLinkedTask.getCurrentTask();
                linkedTask.updateTask();
            } else {
                // A failed discovery is handled like a disconnect.
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        PageRender.getInstance().hidePage(ConfigPage.this);
                        Toast.makeText(mContext, R.string.ble_disconnect, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // MTU results are not acted on here.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }
    };

    @Override
    public void onUnLoad() {
        // The chain is cleared before its reference is dropped, so callbacks that check for null
        // stop acting on it.
        mLinkedTask.clear();
        mTvConfigContinue.setEnabled(false);
        mLinkedTask = null;
        mLayoutConfigContainer.removeAllViews();
        mCurrentProgress = 1;
        // Only NETWORK mode starts a BLE connection here, so only that mode disconnects;
        // mConfigModel must be read before it is cleared below.
        if (mConfigModel == ConfigModel.NETWORK) {
            SingleBleGattCallback.getInstance().disconnect();
        }
        mConfigModel = null;
        stopBleDev();
    }

    @Override
    public void onRollbackTask(BaseLinkedTask lastTask) {
        // The counter steps back in every mode. Only the wizard refreshes the network task, for
        // example at step 2, where a rollback sets the counter to 1 and refreshes the network
        // step.
        --mCurrentProgress;
        if (mConfigModel == null) {
            if (lastTask instanceof ConfigNetTask) {
                ((ConfigNetTask) lastTask).updateTask();
            }
        }
    }

    /**
     * Each value maps to a wizard step number in onLoad: NETWORK 1, BED_SIDE 2, BED_SOFT_HARD 4.
     */
    public enum ConfigModel {
        NETWORK, BED_SIDE, BED_SOFT_HARD
    }
}
