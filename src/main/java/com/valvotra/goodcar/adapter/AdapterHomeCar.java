/*
 * Binds CarInfo rows into a RecyclerView list with an image, a title, a guide price, a dealer
 * price and an optional countdown. With the countdown on, one repeating task lowers each row's
 * remaining seconds. A second task, offset by 50 ms, redraws the list so convert shows the new
 * values. The owning screen must call stopTime to end both tasks. Row clicks reach the ItemOnClick
 * callback set through setItemOnClick.
 */
package com.valvotra.goodcar.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.entity.CarInfo;
import com.valvotra.goodcar.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for car rows. When showTime is set, it runs its own per-second countdown on a Handler
 * bound to the thread that built the adapter, until stopTime is called.
 */
public class AdapterHomeCar extends CommonAdapter<CarInfo> {
    /**
     * Both repeating tasks post to this handler, so the single removeCallbacksAndMessages(null) in
     * stopTime clears them together.
     */
    private Handler handler = new Handler();
    /**
     * Fixed at construction; it decides whether the tasks start and whether convert shows the
     * timer views at all.
     */
    private boolean showTime;
    private ItemOnClick itemOnClick;
    /**
     * Only the value 2 matters: it paints the timer red and keeps the countdown label, while any
     * other value uses gray and hides that label.
     */
    private int type;

    /**
     * @param showTime 是否显示时间
     */
    public AdapterHomeCar(Context context, int layoutId, List<CarInfo> datas, boolean showTime, int type) {
        super(context, layoutId, datas);
        this.showTime = showTime;
        this.type = type;
        if (this.showTime) {
            //每秒执行一次，减少leavetime字段时间
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Drops any other pending post of this same task before re-posting, so at most
                    // one copy of it stays queued.
                    handler.removeCallbacks(this);
                    //收集leavetime已到0的条目
                    List<CarInfo> deleteList = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        // leavetime holds whole seconds as a decimal string, and a non-numeric
                        // value makes parseLong throw. Each tick lowers positive values by one, so
                        // "90" becomes "89", and the value stops at "0".
                        if (Long.parseLong(mDatas.get(i).getLeavetime()) > 0) {
                            mDatas.get(i).setLeavetime(Long.parseLong(mDatas.get(i).getLeavetime()) - 1 + "");
                        } else {
                            //是否是有过期时间的车辆
                            if (datas.get(i).isHasTime()) {
                                deleteList.add(mDatas.get(i));
                            }
                        }
                    }
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
            //每秒刷新一次UI，设置时间到TextView
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    notifyDataSetChanged();
                    handler.postDelayed(this, 1000);
                }
            }, 1000 + 50);
        }
    }

    /**
     * Stops the countdown; the screen showing the adapter calls it when it is destroyed.
     */
    public void stopTime() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void convert(ViewHolder holder, final CarInfo item, int position) {
        ImageView img = holder.getView(R.id.image);
        TextView zhidaojia = holder.getView(R.id.zhidaojia);
        TextView chekujia = holder.getView(R.id.chekujia);
        TextView title = holder.getView(R.id.title);
        TextView timeText = holder.getView(R.id.timeText);
        TextView daojishi = holder.getView(R.id.daojishi);
        Log.i("", "convert: " + item.getLeavetime());
        if (showTime) {
            timeText.setVisibility(View.VISIBLE);
            // Only the exact string "0" counts as finished. Other values are formatted through
            // secToTime after Integer.parseInt, so they must fit in an int.
            if (!item.getLeavetime().equals("0")) {
                timeText.setText(TimeUtil.secToTime(Integer.parseInt(item.getLeavetime())));
                daojishi.setVisibility(View.VISIBLE);
            } else {
                // Finished rows with hasTime show the expired label. Finished rows without it
                // blank the timer and hide the countdown label.
                if (item.isHasTime()) {
                    timeText.setText("已过期");
                } else {
                    timeText.setText("");
                    daojishi.setVisibility(View.INVISIBLE);
                }
            }
            //不同type显示不同效果
            if (type == 2) {
                timeText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            } else {
                timeText.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                daojishi.setVisibility(View.INVISIBLE);
            }
        } else {
            daojishi.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
        }
        Glide.with(mContext).load(item.getImage()).into(img);
        zhidaojia.setText("指导价格：" + item.getZhidaojia() + "万");
        title.setText(item.getTitle());
        chekujia.setText(item.getChekujia());
        // The listener is replaced on every bind, so a recycled row reports the item it shows now.
        // A click does nothing until a callback is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClick != null) {
                    itemOnClick.click(item);
                }
            }
        });
    }

    @Override
    public List<CarInfo> getDatas() {
        return mDatas;
    }

    public ItemOnClick getItemOnClick() {
        return itemOnClick;
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        void click(CarInfo info);
    }
}
