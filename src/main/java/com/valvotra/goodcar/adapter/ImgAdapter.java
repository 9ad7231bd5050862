/*
 * Feeds a Gallery with drawable resource IDs in an endless loop. It reports Integer.MAX_VALUE
 * items and maps any position onto the list by the remainder.
 */
package com.valvotra.goodcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class ImgAdapter extends BaseAdapter {
    private Context _context;
    private List<Integer> imgList;

    public ImgAdapter(Context context, List<Integer> imgList) {
        this._context = context;
        this.imgList = imgList;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not the resource ID shown at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new ImageView is built only when none is recycled. Its holder rides in the view's tag,
        // so reuse skips this setup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.imageView = new ImageView(_context);
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With 3 images, position 7 gives 7 % 3 = 1, the second image. An empty list makes the
        // remainder divide by zero and throw.
        holder.imageView.setImageResource(imgList.get(position % imgList.size()));
        return convertView;
    }

}
