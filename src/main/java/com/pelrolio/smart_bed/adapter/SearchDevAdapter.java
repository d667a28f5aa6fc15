/*
 * Lists Bluetooth LE scan results by device name and address, and opens the pairing page for the
 * one tapped. onBindViewHolder stores the ScanResult as the row's tag. The click listener, set
 * once per row, reads it back, so a recycled row sends the result it currently shows. The pairing
 * page is taken from PageBuilder by class, created by name when missing, given the scan result and
 * then shown. SpacesItemDecoration adds a fixed gap above every row except the first.
 */
package com.pelrolio.smart_bed.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.PairBlePage;
import com.pelrolio.smart_bed.utils.DisplayUtils;

import java.util.ArrayList;

public class SearchDevAdapter extends RecyclerView.Adapter<SearchDevAdapter.ViewHolder> {
    // 设备列表
    public ArrayList items;

    @NonNull
    @Override
    public final SearchDevAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.adapter_search_dev, null);
        // Each row is full width with a fixed height of 66dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(parent.getContext(), 66));
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                ScanResult dev = (ScanResult) v.getTag();
                PairBlePage pairBlePage = PageBuilder.getInstance().getPage(PairBlePage.class);
                if (pairBlePage == null) {
                    // Created with no constructor argument types or values; the device is supplied
                    // below instead.
                    pairBlePage = (PairBlePage) PageBuilder.getInstance().createPage(PairBlePage.class.getName(), PairBlePage.class, null, null);
                }
                // Set before showing, so the page pairs with the row that was tapped even when the
                // page object already existed.
                pairBlePage.setDevice(dev);
                PageRender.getInstance().showPage(pairBlePage);
            }
        });
        SearchDevAdapter.ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.nameView = view.findViewById(R.id.tv_search_dev_name);
        viewHolder.addressView = view.findViewById(R.id.tv_search_dev_ssid);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanResult scanResult = (ScanResult) items.get(position);
        BluetoothDevice device = scanResult.getDevice();
        // The name comes from the BluetoothDevice; the address goes into the view with the ssid
        // id.
        String nameStr = device.getName();
        holder.nameView.setText(nameStr);
        holder.addressView.setText(device.getAddress());
        // 注入对象
        holder.itemView.setTag(scanResult);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        // 间距大小
        public final int spacing;

        // 构造函数
        public SpacesItemDecoration(int space) {
            // The value is used as given, in pixels, with no dp conversion here.
            this.spacing = space;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // 获取当前项的位置
            int position = parent.getChildAdapterPosition(view);

            // 第一个项不需要顶部间距
            if (position != 0) {
                // 设置顶部间距
                outRect.top = spacing;
            }
        }
    }
}
