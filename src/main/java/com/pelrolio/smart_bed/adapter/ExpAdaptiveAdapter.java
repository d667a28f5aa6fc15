/*
 * Lists groups of BodyModelBean entries, one RecyclerView row per group. The group's first bean
 * fills the row itself, and each later bean is shown as a sub-row added inside that row's
 * LinearLayout. Groups are added through addGroup and all removed by clear, and both of these,
 * like getItemCount and onBindViewHolder, lock on items. Sub-row holders are kept on the parent
 * holder and reused across bindings, shown or hidden to match the group's size. A decoration added
 * on attach puts space above each row after the first.
 */
package com.pelrolio.smart_bed.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BodyModelBean;
import com.pelrolio.smart_bed.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpAdaptiveAdapter extends RecyclerView.Adapter<ExpAdaptiveAdapter.ViewHolder> {
    /**
     * Each element is a List of BodyModelBean whose first entry is the group head.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Charge state 1 picks the up icon and any other value the down icon; the parts text is set
     * only when parts is above zero, so 0 leaves whatever that view held before.
     */
    public static void bindItem(ExpAdaptiveAdapter.ViewHolder holder, BodyModelBean item) {
        String title = item.getTitle();
        holder.titleText.setText(title);
        int parts = item.getParts();
        if (parts > 0) {
            holder.partsText.setText(parts);
        }
        int state = item.getChargeState();
        View iconView = holder.iconView;
        if (state == 1) {
            iconView.setBackgroundResource(R.mipmap.ic_up);
        } else {
            iconView.setBackgroundResource(R.mipmap.ic_down);
        }
    }

    @Override
    public final int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new ExpAdaptiveAdapter.ItemDecoration(recyclerView.getContext()));
    }

    @Override
    public final void onBindViewHolder(ExpAdaptiveAdapter.ViewHolder holder, int position) {
        List itemList = null;
        synchronized (items) {
            // A stale position past the end binds nothing.
            if (position >= items.size()) {
                return;
            }
            itemList = (List) items.get(position);
        }
        BodyModelBean parentItem = (BodyModelBean) itemList.get(0);
        bindItem(holder, parentItem);
        // The mixed details text is filled only from the head bean.
        String details = parentItem.getMixDetails();
        holder.mixText.setText(details);
        // A one-element group hides every sub-row left over from earlier bindings.
        if (itemList.size() == 1) {
            if (null != holder.subHolders) {
                Iterator iterator = holder.subHolders.iterator();
                while (iterator.hasNext()) {
                    ExpAdaptiveAdapter.ViewHolder subHolder = (ExpAdaptiveAdapter.ViewHolder) iterator.next();
                    subHolder.itemView.setVisibility(View.GONE);
                }
            }
        } else {
            // Element i goes to sub-row i-1; for example, a group of 3 bound into a holder that
            // already has 4 sub-rows binds sub-rows 0 and 1, and the loop below hides 2 and 3.
            for (int i = 1; i < itemList.size(); ++i) {
                BodyModelBean item = (BodyModelBean) itemList.get(i);
                ExpAdaptiveAdapter.ViewHolder subHolder = null;
                int index = i - 1;
                // Reuses sub-row i-1 if this holder has already made it; otherwise inflates a new
                // one, hides its parts text and appends it to the row.
                if (null != holder.subHolders && index < holder.subHolders.size()) {
                    subHolder = (ExpAdaptiveAdapter.ViewHolder) holder.subHolders.get(index);
                }
                if (null == subHolder) {
                    View rootView = View.inflate(holder.itemView.getContext(),
                            R.layout.adapter_adpative_adjust_action_info, null);
                    subHolder = new ExpAdaptiveAdapter.ViewHolder(rootView);
                    subHolder.partsText.setVisibility(View.GONE);
                    if (null == holder.subHolders) {
                        holder.subHolders = new ArrayList();
                    }
                    holder.subHolders.add(subHolder);
                    ((LinearLayout) holder.itemView).addView(rootView);
                } else {
                    subHolder.itemView.setVisibility(View.VISIBLE);
                }
                bindItem(subHolder, item);
            }
            // Sub-rows past this group's elements are left from an earlier, larger binding of
            // this recycled holder, so they are hidden.
            for (int i = itemList.size() - 1; i < holder.subHolders.size(); ++i) {
                ((ExpAdaptiveAdapter.ViewHolder) holder.subHolders.get(i)).itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final ExpAdaptiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(),
                R.layout.adapter_adpative_adjust_action_info, null);
        // Layout params are set here because inflating with a null parent leaves the root without
        // any; the row fills the list's width and wraps its sub-rows in height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        return new ExpAdaptiveAdapter.ViewHolder(rootView);
    }

    public final void addGroup(List group) {
        if (null != group && !group.isEmpty()) {
            synchronized (items) {
                // positionStart equals items.size() in both branches, so each new group is
                // inserted at the end.
                int positionStart = items.isEmpty() ? 0 : items.size();
                items.add(group);
                notifyItemInserted(positionStart);
            }
        }
    }

    public final void clear() {
        synchronized (items) {
            if (!items.isEmpty()) {
                int itemCount = items.size();
                items.clear();
                // The size is taken before clearing, so that the notification covers every old
                // row.
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView partsText;
        public final View iconView;
        public final TextView titleText, mixText;
        /**
         * Created when a group with more than one element is first bound into this holder; it
         * keeps the sub-row holders in order.
         */
        public ArrayList subHolders;

        public ViewHolder(View root) {
            super(root);
            partsText = root.findViewById(R.id.tv_adjust_parts);
            titleText = root.findViewById(R.id.tv_adjust_action_title);
            mixText = root.findViewById(R.id.tv_adaptive_adjust_action_text);
            iconView = root.findViewById(R.id.view_adaptive_adjust_action_icon);
        }
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ItemDecoration(Context context) {
            // 10 dp converted to this device's pixels.
            this.spacing = DisplayUtils.dp2px(context, 10);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Every row except position 0 gets the gap above it.
            if (position != 0) {
                outRect.top = this.spacing;
            }
        }
    }
}
