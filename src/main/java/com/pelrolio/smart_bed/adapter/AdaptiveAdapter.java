/*
 * Shows one full-size plain View per entry in resourceIds and paints each with that entry's
 * resource as its background. Entries must be Integer resource ids because binding casts them. The
 * list is public, and the adapter sends no change notifications of its own.
 */
package com.pelrolio.smart_bed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 自动适应页面的Adapter
 */
public class AdaptiveAdapter extends RecyclerView.Adapter<AdaptiveAdapter.ViewHolder> {

    public final ArrayList resourceIds = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return resourceIds.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull AdaptiveAdapter.ViewHolder holder, int position) {
        // An entry that is not an Integer fails here with a ClassCastException.
        int resourceId = (Integer) resourceIds.get(position);
        holder.itemView.setBackgroundResource(resourceId);
    }

    @NonNull
    @Override
    public final AdaptiveAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
