/*
 * Shows a letter-grouped list of ListInfo rows with a name, a picture and a header at the start of
 * each group. The selector map is built in the constructor and rebuilt by change. It maps each
 * index letter to the position of its group's first row, so callers can jump to a letter through
 * getSelector. convert decides headers by comparing a row's index with the previous row's, which
 * expects rows sorted by index.
 */
package com.valvotra.goodcar.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.entity.ListInfo;
import com.valvotra.goodcar.view.CustomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteBookadapter extends CommonAdapter<ListInfo> {
    private ViewHolder holder;
    /**
     * Keys are the letters as passed in and values are row positions. Letters with no matching row
     * have no entry.
     */
    Map<String, Integer> selector = new HashMap<>();
    /**
     * Holds the letter set last given to the constructor, add or setIndex.
     */
    String[] index;
    private static final String TAG = "NoteBookadapter";

    public NoteBookadapter(Context context, int layoutId, List<ListInfo> list, String[] index) {
        super(context, layoutId, list);
        this.index = index;
        //记录每个索引字母在列表中对应的位置
        for (int i = 0; i < index.length; i++) {

            for (int j = 0; j < list.size(); j++) {
                // The row index is compared with the lower-case letter, but the selector key keeps
                // the letter as given. When several rows match, the first matching position (the
                // group's header row) is kept. Letters with no matching row get no key.
                if (list.get(j).index.equals(index[i].toLowerCase())) {

                    selector.put(index[i], j);
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(ViewHolder holder, ListInfo t, int position) {
        TextView tv_index = holder.getView(R.id.tv_index);
        final CustomImageView img = holder.getView(R.id.img);
        TextView name = holder.getView(R.id.name);
        Log.i(TAG, "getView: " + position);
        name.setText(t.getName());
        // A null picture URL falls back to the server's default car image.
        if (t.getImg() != null) {
            ImageLoader.getInstance().displayImage(t.getImg(), img);
        } else {
            ImageLoader.getInstance().displayImage(MyApplication.API_URL + "/public/default/images/car_img.png", img);
        }
        Glide.with(mContext)
                .load(t.getImg())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.i(TAG, "onException: " + model);
                        Glide.with(mContext).load(MyApplication.API_URL + "/public/default/images/car_img.png").into(img);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img);


        //根据position获取首字母作为目录catalog
        String curr = t.index;

        //上一个item的首字母，如果不存在为" "
        String prev = (position - 1) >= 0 ? mDatas.get(position - 1).index : " ";

        if (!prev.equals(curr)) {

            tv_index.setVisibility(View.VISIBLE);
            tv_index.setText(curr.toUpperCase());
        } else {
            tv_index.setVisibility(View.GONE);

        }

    }

    /**
     * Replaces the rows but leaves the selector untouched, so its positions refer to the old list
     * until change is called.
     */
    public void updateListView(List<ListInfo> list) {

        this.mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * index must not be null. Its letters are matched against row indexes in lower case, as in the
     * constructor.
     */
    public void change(List<ListInfo> list, String[] index) {

        // A null list is treated as empty. The selector is rebuilt for the new rows, so letters
        // that are gone lose their keys.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.mDatas = list;
        selector.clear();

        for (int i = 0; i < index.length; i++) {

            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).index.equals(index[i].toLowerCase())) {

                    selector.put(index[i], j);
                    break;
                }
            }
        }
        notifyDataSetChanged();

    }


    /**
     * Appends rows and stores the new letters without rebuilding the selector. Existing positions
     * stay valid because rows are only added at the end, but letters new to the list get no entry.
     */
    public void add(List<ListInfo> list, String[] index) {
        mDatas.addAll(list);
        this.index = index;
        notifyDataSetChanged();

    }

    public List<ListInfo> getList() {
        return mDatas;
    }

    /**
     * Returns the live map, so changes a caller makes affect the adapter.
     */
    public Map<String, Integer> getSelector() {
        return selector;
    }

    public void setSelector(Map<String, Integer> selector) {
        this.selector = selector;
    }

    public String[] getIndex() {
        return index;
    }

    public void setIndex(String[] index) {
        this.index = index;
    }
}
