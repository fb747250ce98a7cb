/*
 * RecyclerView adapter base that stores an item click listener and a long-click listener for
 * subclasses to call from their view holders. Each setter replaces the stored listener rather than
 * adding another, and both fields are public.
 */
package com.prisalor.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Same shape as the click callback, used for long presses.
     */
    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);
    }
}
