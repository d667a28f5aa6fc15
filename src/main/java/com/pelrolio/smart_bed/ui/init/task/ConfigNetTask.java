/*
 * Drives the Wi-Fi setup page over BLE. onCreateTaskPage builds the list with a fixed "choose
 * another network" entry, shows a loading dialog and registers mBleGattCallback with the shared
 * SingleBleGattCallback. Incoming frames are sorted by their first byte into set-result,
 * list-entry and status handling, and each branch posts its list and view changes through the
 * container. updateTask schedules the list and status requests, and onPassTask ends the page by
 * sending one more list request, closing the link and unregistering the callback. The adapter's
 * wifiList is locked wherever this class changes it, and firstPositionFlag marks that index 0
 * holds the connected network.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.WifiListAdapter;
import com.pelrolio.smart_bed.bean.WifiListBean;
import com.pelrolio.smart_bed.ble.BleApiData;
import com.pelrolio.smart_bed.ble.BleCmd;
import com.pelrolio.smart_bed.ble.BleUUID;
import com.pelrolio.smart_bed.ble.SingleBleGattCallback;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 配网页面
 */
public class ConfigNetTask extends BasePageLinkedTask {

    /**
     * Page index constant; AdaptiveModelSolutionTask uses 2.
     */
    public static final int INDEX_ID = 1;
    private static final String TAG = "ConfigNetTask";

    private WifiListAdapter mAdapter;
    private TextView mTvConfigTip;
    /**
     * When false, a status frame still updates the list and tip, but shows no success toast and
     * does not enable Next.
     */
    private boolean mIsNeedNotify = true;

    public ConfigNetTask(String pageName, ViewGroup container) {
        super(pageName, container);
    }

    /**
     * The flag is read when the posted status handler runs, so this must be called before that to
     * have any effect.
     */
    public void disableSuccessNotify() {
        mIsNeedNotify = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_config_wifi;
    }

    @Override
    public void onCreateTaskPage(View view) {
        mTvConfigTip = view.findViewById(R.id.tv_config_tip);
        RecyclerView rvWifiList = view.findViewById(R.id.rv_wifi_list);
        rvWifiList.setLayoutManager(new LinearLayoutManager(mContainer.getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new WifiListAdapter();
        rvWifiList.setAdapter(mAdapter);
        int space = DisplayUtils.dp2px(view.getContext(), 12);
        rvWifiList.addItemDecoration(new WifiListAdapter.SpacesItemDecoration(space));
        String finalTitle = mContainer.getContext().getString(R.string.choose_another_network);
        // This entry with signal -1 is kept as the last item. List inserts go at size - 1, so they
        // rely on it being present for the index to be valid.
        WifiListBean wifiListBean = new WifiListBean(finalTitle, (byte) -1);
        mAdapter.addWifi(wifiListBean);
        // Stays up until the first new network is inserted or the page is passed.
        LoadingDialog.getInstance().showLoadingDialog();
        // From here on, notifications reach mBleGattCallback; onPassTask removes it again.
        SingleBleGattCallback.getInstance().addCallback(mBleGattCallback);
    }

    @Override
    public void onPassTask(boolean refreshPage) {
        // The base call runs first, so with refreshPage false the views are already removed before
        // the link is closed.
        super.onPassTask(refreshPage);
        LoadingDialog.getInstance().dismissLoadingDialog();
        mAdapter.refreshDialog();
        BluetoothGatt instanceGatt = SingleBleGattCallback.getInstance().connectedGatt;
        // Sends one last list request and then closes the link, both on the gatt read just above.
        BleApiData.requestWifiListAlt(instanceGatt);
        BleApiData.closeBle(instanceGatt);
        SingleBleGattCallback callback = SingleBleGattCallback.getInstance();
        // Removal holds the monitor of the shared callbacks list, so it does not interleave with
        // other code that synchronises on that list.
        synchronized (callback.callbacks) {
            callback.callbacks.remove(mBleGattCallback);
        }
    }

    /**
     * BluetoothGattCallback methods run on a binder thread, not the UI thread, so every view and
     * adapter update here goes through mContainer.post.
     */
    private final BluetoothGattCallback mBleGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // After release the container is null, and frames that arrive then are dropped.
            if (mContainer == null) {
                return;
            }
            final byte[] value = characteristic.getValue();
            // Byte 0 of every frame is the command, and the layout of the remaining bytes depends
            // on it.
            if (BleCmd.WIFI_SET.getCmd() == value[0]) {// 设置msg
                final byte msg = value[1];
                // Byte 1 is the set result: 0 needs no handling here, and any other value is
                // treated as a failed join with a wrong-password toast.
                if (msg != 0) {// 设置wifi失败
                    mContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // A task released while this waited in the queue has no container.
                            if (mContainer == null) {
                                return;
                            }
                            // 取消选择 并请求 wifi 列表
                            ArrayList<WifiListBean> wifiList = mAdapter.wifiList;
                            // The whole list is emptied and reported removed, and the selection
                            // flags are reset, so no stale selected network stays at index 0.
                            synchronized (wifiList) {
                                int size = wifiList.size();
                                wifiList.clear();
                                mAdapter.notifyItemRangeRemoved(0, size);
                                mAdapter.firstPositionFlag.set(false);
                                mAdapter.joining = false;
                            }
                            String finalTitle = mContainer.getContext().getString(R.string.choose_another_network);
                            WifiListBean wifiListBean = new WifiListBean(finalTitle, (byte) -1);
                            mAdapter.addWifi(wifiListBean);
                            // Asks for the list again; new entries arrive as WIFI_LIST frames and
                            // go in before the re-added placeholder.
                            BleApiData.requestWifiList(SingleBleGattCallback.getInstance().connectedGatt);
                            mAdapter.refreshDialog();
                            Toast.makeText(mContainer.getContext(), R.string.pwd_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (BleCmd.WIFI_LIST.getCmd() == value[0]) {// wifi-list
                // A list frame is exactly 34 bytes: the command, 32 name bytes and one signal
                // byte. Any other length is ignored.
                if (value.length != 34) {
                    return;
                }
                // All 32 name bytes are decoded with the default charset, so name checks compare
                // the full decoded string, including any trailing bytes.
                String wifiName = new String(value, 1, 32);
                final byte rssi = value[33];
                final WifiListBean bean = new WifiListBean(wifiName, rssi);
                // This first check runs on the binder thread and skips posting for a name that is
                // already listed.
                synchronized (mAdapter.wifiList) {
                    for (WifiListBean item : mAdapter.wifiList) {
                        if (item.getWifiName().equals(bean.getWifiName())) {
                            return;
                        }
                    }
                }
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<WifiListBean> wifiList = mAdapter.wifiList;
                        synchronized (wifiList) {
                            // A second frame of the same network that came before this insert ran
                            // passed the check above too.
                            for (WifiListBean item : wifiList) {
                                if (item.getWifiName().equals(bean.getWifiName())) {
                                    return;
                                }
                            }
                            // 插入到最后一项之前
                            int size = wifiList.size();
                            // Example: [A, placeholder] has size 2, so the new bean goes in at
                            // index 1, giving [A, new, placeholder]; notifyItemChanged(size) then
                            // refreshes index 2, the placeholder's new slot.
                            int position = size - 1;
                            wifiList.add(position, bean);
                            mAdapter.notifyItemInserted(position);
                            if (wifiList.size() >= 2) {
                                mAdapter.notifyItemChanged(size);
                            }
                        }
                        // Only reached after an actual insert, so the dialog from onCreateTaskPage
                        // closes when the first network shows up.
                        LoadingDialog.getInstance().dismissLoadingDialog();
                    }
                });
            } else if (BleCmd.WIFI_STATUS.getCmd() == value[0]) {// wifi状态
                // Only byte 1 equal to 0 is handled; frames with other values change nothing.
                byte needSend = value[1];
                if (needSend == 0) {// 是连接成功状态读取成功的
                    // Byte 2 goes into the bean's signal slot and bytes 3 to 34 hold the name.
                    byte status = value[2];
                    String wifiName = new String(value, 3, 32);
                    final WifiListBean bean = new WifiListBean(wifiName, status);
                    bean.setSelect(true);
                    mContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContainer == null) {
                                return;
                            }
                            ArrayList<WifiListBean> wifiList = mAdapter.wifiList;
                            synchronized (wifiList) {
                                // 取消原先选中的首项
                                if (mAdapter.firstPositionFlag.get()) {
                                    // While firstPositionFlag is set, the selected network sits at
                                    // index 0.
                                    wifiList.get(0).setSelect(false);
                                    mAdapter.firstPositionFlag.set(false);
                                    mAdapter.notifyItemChanged(0);
                                }
                                // Linear search by name for the connected network, with index
                                // tracking the iterator's position.
                                Iterator<WifiListBean> iterator = wifiList.iterator();
                                int index = 0;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        // 列表中没有则插入到首位
                                        mAdapter.firstPositionFlag.set(true);
                                        // Example: [A, placeholder] with an unlisted network N
                                        // becomes [N, A, placeholder], and A at index 1 is
                                        // refreshed.
                                        wifiList.add(0, bean);
                                        mAdapter.notifyItemInserted(0);
                                        mAdapter.notifyItemChanged(1);
                                        break;
                                    }
                                    if (iterator.next().getWifiName().equals(bean.getWifiName())) {
                                        // 已在列表中则与首项交换位置
                                        mAdapter.firstPositionFlag.set(true);
                                        // Example: in [A, B, C, placeholder], B at index 1 gives
                                        // [B', A, C, placeholder], where B' is the new selected
                                        // bean, not the old entry. Indexes 0, 1, index and the
                                        // last item are then refreshed.
                                        WifiListBean first = wifiList.get(0);
                                        wifiList.set(index, first);
                                        wifiList.set(0, bean);
                                        // With one item the swap lands on index 0 itself and
                                        // nothing is refreshed; with two items only index 0 is
                                        // refreshed.
                                        if (wifiList.size() < 2) {
                                            break;
                                        }
                                        mAdapter.notifyItemChanged(0);
                                        if (wifiList.size() < 3) {
                                            break;
                                        }
                                        mAdapter.notifyItemChanged(1);
                                        mAdapter.notifyItemChanged(index);
                                        mAdapter.notifyItemChanged(wifiList.size() - 1);
                                        break;
                                    }
                                    index++;
                                }
                            }
                            mAdapter.refreshDialog();
                            String tipFormat = mContainer.getContext().getString(R.string.wifi_connect_tip);
                            // wifi_connect_tip is a format string that takes the network name.
                            mTvConfigTip.setText(String.format(tipFormat, bean.getWifiName()));
                            if (!mIsNeedNotify) {
                                return;// 如果不需要发送通知的则不需要还原
                            }
                            Toast.makeText(mContainer.getContext(), R.string.connect_wifi_success, Toast.LENGTH_SHORT).show();
                            // Next becomes available only here, after a successful status frame
                            // with notification enabled.
                            mTaskControl.enableNext();
                        }
                    });
                }
            }
        }
    };


    /**
     * Needs a live container. It posts the list request 1000 ms and the status request 2000 ms
     * after the call, and each reads the connected gatt only when it runs.
     */
    public void updateTask() {
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt instanceGatt = SingleBleGattCallback.getInstance().connectedGatt;
                BleApiData.requestWifiList(instanceGatt);
            }
        }, 1000);
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = SingleBleGattCallback.getInstance().connectedGatt;
                // A missing link, service or characteristic skips the status request without any
                // message.
                if (null == gatt) {
                    return;
                }
                BluetoothGattService service = gatt.getService(BleUUID.serviceUuid);
                if (null == service) {
                    return;
                }
                BluetoothGattCharacteristic ctc = service.getCharacteristic(BleUUID.characteristicUuid);
                if (null == ctc) {
                    return;
                }
                // 请求wifi状态
                ctc.setValue(new byte[]{BleCmd.WIFI_STATUS.getCmd()});
                // No-response write; any status answer is handled by the WIFI_STATUS branch of
                // mBleGattCallback.
                ctc.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                gatt.writeCharacteristic(ctc);
            }
        }, 2000);
    }
}
