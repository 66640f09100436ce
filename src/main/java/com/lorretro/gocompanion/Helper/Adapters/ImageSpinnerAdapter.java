/*
 * Shows a spinner whose closed and open rows both show a drawable resource as an image instead of
 * text. The constructor passes the resource IDs to ArrayAdapter, which sets the item count.
 * getView and getDropDownView both hand off to one helper that builds each row.
 */
package com.lorretro.gocompanion.Helper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorretro.gocompanion.R;

public class ImageSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private Integer[] images;

    public ImageSpinnerAdapter(Context context,Integer[] imgs) {
        super(context,android.R.layout.simple_spinner_item ,imgs);
        images = imgs;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       return getImageForPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getImageForPosition(position);
    }

    private View getImageForPosition(int position){
        // A fresh row is inflated on every call and convertView is ignored, so no row view is
        // reused between positions.
        View customView = LayoutInflater.from(context).inflate(R.layout.spinner_image, null);
        ImageView image = customView.findViewById(R.id.spinner_image);
        // position indexes the same array given to super, so it stays inside the count that
        // ArrayAdapter reports.
        image.setBackgroundResource(images[position]);

        return customView;
    }
}
