/*
 * RecyclerView adapter that maps each position to the drawable id at the same index of the given
 * array, inflating hair_item rows into ImageHolders and rebinding their image on reuse.
 */
package com.daltevo.hairstyle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.recycler.ImageHolder;

/**
 * Fills a hairstyle strip: one row per drawable id, showing that drawable.
 */
public class HairAdapter extends RecyclerView.Adapter<ImageHolder> {

    private Context context;
    /**
     * Kept as given, not copied: the row count follows this array's length, and each bind reads
     * the current entry.
     */
    private int[] hairIds;

    public HairAdapter(Context context, int[] hairIds) {
        this.context = context;
        this.hairIds = hairIds;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.hair_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.imageView.setImageResource(hairIds[position]);
    }

    @Override
    public int getItemCount() {
        return hairIds.length;
    }
}
