/*
 * Shows the user's beds as a RecyclerView list, followed by one extra row for adding a device, and
 * lets the user open the device search page, edit a bed, or switch the default bed. Bed rows come
 * from the BedInfo objects in items, which addItems appends. Each row's connect label comes from
 * the connect status cached in KvPropertiesHelper. Tapping a bed's radio button opens one shared
 * confirmation dialog. Confirming posts the bed id, and a zero reply code clears the cached
 * status, unsubscribes the MQTT topics and asks refreshListener to reload, so refreshListener must
 * be set before a switch can complete.
 */
package com.pelrolio.smart_bed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.SearchDevPage;
import com.pelrolio.smart_bed.ui.mine.ModifyBedInfoPage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.StandardDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

public class DevBindListAdapter extends RecyclerView.Adapter<DevBindListAdapter.ViewHolder> {
    /**
     * Holds the BedInfo objects in display order; the add row is not in this list but sits at
     * index items.size(), and the reads in onBindViewHolder and the writes in addItems lock on it.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Built on the first switch tap and reused after that; its confirm and cancel views carry the
     * tapped radio button as their tag.
     */
    public StandardDialog cutoverDialog;
    /**
     * Radio button of the row last bound as default or last switched to successfully; the cancel
     * handler leaves this one checked.
     */
    public RadioButton selectedRadio;
    /**
     * Handed to the search page and called after a successful switch; it stays null until
     * setOnRefreshDevListDataListener runs.
     */
    public OnRefreshDevListDataListener refreshListener = null;

    @Override
    public final int getItemCount() {
        // One more than the bed count, for the trailing add row, so an empty list still shows 1
        // row.
        return items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The add row at the last position is type 0 and every bed row is type 1; with 3 beds,
        // position 3 is type 0 and positions 0 to 2 are type 1.
        return (position == items.size()) ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        final BedInfo item;
        synchronized (items) {
            // The add row binds nothing here, because its click listener is set once in
            // onCreateViewHolder.
            if (items.isEmpty() || position == items.size()) item = null;
            else item = (BedInfo) items.get(position);
        }
        if (null != item) {
            // Stores the adapter position on the bean, so the edit page's finish callback can
            // refresh just this row.
            item.setPosition(position);
            String bedRegion = item.getBedRegion();
            holder.locationText.setText(bedRegion);
            String deviceName = item.getName();
            holder.nameText.setText(deviceName);
            boolean currentConnectStatus = false;
            //获取当前连接状态
            Object cachedStatus = KvPropertiesHelper.getInstance()
                    .getCachedOrDefault(null, "key_connect_status");
            // The row shows connected only when a Boolean status is cached and this bed's mac
            // equals the stored key_sn value; any other bed counts as not connected.
            if (cachedStatus instanceof Boolean) {
                String oldMac = KvPropertiesHelper.getInstance().getString("key_sn");
                String currentMac = item.getMac();
                if (Objects.equals(currentMac, oldMac)) {
                    currentConnectStatus = (boolean) cachedStatus;
                }
            }
            //状态
            boolean isDefault = item.isDefault();
            RadioButton selectRadio = holder.selectRadio;
            selectRadio.setChecked(isDefault);
            ImageView imageView = holder.iconView;
            // Only the default bed shows a connected or disconnected label with the light icon;
            // the other beds show the connect prompt with the dark icon.
            if (isDefault) {
                selectRadio.setText(currentConnectStatus ? R.string.connected : R.string.disconnected);
                imageView.setImageResource(R.mipmap.ic_light_bed);

            } else {
                selectRadio.setText(R.string.click_connect);
                imageView.setImageResource(R.mipmap.ic_dark_bed);
            }
            // Remembers the default row's radio button, so that a cancelled switch does not
            // uncheck it.
            if (item.isDefault()) {
                selectedRadio = holder.selectRadio;
            }
            //设置数据
            holder.editView.setTag(item);
            holder.selectRadio.setTag(item);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds the add row; its click reuses an existing SearchDevPage or creates one, hands it
        // refreshListener and shows it.
        if (viewType == 0) {
            @SuppressLint("InflateParams")
            View addDevice = View.inflate(parent.getContext(), R.layout.item_add_device, null);
            ViewHolder holder = new ViewHolder(addDevice, viewType);
            holder.setAddDevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchDevPage searchDevPage = PageBuilder.getInstance().getPage(SearchDevPage.class);
                    if (null == searchDevPage) {
                        searchDevPage = (SearchDevPage) PageBuilder.getInstance().createPage(SearchDevPage.class.getName(),
                                SearchDevPage.class, null, null);
                    }
                    searchDevPage.setOnRefreshDevListDataListener(refreshListener);
                    PageRender.getInstance().showPage(searchDevPage);
                }
            });
            return holder;
        } else {
            @SuppressLint("InflateParams")
            View showDevice = View.inflate(parent.getContext(), R.layout.item_show_device, null);
            ViewHolder holder = new ViewHolder(showDevice, viewType);
            holder.setDevBedEditClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The edit view's tag was set at bind time, so this is the bed that this
                    // holder currently shows.
                    final BedInfo bedInfo = (BedInfo) v.getTag();
                    ModifyBedInfoPage modifyBedInfoPage =
                            PageBuilder.getInstance().getPage(ModifyBedInfoPage.class);
                    if (null == modifyBedInfoPage) {
                        modifyBedInfoPage = (ModifyBedInfoPage) PageBuilder.getInstance().createPage(
                                ModifyBedInfoPage.class.getName(), ModifyBedInfoPage.class, null, null);
                    }
                    // The listener is replaced on every tap, so the shared edit page always
                    // reports back about the bed that was tapped.
                    modifyBedInfoPage.setOnLinkageListener(new ModifyBedInfoPage.OnLinkageListener() {
                        @Override
                        public final void finish() {
                            // Refreshes just this row, using the position stored on the bean at
                            // bind time.
                            int pos = bedInfo.getPosition();
                            notifyItemChanged(pos);
                        }

                        @Override
                        public final BedInfo getBedInfo() {
                            return bedInfo;
                        }
                    });
                    PageRender.getInstance().showPage(modifyBedInfoPage);
                }
            });
            holder.setSelectBedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton selectRadio = (RadioButton) v;
                    // A tap that leaves the radio checked starts a switch; the dialog then decides
                    // whether the check stays.
                    if (selectRadio.isChecked()) {
                        BedInfo bedInfo = (BedInfo) v.getTag();
                        // With only one bed, and that bed already the default, there is nothing to
                        // switch to.
                        if (items.size() == 1 && bedInfo.isDefault()) {
                            return;
                        }
                        Context context = v.getContext();
                        String titleText = String.format(context.getString(R.string.cutover_dev_to), bedInfo.getName());
                        // The first tap builds the dialog and its listeners; later taps only
                        // retitle it and retag its two buttons.
                        if (null == cutoverDialog) {
                            cutoverDialog = new StandardDialog(context, titleText, null,
                                    context.getString(R.string.cancel), context.getString(R.string.cutover));
                            View confirmView = cutoverDialog.confirmView;
                            confirmView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cutoverDialog.dismiss();
                                    // Reads the radio button from the confirm view's tag, so the
                                    // latest tap's row is used even though this listener was made
                                    // on the first tap.
                                    RadioButton selectRadio = (RadioButton) v.getTag();
                                    BedInfo bedInfo = (BedInfo) selectRadio.getTag();
                                    long tocCustomBedId = bedInfo.getTocCustomBedId();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("tocCustomBedId", tocCustomBedId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // If building the body fails, the post still goes ahead
                                        // with null in place of the body.
                                        jsonObject = null;
                                    }
                                    HttpConnect.getInstance().postJson(
                                            "https://admin.bedvendor.example/device/toccustombed/setDefault",
                                            jsonObject, new IHttpCallback() {
                                        @Override
                                        public boolean onFailure(Call call, IOException e) {
                                            // A failed request unchecks the tapped radio, so that
                                            // row no longer looks selected.
                                            selectRadio.setChecked(false);
                                            if (null != cutoverDialog) cutoverDialog.dismiss();
                                            return super.onFailure(call, e);
                                        }

                                        @Override
                                        public final void onResponse(BaseEntity mEntity) {
                                            int code = mEntity.getCode();
                                            // Code 0 means the new default was accepted; the
                                            // cached status is set to false before the list
                                            // reloads, so the new default shows disconnected until
                                            // a new status is cached.
                                            if (code == 0) {
                                                KvPropertiesHelper.getInstance().putCache(false, "key_connect_status");
                                                QremMqttCallbackLogic.getInstance().unsubscribeTopics();
                                                refreshListener.onRefreshDevList();
                                                // This radio becomes the one that a later cancel
                                                // keeps checked.
                                                selectedRadio = selectRadio;
                                            } else {
                                                // Any other code undoes the check and shows the
                                                // message from the response.
                                                selectRadio.setChecked(false);
                                                Toast.makeText(PageRender.getInstance().activity, mEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                            if (null != cutoverDialog) cutoverDialog.dismiss();
                                        }
                                    });
                                }
                            });
                            confirmView.setTag(selectRadio);
                            View cancelView = cutoverDialog.cancelView;
                            cancelView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RadioButton selectRadio = (RadioButton) v.getTag();
                                    // Cancel unchecks the tapped radio unless it belongs to the
                                    // current default, which must stay checked.
                                    if (selectRadio != selectedRadio) {
                                        selectRadio.setChecked(false);
                                    }
                                    cutoverDialog.dismiss();
                                }
                            });
                            cancelView.setTag(selectRadio);
                        } else {
                            cutoverDialog.titleView
                                    .setText(titleText);
                            cutoverDialog.confirmView
                                    .setTag(selectRadio);
                            cutoverDialog.cancelView
                                    .setTag(selectRadio);
                        }
                        cutoverDialog.show();
                    }
                }
            });
            return holder;
        }
    }

    public void setOnRefreshDevListDataListener(OnRefreshDevListDataListener onRefreshDevListDataListener) {
        this.refreshListener = onRefreshDevListDataListener;
    }

    public interface OnRefreshDevListDataListener {
        void onRefreshDevList();
    }

    /**
     * Appends to the end and notifies only the new range; with 2 beds and a list of 3, positions 2
     * to 4 are inserted and the add row moves to 5. A null or empty list is ignored.
     */
    public final void addItems(List itemList) {
        if (null != itemList && !itemList.isEmpty()) {
            synchronized (items) {
                int positionStart = items.size();
                items.addAll(itemList);
                notifyItemRangeInserted(positionStart, itemList.size());
            }
        }
    }

    /**
     * Tells the list that the first count bed rows are gone; the add row stays.
     */
    public final void notifyItemsRemoved(int count) {
        // Only notifies; the first count beds must already be gone from items, so that the adapter
        // and the list agree.
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Rebinds the bed rows from positionStart on, so they show the cached connect status again.
     */
    public final void updateStatus(int positionStart) {
        // The count leaves out the add row: with 4 beds and positionStart 1, rows 1 to 3 are
        // rebound.
        notifyItemRangeChanged(positionStart, items.size() - positionStart);
    }

    /**
     * One holder class serves both row types: type 1 looks up the bed row views and type 0 looks
     * up only the add view, so each setter works only on a holder of its own type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, locationText;
        public RadioButton selectRadio;
        public View editView, addDevView;
        public ImageView iconView;

        public ViewHolder(View root, int viewType) {
            super(root);
            if (viewType == 1) {
                nameText = root.findViewById(R.id.tv_dev_bed_name);
                locationText = root.findViewById(R.id.tv_dev_bed_location);
                selectRadio = root.findViewById(R.id.rb_select_bed);
                iconView = root.findViewById(R.id.iv_dev_icon);
                editView = root.findViewById(R.id.view_dev_bed_edit);
            } else if (viewType == 0) {
                addDevView = root.findViewById(R.id.tv_add_dev);
            }
        }

        public void setAddDevClickListener(View.OnClickListener clickListener) {
            addDevView.setOnClickListener(clickListener);
        }

        public void setDevBedEditClickListener(View.OnClickListener clickListener) {
            editView.setOnClickListener(clickListener);
        }

        public void setSelectBedClickListener(View.OnClickListener clickListener) {
            selectRadio.setOnClickListener(clickListener);
        }
    }
}
