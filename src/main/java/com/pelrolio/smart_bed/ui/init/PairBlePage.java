/*
 * Pairs with a smart bed found by a BLE scan, then binds or unbinds it on the server. setDevice
 * must come before onLoad, because the pairing text and the GATT connection both use the device it
 * stores. onShow connects through the shared GATT callback and registers this page's callback with
 * it. The GATT events post the pairing, failed and success screens through postTask and set
 * mIsPairSuccess, which decides what the two buttons do. Binding stores the bed's details, moves
 * the MQTT subscription to the new bed and opens TermsUsePage. Unbinding removes the stored bed
 * and reloads the list of beds still bound.
 */
package com.pelrolio.smart_bed.ui.init;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BindBedListBean;
import com.pelrolio.smart_bed.ble.BleApiData;
import com.pelrolio.smart_bed.ble.BleUUID;
import com.pelrolio.smart_bed.ble.SingleBleGattCallback;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBackPressedAction;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.utils.BleUtils;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PairBlePage extends BasePage {
    private final static String TAG = "PairBlePage";

    private TextView mTvPairTitle;
    private TextView mTvPairTitleTip;
    private TextView mTvPairSetTry;
    private TextView mTvPairCancelProblem;
    private View mViewPairClose;
    private AppCompatImageView mViewPairBedIcon;

    /**
     * 当前配网成功标志
     */
    private boolean mIsPairSuccess = false;

    // region 设备信息
    private String mCurrentSn;
    /**
     * 当前设备的 {@link BluetoothDevice}
     */
    private BluetoothDevice mDevice;

    // endregion

    private void changeConnectBleFailStatus() {
        // Failed state: shows the retry and help buttons and the close view, so the page can be
        // left.
        mTvPairTitleTip.setText(R.string.searching_tip);
        mTvPairTitleTip.setVisibility(View.VISIBLE);
        mTvPairTitle.setText(R.string.pair_fail);

        mTvPairSetTry.setText(R.string.try_again_now);
        mTvPairSetTry.setVisibility(View.VISIBLE);

        mTvPairCancelProblem.setText(R.string.search_problem);
        mTvPairCancelProblem.setVisibility(View.VISIBLE);

        mViewPairClose.setVisibility(View.VISIBLE);
        mViewPairBedIcon.setImageResource(R.mipmap.ic_pair_bed_error);
    }

    /**
     * Close visibility is left as it is. It stays INVISIBLE from changePairStatus, and the second
     * button reads that to choose unbinding over help.
     */
    private void changeConnectBleSuccessStatus() {
        mTvPairTitleTip.setVisibility(View.GONE);
        mTvPairTitle.setText(R.string.pair_success);

        mTvPairSetTry.setText(R.string.set_up_now);
        mTvPairSetTry.setVisibility(View.VISIBLE);

        mTvPairCancelProblem.setText(R.string.unpair);
        mTvPairCancelProblem.setVisibility(View.VISIBLE);

        mViewPairBedIcon.setImageResource(R.mipmap.ic_pair_bed_success);
    }

    /**
     * Needs mDevice to be set, because its address is shown. INVISIBLE keeps the close view's
     * space in the layout while hiding it, and both buttons are GONE while pairing.
     */
    private void changePairStatus() {
        mTvPairTitle.setText(R.string.pairing);
        // Builds a two-line tip: the name label with fixed device text, then the address label
        // with the device's address.
        String deviceTip = mContext.getString(R.string.dev_name) + "智能床垫 \n" +
                mContext.getString(R.string.dev_mac) + mDevice.getAddress();
        mTvPairTitleTip.setText(deviceTip);
        mTvPairTitleTip.setVisibility(View.VISIBLE);
        mTvPairSetTry.setVisibility(View.GONE);
        mTvPairCancelProblem.setVisibility(View.GONE);

        mViewPairClose.setVisibility(View.INVISIBLE);
        mViewPairBedIcon.setImageResource(R.mipmap.ic_pairing_bed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_pair_ble;
    }

    @Override
    public PageBackPressedAction onBackPressed() {
        // Back works only when the title shows the failed text. During pairing and after success,
        // every back press is intercepted.
        if (mContext.getString(R.string.pair_fail).equals(mTvPairTitle.getText().toString())) {
            return PageBackPressedAction.DEFAULT;
        } else {
            return PageBackPressedAction.INTERCEPT_ALL;
        }
    }

    @Override
    public void onCreate() {
        mViewPairClose = findViewById(R.id.view_pair_close);
        mViewPairClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().hidePage(PairBlePage.this);
            }
        });
        mTvPairTitle = findViewById(R.id.tv_pair_title);
        mTvPairTitleTip = findViewById(R.id.tv_pair_title_tip);

        mTvPairSetTry = findViewById(R.id.tv_pair_set_try);
        mTvPairSetTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful pairing this button binds the bed. Otherwise it returns to
                // the pairing screen and connects again.
                if (mIsPairSuccess) {
                    LoadingDialog.getInstance().showLoadingDialog();
                    requestBindBed();
                } else {
                    changePairStatus();
                    tryConnectBle();
                }
            }
        });
        mTvPairCancelProblem = findViewById(R.id.tv_pair_cancel_problem);
        mTvPairCancelProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close view is hidden only in the pairing and success states, and this button
                // is GONE while pairing. So a hidden close view here means the pairing succeeded
                // and the tap unbinds; otherwise it opens the help web page.
                if (mViewPairClose.getVisibility() != View.VISIBLE) {
                    requestUnBindBed();
                } else {
                    WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                    if (page == null) {
                        page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                    }
                    page.loadUrl("https://admin.vendor.example/html/search_encountered_issues.html");
                    PageRender.getInstance().showPage(page);
                }
            }
        });


        mViewPairBedIcon = findViewById(R.id.iv_pair_bed_icon);
        // The icon spans the screen width minus 48dp, with height = width / 1.41322314. Example: a
        // 1080px screen at density 3 loses 144px, giving width 936 and height 662 (662.3
        // truncated).
        int margin = DisplayUtils.dp2px(mContext, 48);
        int realW = Resources.getSystem().getDisplayMetrics().widthPixels - margin;
        ViewGroup.LayoutParams layoutParams = mViewPairBedIcon.getLayoutParams();
        layoutParams.height = (int) (realW / 1.41322314);
        layoutParams.width = realW;
    }

    @Override
    public void onLoad() {
        changePairStatus();
    }

    @Override
    public void onShow() {
        // Connects each time the page is shown, not only on first load.
        tryConnectBle();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onUnLoad() {
        // Closes the GATT connection held by the shared callback, then disconnects it, and resets
        // the flag so the buttons start again in retry mode.
        BleApiData.closeBle(SingleBleGattCallback.getInstance().connectedGatt);
        SingleBleGattCallback.getInstance().disconnect();
        mIsPairSuccess = false;
    }

    /**
     * Registered with the shared callback in tryConnectBle. Its methods run off the main thread,
     * so every view change goes through postTask, while mIsPairSuccess is written here and read by
     * the button clicks.
     */
    private final BluetoothGattCallback mBleGattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connection, service discovery is started and the result arrives in
            // onServicesDiscovered. Other states besides connected and disconnected are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        changeConnectBleFailStatus();
                    }
                });
                mIsPairSuccess = false;
                gatt.close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The success screen is posted once the service is found, before the characteristic is
            // checked. If the characteristic is missing, the failed screen is posted after it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(BleUUID.serviceUuid);
                if (service == null) {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            changeConnectBleFailStatus();
                        }
                    });
                    return;
                }
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        changeConnectBleSuccessStatus();
                    }
                });

                BluetoothGattCharacteristic readCharacteristic = service
                        .getCharacteristic(BleUUID.extraUuid);
                if (readCharacteristic == null) {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            changeConnectBleFailStatus();
                        }
                    });
                    return;
                }

                // Notifications are enabled locally and on each descriptor, one write at a time
                // through the shared GATT callback, which then asks for the larger MTU.
                gatt.setCharacteristicNotification(readCharacteristic, true);
                List<BluetoothGattDescriptor> descriptorList = readCharacteristic.getDescriptors();
                SingleBleGattCallback.getInstance().writeNotificationDescriptor(gatt, descriptorList, 0);
                // Set once the descriptor writes have started, without waiting for them to finish.
                mIsPairSuccess = true;
            } else {
                // 发现服务失败
                mIsPairSuccess = false;
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        changeConnectBleFailStatus();
                    }
                });
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void tryConnectBle() {
        // Adds this page's callback before connecting; the shared callback object, not this one,
        // is what connectGatt receives. autoConnect is false, so this is a direct connection
        // attempt.
        SingleBleGattCallback.getInstance().addCallback(mBleGattCallback);
        mDevice.connectGatt(mContext, false, SingleBleGattCallback.getInstance());
    }

    public void setDevice(ScanResult scanResult) {
        // The ID built from the scan result is sent as the mac in the bind and unbind requests.
        mCurrentSn = BleUtils.buildDeviceId(scanResult);
        mDevice = scanResult.getDevice();
    }

    /**
     * 绑定当前的床
     */
    private void requestBindBed() {
        // Sends the ID from setDevice. The loading dialog opened by the click is dismissed on both
        // failure and response.
        final JSONObject jsonNode = ApiJsonData.createMacJson(mCurrentSn);
        HttpConnect.getInstance().post("https://admin.vendor.example/device/toccustombed/bindBedByMac",
                jsonNode, new IHttpCallback() {
                    @Override
                    public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                        return super.onFailure(call, e);
                    }

                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResponse(BaseEntity baseEntity) {
                        LoadingDialog.getInstance().dismissLoadingDialog();
                        if (baseEntity.getCode() == 0) {
                            String data = baseEntity.getData();
                            BedInfo bedInfo = GsonHelper.getInstance().gson.fromJson(data, BedInfo.class);
                            // 解绑之前的 ;;
                            QremMqttCallbackLogic.getInstance().unsubscribeTopics();

                            KvPropertiesHelper.getInstance().putString("key_sn", bedInfo.getMac());
                            KvPropertiesHelper.getInstance().putString("key_dev_name", bedInfo.getName());
                            KvPropertiesHelper.getInstance().putString("key_bind_bed", data);
                            KvPropertiesHelper.getInstance().putCache(bedInfo, BedInfo.class.getName());
                            // All four values are written once with a single save, before
                            // subscribeStoredSn is called below.
                            KvPropertiesHelper.getInstance().save();
                            // The setup wizard starts with the terms, whose continue opens ConfigPage.
                            TermsUsePage page = PageBuilder.getInstance().getPage(TermsUsePage.class);
                            if (page == null) {
                                page = (TermsUsePage) PageBuilder.getInstance().createPage(TermsUsePage.class.getName(),
                                        TermsUsePage.class, null, null);
                            }
                            PageRender.getInstance().showPage(page);
                            // 为空触发一下重连;然后订阅 sn
                            if (MqttConnect.getInstance().mqttClient == null) {
                                MqttConnect.getInstance().connect();
                            }
                            // 订阅这个 sn 号
                            QremMqttCallbackLogic.getInstance().subscribeStoredSn();

                        } else {
                            // On a non-zero code the server message is shown and the page goes
                            // back, without showing the terms page.
                            final String msg = baseEntity.getMsg();
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            PageRender.getInstance().goBack();
                        }
                    }
                });
    }

    /**
     * 将绑定的 SN 放入缓存中
     */
    private void requestBindBedList() {
        HttpConnect.getInstance().get("https://admin.vendor.example/device/toccustombed/getTocCustomBed",
                new IHttpCallback() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                if (baseEntity.getCode() == 0) {
                    // The raw list string is stored as is, along with a cached wrapper around the
                    // parsed list.
                    String str = baseEntity.getData();
                    Gson gson = GsonHelper.getInstance().gson;
                    List<BedInfo> bedInfos = gson.fromJson(str, new TypeToken<List<BedInfo>>() {
                    }.getType());
                    // 全部记录放入缓存中
                    BindBedListBean bindBedListBean = new BindBedListBean(bedInfos);
                    KvPropertiesHelper.getInstance().putString("key_bind_bed_list", str);
                    KvPropertiesHelper.getInstance().putCache(bindBedListBean, BindBedListBean.class.getName());

                    // 将默认的记录放入缓存中
                    for (BedInfo bedInfo : bedInfos) {
                        if (bedInfo.isDefault()) {
                            KvPropertiesHelper.getInstance().putCache(bedInfo, BedInfo.class.getName());
                            String jsonStr = gson.toJson(bedInfo);
                            KvPropertiesHelper.getInstance().putString("key_bind_bed", jsonStr);
                            KvPropertiesHelper.getInstance().putString("key_sn", bedInfo.getMac());
                            break;
                        }
                    }
                    KvPropertiesHelper.getInstance().save();
                }
            }
        });
    }

    private void requestUnBindBed() {
        // Reached only in the success state, when the close view is hidden.
        final JSONObject jsonNode = ApiJsonData.createMacJson(mCurrentSn);
        HttpConnect.getInstance().postAlt("https://admin.vendor.example/device/toccustombed/unbindBedByMac",
                jsonNode, new IHttpCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onResponse(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 0) {
                            // The unbound bed is dropped; the list below stores the default bed left.
                            QremMqttCallbackLogic.getInstance().unsubscribeTopics();
                            KvPropertiesHelper.getInstance().remove("key_sn");
                            KvPropertiesHelper.getInstance().remove("key_bind_bed");
                            KvPropertiesHelper.getInstance().remove(BedInfo.class.getName());
                            KvPropertiesHelper.getInstance().remove("key_dev_name");
                            KvPropertiesHelper.getInstance().save();
                            // The stored default bed is taken again from the beds still bound.
                            requestBindBedList();
                        } else {
                            final String msg = baseEntity.getMsg();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so the page always closes once the
                        // server answers.
                        PageRender.getInstance().goBack();
                    }
                });
    }
}
