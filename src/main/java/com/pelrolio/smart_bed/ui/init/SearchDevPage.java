/*
 * Runs the device search screen: it checks location, permissions and Bluetooth in turn, runs a
 * low-latency BLE scan and lists each device whose name contains "QREM_BLE:" once per address.
 * onShow and onUnCover enter search mode, and onHide and onCover call stopSearchDev. A delayed
 * task switches to the no-device view if the list is still empty, and the retry button returns to
 * search mode. Permission and enable-Bluetooth results come back through
 * onRequestPermissionsResult and onActivityResult, which resume the chain at enableBluetooth or
 * startBleScan.
 */
package com.pelrolio.smart_bed.ui.init;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.DevBindListAdapter;
import com.pelrolio.smart_bed.adapter.SearchDevAdapter;
import com.pelrolio.smart_bed.ble.BleClient;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.StandardDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchDevPage extends BasePage {

    private View mViewSearchNoDev;
    private TextView mTvSearchTitle;
    private TextView mTvSearchTitleTip;
    private RecyclerView mRvSearchList;
    private View mvSearchBedIcon;
    private View mTvSearchListTitle;
    private View mTvSearchAgain;

    /**
     * Built lazily on the first location prompt, then reused for later prompts and dismissed in
     * onUnLoad.
     */
    private StandardDialog mPermissionDialog;

    private BleClient mBleClient;

    /**
     * Notified once in onUnLoad and then cleared, so a later unload does not call it again unless
     * it is set anew.
     */
    private DevBindListAdapter.OnRefreshDevListDataListener mListener;

    private SearchDevAdapter mAdapter;
    private ObjectAnimator mRotation;

    /**
     * REQUEST_ENABLE_BT is matched in onActivityResult and REQUEST_BLE_PER_CODE in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ENABLE_BT = 546;
    private static final int REQUEST_BLE_PER_CODE = 291;

    /**
     * Scheduled by startSearchDev. When it runs with nothing listed it switches to the no-device
     * view; if at least one device was found, the search view stays as it is.
     */
    private final Runnable mShowNoDataTask = () -> {
        if (mAdapter.getItemCount() == 0) {
            changeNoDataModel();
        }
    };

    /**
     * Turns the screen into the no-result state: the retry button and empty-state view appear, and
     * the list is hidden with INVISIBLE so it keeps its layout space. The list title and bed icon
     * are removed, and the rotation is stopped.
     */
    private void changeNoDataModel(){
        mTvSearchAgain.setVisibility(View.VISIBLE);
        mRvSearchList.setVisibility(View.INVISIBLE);
        mTvSearchListTitle.setVisibility(View.GONE);

        mViewSearchNoDev.setVisibility(View.VISIBLE);
        mvSearchBedIcon.setVisibility(View.GONE);

        mTvSearchTitle.setText(R.string.no_found_dev_again);
        mTvSearchTitleTip.setText(R.string.no_found_dev_tip);
        mRotation.cancel();
    }


    /**
     * Reverses changeNoDataModel and then starts a new search. The list title stays hidden until
     * onScanResult sees the first matching device.
     */
    private void changeSearchModel(){
        mTvSearchAgain.setVisibility(View.GONE);
        mRvSearchList.setVisibility(View.VISIBLE);

        mViewSearchNoDev.setVisibility(View.GONE);
        mvSearchBedIcon.setVisibility(View.VISIBLE);

        mTvSearchTitle.setText(R.string.searching);
        mTvSearchTitleTip.setText(R.string.searching_tip);

        startSearchDev();
    }

    /**
     * On Android 12 (API S) and later all four permissions are needed, and any single missing one
     * re-requests the whole set; older versions need only fine location. If everything is already
     * granted it goes straight to enableBluetooth; otherwise the chain continues from
     * onRequestPermissionsResult.
     */
    private void checkBlePermission(){
        PageActivity activity = PageRender.getInstance().activity;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean bleScanPer = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean bleConnectPer = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            boolean bleAdvertisePer = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED;
            boolean locationPer = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!bleScanPer || !bleConnectPer || !bleAdvertisePer || !locationPer){
                activity.requestPermissions(new String[] {
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, REQUEST_BLE_PER_CODE);
            }else
                enableBluetooth();
        }else {
            boolean locationPer = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!locationPer){
                activity.requestPermissions(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, REQUEST_BLE_PER_CODE);
            }else
                enableBluetooth();
        }
    }

    /**
     * A missing adapter is treated like a disabled one and also goes to requestEnable; only an
     * enabled adapter starts the scan directly.
     */
    private void enableBluetooth(){
        BluetoothAdapter bluetoothAdapter = mBleClient.bluetoothAdapter;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            mBleClient.requestEnable();
        }else
            startBleScan();
    }

    // Returns true when location is switched off
    private boolean isLocationDisabled() {
        // From API 33 it reads the LOCATION_MODE secure setting, and if that setting is missing
        // the exception is logged and location counts as enabled. Earlier versions report disabled
        // only when both the GPS and network providers are off; for example, GPS off with network
        // on gives false.
        if (Build.VERSION.SDK_INT > 32) {
            try {
                return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void promptEnableLocation() {
        PageRender.getInstance().activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void showLocationPermissionDialog(){
        // The dialog is created once. Confirm opens the system location settings, and cancel
        // dismisses it and leaves this page via goBack.
        if (mPermissionDialog == null){
            mPermissionDialog = new StandardDialog(mContext, R.string.tip, R.string.location_permission_dialog, R.string.cancel, R.string.confirm);
            mPermissionDialog.setOnStandardDialogConfirmClickListener(view -> {
                mPermissionDialog.dismiss();
                promptEnableLocation();
            });

            // Renders the confirm button text in bold.
            Typeface typeface = Typeface.DEFAULT;
            Typeface boldTypeface = Typeface.create(typeface, Typeface.BOLD);
            mPermissionDialog.confirmView.setTypeface(typeface, boldTypeface.getStyle());

            mPermissionDialog.setOnStandardDialogCancelClickListener(view -> {
                mPermissionDialog.dismiss();
                PageRender.getInstance().goBack();
            });
        }

        mPermissionDialog.show();
    }

    /**
     * CALLBACK_TYPE_ALL_MATCHES with a report delay of 0 delivers each advertisement at once to
     * onScanResult instead of batching it.
     */
    private void startBleScan() {
        // 设置扫描设置
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .build();

        // 开始扫描BLE设备
        mBleClient.startScan(settings, mBleScanCallback);
    }

    /**
     * With location off, only the dialog is shown and the list and animation are left untouched.
     * Otherwise it starts the permission chain, clears the list in place, spins the icon and
     * schedules the empty-result check with a delay of 20*1000. The scan itself starts only once
     * permissions and Bluetooth are confirmed.
     */
    private void startSearchDev(){
        if (isLocationDisabled()){
            showLocationPermissionDialog();
        }else {
            checkBlePermission();

            mAdapter.items.clear();
            mAdapter.notifyDataSetChanged();
            mRotation.start();
            postTask(mShowNoDataTask, 20*1000);
        }
    }

    /**
     * Cancels the pending empty-result check so it cannot fire while the page is hidden. It then
     * calls stopScan with the BleClient's callback when both the adapter and the scanner exist,
     * and stops the spinner.
     */
    private void stopSearchDev(){
        cancelTask(mShowNoDataTask);
        BluetoothAdapter bluetoothAdapter = mBleClient.bluetoothAdapter;
        if (bluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(mBleClient.scanCallback);
            }
        }

        mRotation.cancel();
    }

    /**
     * Handles every report from the page's scan. Reports without a device name are dropped, as are
     * names that lack the marker text.
     */
    private final ScanCallback mBleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String devName = result.getDevice().getName();
            if (devName == null){
                return;
            }
            if (devName.contains("QREM_BLE:")){
                // The list title is revealed when the first matching device arrives.
                if (mTvSearchListTitle.getVisibility() != View.VISIBLE){
                    mTvSearchListTitle.setVisibility(View.VISIBLE);
                }
                // Skip devices that are already listed
                String address = result.getDevice().getAddress();
                // The list grows only for a new address. For example, with A and B listed, another
                // report from B returns early, while a report from C is appended at position 2 and
                // only that row is refreshed.
                ArrayList<ScanResult> scanResults = mAdapter.items;
                for (ScanResult item : scanResults) {
                    if (item.getDevice().getAddress().equals(address)) {
                        return;
                    }
                }
                scanResults.add(result);
                mAdapter.notifyItemInserted(scanResults.size() - 1);
            }
        }

        // Batched results and scan failures get no page-specific handling.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    public void setOnRefreshDevListDataListener(DevBindListAdapter.OnRefreshDevListDataListener listener){
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_search_dev;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the enable-Bluetooth request is handled here. A refusal shows a toast and no scan
        // starts, while acceptance starts the scan.
        if (requestCode == REQUEST_ENABLE_BT){
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(mContext, "用户取消打开蓝牙", Toast.LENGTH_SHORT).show();
            }else {
                startBleScan();
            }
        }
    }

    @Override
    public void onCover() {
        stopSearchDev();
    }

    @Override
    public void onCreate() {
        // The close button hides this page through the page renderer.
        findViewById(R.id.view_search_close).setOnClickListener(v -> PageRender.getInstance().hidePage(this));

        mTvSearchTitle = findViewById(R.id.tv_search_title);
        mTvSearchTitleTip = findViewById(R.id.tv_search_title_tip);
        mvSearchBedIcon = findViewById(R.id.iv_search_bed_icon);
        mViewSearchNoDev = findViewById(R.id.view_search_no_dev);

        // 初始化属性动画
        mRotation = ObjectAnimator.ofFloat(mvSearchBedIcon, "rotation", 0f, 360f);
        mRotation.setDuration(2000); // 动画持续时间，单位：毫秒
        mRotation.setInterpolator(new LinearInterpolator()); // 匀速旋转
        mRotation.setRepeatCount(ObjectAnimator.INFINITE); // 无限重复
        mRotation.setRepeatMode(ObjectAnimator.RESTART); // 从头开始重复

        mTvSearchListTitle = findViewById(R.id.tv_search_list_title);
        mRvSearchList = findViewById(R.id.rv_search_list);
        mRvSearchList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvSearchList.addItemDecoration(new SearchDevAdapter.SpacesItemDecoration(DisplayUtils.dp2px(mContext, 12)));
        mAdapter = new SearchDevAdapter();
        // The item list is created once here. startSearchDev clears this same list instead of
        // replacing it, so the scan callback writes into the list the RecyclerView is showing.
        mAdapter.items = new ArrayList<>();
        mRvSearchList.setAdapter(mAdapter);

        mTvSearchAgain = findViewById(R.id.tv_search_again);
        mTvSearchAgain.setOnClickListener(v -> changeSearchModel());

        findViewById(R.id.tv_search_problem).setOnClickListener(v -> {
            // Reuses the WebPage the builder already holds, or creates one, then loads the help
            // document and shows it.
            WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
            if (page == null){
                page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
            }
            page.loadUrl("https://admin.bedmaker.example/html/search_encountered_issues.html");
            PageRender.getInstance().showPage(page);
        });

        PageActivity activity = PageRender.getInstance().activity;
        // The BleClient is bound to the hosting activity of the page renderer.
        mBleClient = new BleClient(activity);
    }

    @Override
    public void onHide() {
        stopSearchDev();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the BLE permission request is handled, and the loop stops at the first denied
        // entry. If all are granted it continues to enableBluetooth; a single denial, such as
        // location refused with Bluetooth allowed, shows a toast and no scan runs. An empty
        // grantResults array leaves allGrant true.
        if (requestCode == REQUEST_BLE_PER_CODE){
            boolean allGrant = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED){
                    allGrant = false;
                    break;
                }
            }
            if (allGrant){
                enableBluetooth();
            }else
                Toast.makeText(mContext, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShow() {
        // Every show restarts the search, so each visit starts from an empty list.
        changeSearchModel();
    }

    @Override
    public void onUnCover() {
        // Coming back on top restarts the search that onCover stopped.
        changeSearchModel();
    }

    @Override
    public void onUnLoad() {
        // Tells the listener the device list may need reloading, then drops it so it is called
        // only once.
        if (mListener != null){
            mListener.onRefreshDevList();
            mListener = null;
        }

        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
    }
}
