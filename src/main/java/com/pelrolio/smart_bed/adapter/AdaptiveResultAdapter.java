/*
 * Lists adaptive results in a RecyclerView. Position 0 is a bar chart drawn from that item's bar
 * arrays, and every later position is a row showing one body part's icon, name, recorded value and
 * target value. The count, bind, clear and add paths all touch items only while holding its lock.
 * clearItems and addItems send their range notifications inside that lock, so the notified counts
 * match the list. An ItemDecoration added on attach spaces the rows.
 */
package com.pelrolio.smart_bed.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.AdaptiveParts;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.AdaptiveBarChartView;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveResultAdapter extends RecyclerView.Adapter<AdaptiveResultAdapter.ViewHolder> {

    /**
     * The methods here read and change this list only while synchronized on it.
     */
    public final ArrayList<AdaptiveResult> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The chart occupies position 0 whatever that item contains; ICON is the type used for it.
        return position == 0 ? ViewType.ICON.ordinal() : ViewType.DATA.ordinal();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The decoration takes positions from the RecyclerView and its state, not from items.
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdaptiveResult result;
        synchronized (items) {
            result = items.get(position);
        }
        // A null entry leaves the holder showing whatever it last displayed.
        if (result == null) {
            return;
        }
        if (position == 0) {
            AdaptiveBarChartView chartView = (AdaptiveBarChartView) holder.itemView;
            // Exactly seven values are copied into static arrays shared by every
            // AdaptiveBarChartView, so each source array needs at least seven entries; invalidate
            // then redraws from them.
            System.arraycopy(result.rawBarValues, 0, AdaptiveBarChartView.rawValues, 0, 7);
            System.arraycopy(result.targetBarValues, 0, AdaptiveBarChartView.targetValues, 0, 7);
            chartView.invalidate();
        } else {
            AdaptiveParts part = result.part;
            // 0 marks a part with no match; the checks after each switch then keep the recycled
            // view's previous icon or name.
            int icon = 0;
            switch (part) {
                case BUTTOCKS:
                    icon = R.mipmap.ic_buttocks;
                    break;
                case HEAD:
                    icon = R.mipmap.ic_head;
                    break;
                case BACK:
                    icon = R.mipmap.ic_rear;
                    break;
                case LEGS:
                    icon = R.mipmap.ic_legs;
                    break;
                case SHOULDERS:
                    icon = R.mipmap.ic_shoulders;
                    break;
                case UNDER_WAIST:
                    icon = R.mipmap.ic_lower_waist;
                    break;
                case UPPER_WAIST:
                    icon = R.mipmap.ic_upper_waist;
                    break;
            }
            if (icon != 0) {
                holder.icon.setImageResource(icon);
            }

            int partName = 0;
            switch (part) {
                case BUTTOCKS:
                    partName = R.string.buttocks_pressure;
                    break;
                case HEAD:
                    partName = R.string.head_pressure;
                    break;
                case BACK:
                    partName = R.string.back_pressure;
                    break;
                case LEGS:
                    partName = R.string.legs_pressure;
                    break;
                case SHOULDERS:
                    partName = R.string.shoulder_pressure;
                    break;
                case UNDER_WAIST:
                    partName = R.string.lower_waist_pressure;
                    break;
                case UPPER_WAIST:
                    partName = R.string.upper_waist_pressure;
                    break;
            }
            if (partName != 0) {
                holder.partName.setText(partName);
            }

            holder.rawValueView.setText(String.valueOf(result.rawValue));
            holder.targetValueView.setText(String.valueOf(result.targetValue));
        }
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ViewType.ICON.ordinal()) {
            view = new AdaptiveBarChartView(parent.getContext());
            // WRAP_CONTENT lets the chart view decide its own height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setBackground(null);
        } else {
            // Inflated with no parent, so the FrameLayout params set next replace any root params
            // from the layout.
            view = View.inflate(parent.getContext(), R.layout.adapter_adaptive_result, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        return new ViewHolder(view, viewType);
    }

    /**
     * 清空所有数据
     */
    public final void clearItems() {
        synchronized (items) {
            // The old count is taken before clearing, so the removal notice covers every row that
            // was shown.
            int oldCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, oldCount);
        }
    }

    /**
     * 添加新数据
     */
    public final void addItems(List<AdaptiveResult> newItems) {
        // Null or empty input returns without taking the lock or notifying.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        synchronized (items) {
            // 在老数据尾部插入新数据
            items.addAll(newItems);
            // The start is the first new index: 3 old and 2 new items give size 5, so rows 3 and 4
            // are reported as inserted.
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView icon;
        public TextView partName;
        public TextView rawValueView;
        public TextView targetValueView;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Only DATA rows look up child views; a chart holder keeps these fields null.
            if (viewType == ViewType.DATA.ordinal()) {
                icon = itemView.findViewById(R.id.aiv_adaptive_result_image);
                partName = itemView.findViewById(R.id.tv_adaptive_result_part);
                rawValueView = itemView.findViewById(R.id.tv_adaptive_result_raw_value);
                targetValueView = itemView.findViewById(R.id.tv_adaptive_result_target_value);
            }
        }
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 获取item视图的位置
            int position = parent.getChildAdapterPosition(view);
            // 获取itemcount数目
            int itemCount = state.getItemCount();
            // The first row gets 24 dp above and below, the last row 24 dp below and every other
            // row 6 dp below, converted to pixels. With a single item, position 0 is also the last
            // one, and this first branch wins.
            if (position == 0) {
                // 第一个条目，需要在顶部加上边距
                outRect.top = outRect.bottom = DisplayUtils.dp2px(view.getContext(), 24);
            } else if (position == itemCount - 1) {
                // 最后一个条目，需要在底部加上边距
                outRect.bottom = DisplayUtils.dp2px(view.getContext(), 24);
            } else {
                outRect.bottom = DisplayUtils.dp2px(view.getContext(), 6);
            }
        }
    }

    /**
     * getItemViewType and onCreateViewHolder both compare ordinal values, so the two stay in step.
     */
    public enum ViewType {

        ICON,

        DATA
    }

}
