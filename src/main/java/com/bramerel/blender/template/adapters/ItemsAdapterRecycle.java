/*
 * Feeds a RecyclerView of frame choices: position 0 shows the no_frame image, and positions 1 to N
 * show drawables frame1 to frameN, found by name at construction. Each tap passes the tapped view
 * and its adapter position to the listener given to the constructor.
 */
package com.bramerel.blender.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.blender.template.R;

public class ItemsAdapterRecycle extends RecyclerView.Adapter<ItemsAdapterRecycle.ViewHolder> {

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    Context context;
    RecyclerViewClickListener listener;
    /**
     * Counts consecutive frame drawables starting from frame1; the first missing number stops the
     * count, so a frame after a gap is never listed.
     */
    int frameCount;

    public ItemsAdapterRecycle(Context context, RecyclerViewClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Item 0 is "no frame"; item N shows the drawable frameN, for as many as exist.
        while (frameId(frameCount + 1) != 0) frameCount++;
    }

    /**
     * getIdentifier returns 0 when no such drawable exists, and that 0 ends the constructor's
     * count.
     */
    int frameId(int position) {
        return context.getResources().getIdentifier("frame" + position, "drawable", context.getPackageName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root is cast to ImageView when binding, so item_frame must have an
        // ImageView at its root.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(position == 0 ? R.drawable.no_frame : frameId(position));
    }

    @Override
    public int getItemCount() {
        return frameCount + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.recyclerViewListClicked(v, getAdapterPosition());
        }
    }
}
