/*
 * Keeps the ivPic ImageView of one list item so that an adapter can bind an image without looking
 * it up again.
 */
package com.daltevo.hairstyle.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltevo.hairstyle.R;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.ivPic);
    }
}
