/*
 * Shows Wi-Fi networks reported over BLE as rounded list rows and runs the dialog that joins one
 * of them. Each bound row stores its WifiListBean as the item view's tag, which the click listener
 * and SpacesItemDecoration read back. Tapping an unselected row fills one reused dialog view, held
 * in the public fields, and attaches it through PageRender. Join packs name and password into a
 * single characteristic write on the connected GATT, asks for the list again and shows a loading
 * dialog. The joining flag blocks repeat joins until Cancel or refreshDialog clears it.
 */
package com.pelrolio.smart_bed.adapter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.WifiListBean;
import com.pelrolio.smart_bed.ble.BleApiData;
import com.pelrolio.smart_bed.ble.BleCmd;
import com.pelrolio.smart_bed.ble.BleUUID;
import com.pelrolio.smart_bed.ble.SingleBleGattCallback;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.DisplayUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Row order, selection and the dialog's input views are kept in public fields so outside code can
 * read and update them.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    /**
     * addWifi appends under a lock on this list; binding and the item decoration read it directly.
     */
    public final ArrayList<WifiListBean> wifiList = new ArrayList<>();
    /**
     * 其他wifi名称
     */
    public EditText wifiNameInput;
    /**
     * wifi名称清除按钮
     */
    public View wifiNameClearView;

    /**
     * Looked up again from dialogView on every row tap; refreshDialog rewrites it after a join
     * attempt.
     */
    public TextView dialogTitle;
    /**
     * wifi密码输入框
     */
    public EditText pwdInput;
    /**
     * 清除wifi密码
     */
    public View pwdClearView;
    /**
     * wifi密码可见状态
     */
    public boolean pwdVisible;
    /**
     * 设置wifi名称和密码弹窗
     */
    public View dialogView;
    public View pwdStatusView;
    /**
     * Read only when binding position 1; when true, that row is drawn as the top of a group
     * instead of a middle or bottom row.
     */
    public final AtomicBoolean firstPositionFlag = new AtomicBoolean(false);
    /**
     * 是否正在加入wifi标志位
     */
    public boolean joining;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every visual property is set in both branches because holders are recycled and would
        // otherwise keep the previous row's state.
        WifiListBean wifiListBean = wifiList.get(position);

        holder.wifiNameView.setText(wifiListBean.getWifiName());

        /*信号强度*/
        if (wifiListBean.getWifiSignalLevel() == -1) {
            // A level of -1 means no icon at all.
            holder.signalView.setBackground(null);
        } else {
            // Levels 0, 1 and 2 map to one, two and three bars; any other value, such as 3, falls
            // through to the full icon.
            int icResId = R.mipmap.ic_wifi_level_full;
            if (wifiListBean.getWifiSignalLevel() == 0) {
                icResId = R.mipmap.ic_wifi_level_one;
            } else if (wifiListBean.getWifiSignalLevel() == 1) {
                icResId = R.mipmap.ic_wifi_level_two;
            } else if (wifiListBean.getWifiSignalLevel() == 2) {
                icResId = R.mipmap.ic_wifi_level_three;
            }
            holder.signalView.setBackgroundResource(icResId);
        }

        /*加密*/
        if (wifiListBean.isOtherWifi()) {
            // The free-entry "other" row has no lock; every listed network shows one.
            holder.lockView.setVisibility(View.GONE);
        } else {
            holder.lockView.setVisibility(View.VISIBLE);
        }

        if (wifiListBean.isSelect()) {
            // A selected network gets a checkbox drawable at the start of its name, spaced 15dp
            // from the text.
            holder.wifiNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.wifiNameView.getContext(), R.mipmap.ic_checkbox), null, null, null);
            holder.wifiNameView.setCompoundDrawablePadding(DisplayUtils.dp2px(holder.wifiNameView.getContext(), 15));
        } else {
            holder.wifiNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.wifiNameView.setCompoundDrawablePadding(0);
        }

        View viewItemRoot = holder.itemView;
        // The tag is how the shared click listener and SpacesItemDecoration find this row's data.
        viewItemRoot.setTag(wifiListBean);
        // Corner rules, all 16dp. A lone row is fully rounded. Row 0 gets top corners, or all
        // corners when selected, since the decoration then sets it apart. Row 1 starts a new group
        // when firstPositionFlag is true. The last row gets bottom corners. For example, four rows
        // with the flag false give top, none, none, bottom.
        if (wifiList.size() == 1) {
            DisplayUtils.setAllCorners(viewItemRoot, DisplayUtils.dp2px(viewItemRoot.getContext(), 16));
        } else if (position == 0) {
            int cornerRadius = DisplayUtils.dp2px(viewItemRoot.getContext(), 16);
            if (wifiListBean.isSelect()) {
                DisplayUtils.setAllCorners(viewItemRoot, cornerRadius);
            } else {
                DisplayUtils.setTopCorners(viewItemRoot, cornerRadius);
            }
        } else if (position == 1) {
            if (firstPositionFlag.get()) {
                int cornerRadius = DisplayUtils.dp2px(viewItemRoot.getContext(), 16);
                if (position == wifiList.size() - 1) {
                    DisplayUtils.setAllCorners(viewItemRoot, cornerRadius);
                } else {
                    DisplayUtils.setTopCorners(viewItemRoot, cornerRadius);
                }
            } else {
                // With the flag false and exactly two rows, row 1 is also the last, so it closes
                // the group with bottom corners.
                if (position == wifiList.size() - 1) {
                    DisplayUtils.setBottomCorners(viewItemRoot, DisplayUtils.dp2px(viewItemRoot.getContext(), 16));
                } else {
                    DisplayUtils.clearCorners(viewItemRoot);
                }
            }
        } else if (position == wifiList.size() - 1) {
            DisplayUtils.setBottomCorners(viewItemRoot, DisplayUtils.dp2px(viewItemRoot.getContext(), 16));
        } else {
            DisplayUtils.clearCorners(viewItemRoot);
        }
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the full-width, 66dp-high layout params must be set by
        // hand.
        View view = View.inflate(parent.getContext(), R.layout.adapter_wifi_list, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(parent.getContext(), 66));
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read from the tag at click time, so the listener follows whatever
                // row the holder is bound to now.
                final WifiListBean wifiListBean = (WifiListBean) v.getTag();
                /*Wifi已被选中*/
                if (wifiListBean.isSelect()) {
                    return;
                }

                final Context context = v.getContext();
                // The dialog is inflated once and reused for later taps; its tag is set only here,
                // so it keeps the bean of the first tapped row.
                if (dialogView == null) {
                    dialogView = View.inflate(context, R.layout.dialog_enter_pwd, null);
                    dialogView.setTag(wifiListBean);
                }

                View wifiNameLayout = dialogView.findViewById(R.id.layout_wifi_name);
                dialogTitle = dialogView.findViewById(R.id.tv_dialog_wifi_title);

                /*Wifi名称小气泡*/
                if (wifiListBean.isOtherWifi()) {
                    wifiNameLayout.setVisibility(View.VISIBLE);

                    wifiNameInput = wifiNameLayout.findViewById(R.id.et_config_wifi_name);
                    wifiNameInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            wifiNameClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                        }
                    });

                    wifiNameClearView = wifiNameLayout.findViewById(R.id.view_wifi_name_clear);

                    /*弹窗标题*/
                    dialogTitle.setText(wifiListBean.getWifiName());
                    // Clears a name typed for an earlier attempt.
                    wifiNameInput.setText(null);
                } else {
                    wifiNameLayout.setVisibility(View.GONE);
                    /*弹窗标题*/
                    dialogTitle.setText(R.string.enter_pwd);
                }

                /*wifi密码输入小气泡*/
                pwdInput = dialogView.findViewById(R.id.et_config_wifi_pwd);
                // Clearing the text also fires the watcher below, which hides the clear button.
                pwdInput.setText(null);
                pwdInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        pwdClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                });

                pwdClearView = dialogView.findViewById(R.id.view_wifi_pwd_clear);
                pwdClearView.setOnClickListener(view -> pwdInput.setText(null));

                pwdStatusView = dialogView.findViewById(R.id.view_wifi_pwd_status);
                pwdStatusView.setOnClickListener(view -> {
                    // pwdVisible persists between dialog openings, so the toggle continues from
                    // its last state.
                    pwdVisible = !pwdVisible;
                    pwdStatusView.setBackgroundResource(pwdVisible ? R.mipmap.ic_visual_pwd : R.mipmap.ic_invisible_pwd);
                    if (pwdVisible) {
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    pwdInput.setSelection(pwdInput.getText().length());
                });

                dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(cancelView -> {
                    // Cancelling resets the flag so a later Join is accepted again.
                    joining = false;
                    PageRender.getInstance().detachView(dialogView);
                });

                /*加入按钮*/
                dialogView.findViewById(R.id.tv_dialog_join).setOnClickListener(joinView -> {
                    // A second tap while a join is pending only shows a toast and sends nothing.
                    if (joining) {
                        Toast.makeText(joinView.getContext(), R.string.joining_wait, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    joining = true;
                    String wifiName = wifiListBean.getWifiName();
                    if (wifiListBean.isOtherWifi()) {
                        // For the "other" entry the typed name replaces the placeholder name shown
                        // in the list.
                        wifiName = wifiNameInput.getText().toString();
                    }
                    String wifiPwd = pwdInput.getText().toString();
                    // BLE读写操作
                    BluetoothGatt connectedGatt = SingleBleGattCallback.getInstance().connectedGatt;
                    if (connectedGatt != null) {
                        // The service and characteristic are looked up by UUID on every join
                        // rather than cached.
                        BluetoothGattCharacteristic characteristic = connectedGatt.getService(BleUUID.serviceUuid).getCharacteristic(BleUUID.characteristicUuid);
                        // Frame is 65 bytes: byte 0 is the command, the name goes from byte 1 and
                        // the password from byte 33, so each field has 32 bytes (1 + 32 + 32 =
                        // 65). Bytes not written stay zero because allocate zero-fills; a name or
                        // password longer than its 32 bytes is cut to them.
                        ByteBuffer setWifiByteBuffer = ByteBuffer.allocate(65);
                        setWifiByteBuffer.put(BleCmd.WIFI_SET.getCmd());
                        // getBytes uses the platform default charset, so the 32-byte limit counts
                        // encoded bytes, not characters.
                        byte[] nameBytes = wifiName.getBytes();
                        setWifiByteBuffer.put(nameBytes, 0, Math.min(nameBytes.length, 32));
                        // Needed because a short name leaves the position early; for a 4-byte name
                        // it is at 5 and jumps to 33, leaving bytes 5 to 32 as zero.
                        setWifiByteBuffer.position(33);
                        byte[] pwdBytes = wifiPwd.getBytes();
                        setWifiByteBuffer.put(pwdBytes, 0, Math.min(pwdBytes.length, 32));
                        byte[] setWifiBytes = setWifiByteBuffer.array();

                        characteristic.setValue(setWifiBytes);
                        // With no-response writes, success is judged only from later device
                        // replies, not from a write callback.
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        connectedGatt.writeCharacteristic(characteristic);
                    }
                    // Runs whether or not the write was sent and passes the same gatt, which may
                    // be null.
                    BleApiData.requestWifiListAlt(connectedGatt);

                    // 隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) joinView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard opened by the dialog's inputs before the loading
                    // dialog appears.
                    inputMethodManager.hideSoftInputFromWindow(joinView.getWindowToken(), 0);
                    // 加入wifi，等待回复
                    dialogTitle.setText(R.string.joining);
                    LoadingDialog.getInstance().showLoadingDialog();
                });
                // The dialog is added to the decor on each tap that gets this far; Cancel and
                // refreshDialog detach it.
                PageRender.getInstance().addToDecor(dialogView);
            }
        });
        return new ViewHolder(view);
    }

    /**
     * Ends a join attempt: restores the title from the tagged bean, clears joining, dismisses the
     * loading dialog and detaches the dialog. It does nothing if no row has been tapped yet.
     */
    public void refreshDialog() {
        if (dialogView != null) {
            WifiListBean wifiListBean = (WifiListBean) dialogView.getTag();
            if (wifiListBean.isOtherWifi()) {
                dialogTitle.setText(wifiListBean.getWifiName());
            } else {
                dialogTitle.setText(R.string.enter_pwd);
            }
            joining = false;
            LoadingDialog.getInstance().dismissLoadingDialog();
            PageRender.getInstance().detachView(dialogView);
        }
    }

    public void addWifi(WifiListBean wifiListBean) {
        // The lock is on wifiList itself, the same object the reading code uses.
        synchronized (wifiList) {
            wifiList.add(wifiListBean);
            notifyItemInserted(0);
        }
    }

    /**
     * Adds a gap below the selected row so it stands apart from the rest of the list.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public final int itemDecorationHeight;

        public SpacesItemDecoration(int itemDecorationHeight) {
            this.itemDecorationHeight = itemDecorationHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Relies on onBindViewHolder having tagged the view with its bean.
            WifiListBean wifiListBean = (WifiListBean) view.getTag();

            WifiListAdapter wifiListAdapter = (WifiListAdapter) parent.getAdapter();
            if (wifiListAdapter == null) return;
            // With fewer than two rows there is nothing to separate, so no offset is added.
            if (wifiListAdapter.wifiList.size() < 2) return;

            if (wifiListBean.isSelect()) {
                outRect.bottom = this.itemDecorationHeight;
            } else {
                // Reset to 0 because outRect can carry a value from another view.
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Caches the row's name, signal and lock views so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView wifiNameView;
        public final View signalView;
        public final View lockView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wifiNameView = itemView.findViewById(R.id.tv_wifi_name);
            signalView = itemView.findViewById(R.id.view_wifi_signal);
            lockView = itemView.findViewById(R.id.view_wifi_lock);
        }
    }
}
