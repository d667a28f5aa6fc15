/*
 * Supplies pages for a pager, each page comparing a normal bed image with an adaptive bed image
 * for one sleeping position. Each ShowType passed to addShowType appends a page and notifies its
 * insertion, and onBindViewHolder chooses the image pair from that page's type.
 */
package com.pelrolio.smart_bed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;

import java.util.ArrayList;

public class ExpAdaptiveViewPagerAdapter extends RecyclerView.Adapter<ExpAdaptiveViewPagerAdapter.ViewHolder> {
    public final ArrayList items = new ArrayList();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // LYING and SIDE each map to a fixed pair of images.
        ShowType showType = (ShowType) items.get(position);
        if (showType == ShowType.LYING) {
            holder.normalImage.setImageResource(R.mipmap.ic_normal_lying);
            holder.adaptiveImage.setImageResource(R.mipmap.ic_lying_plan);
        } else if (showType == ShowType.SIDE) {
            holder.normalImage.setImageResource(R.mipmap.ic_normal_side);
            holder.adaptiveImage.setImageResource(R.mipmap.ic_plan_lie);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = View.inflate(context,
                R.layout.adapter_adaptive_bed_contrast, null);
        // Layout params are set because the view was inflated without a parent; each page fills
        // the pager in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        ExpAdaptiveViewPagerAdapter.ViewHolder holder = new ExpAdaptiveViewPagerAdapter.ViewHolder(rootView);
        // The image views are looked up and assigned here, since the holder's constructor leaves
        // them null.
        holder.normalImage = rootView.findViewById(R.id.aiv_normal_bed);
        holder.adaptiveImage = rootView.findViewById(R.id.aiv_adaptive_bed);
        return holder;
    }

    public final void addShowType(ExpAdaptiveViewPagerAdapter.ShowType showType) {
        items.add(showType);
        // The new page is always last, so with two pages already present it is inserted at
        // position 2.
        int position = items.size() - 1;
        notifyItemInserted(position);
    }

    public enum ShowType {
        LYING, SIDE;

        private ShowType() {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView normalImage, adaptiveImage;

        public ViewHolder(View root) {
            super(root);
        }
    }
}
