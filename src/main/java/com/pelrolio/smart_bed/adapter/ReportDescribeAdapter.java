/*
 * Lists report description entries, each a title above a body text, from the items list the caller
 * assigns. Each row is inflated from a layout, and its two text views are looked up once and kept
 * on the holder, so binding only sets text. For the body, an entry the user chose shows its full
 * detail and any other entry shows its simplified text.
 */
package com.pelrolio.smart_bed.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.ReportDescribeBean;
import com.pelrolio.smart_bed.utils.DisplayUtils;

import java.util.ArrayList;

public class ReportDescribeAdapter extends RecyclerView.Adapter<ReportDescribeAdapter.ViewHolder> {
    /**
     * Raw list of ReportDescribeBean; it must be set before the list first asks for its size,
     * because getItemCount reads it directly.
     */
    public ArrayList items;

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 由dp转px
        int spacing = DisplayUtils.dp2px(recyclerView.getContext(), 16);
        // The gap goes above every row, the first included, so the list starts 16dp down.
        recyclerView.addItemDecoration(new ItemDecoration(spacing));
    }

    @NonNull
    @Override
    public final ReportDescribeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_width and layout_height in the layout
        // file are not applied to it.
        View view = View.inflate(parent.getContext(), R.layout.adapter_report_describe, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.titleView = view.findViewById(R.id.tv_report_describe_title);
        viewHolder.detailView = view.findViewById(R.id.tv_report_describe_detail);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull ReportDescribeAdapter.ViewHolder holder, int position) {
        ReportDescribeBean describeBean = (ReportDescribeBean) items.get(position);
        String detailStr = describeBean.isUserChoose() ? describeBean.getDetail() : describeBean.getSimplify();
        holder.detailView.setText(detailStr);
        String title = describeBean.getTitle();
        holder.titleView.setText(title);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView detailView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ItemDecoration(int spacingPx) {
            spacing = spacingPx;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 顶部设置间距
            outRect.top = spacing;
        }
    }
}
