/*
 * Shows a one-column list of flash-sale cars that is fetched page by page. initData creates the
 * adapter and loads the first page, and each load-more gesture calls getCar for the next page.
 * getCar turns each JSON item into a CarInfo and appends it to the adapter's list. It then either
 * ends the loading state or marks that no pages remain. Tapping a car opens its sale page in the
 * browser unless its countdown has run out, and onDestroy stops the adapter's timer.
 */
package com.valvotra.goodcar.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.AdapterHomeCar;
import com.valvotra.goodcar.entity.CarInfo;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒个车：秒杀车源列表（带倒计时）
 */
public class MiaoGeCheActivity extends BaseActivity {
	private XRecyclerView carlist;
	private AdapterHomeCar adapterHomeCar;
	private ImageView item_backa;
	/**
	 * This is the last page requested. getCar pre-increments it, so the first request asks for
	 * page 1.
	 */
	private int page = 0;
	private boolean more = true;  //是否还有下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miaogeche);
		Helper.blockTopper(this, "秒个车", true);
		// initView must run first because initData uses carlist. initData must run before
		// initListener because the click listener is set on the adapter that initData creates.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapterHomeCar.stopTime();
	}

	@Override
	public void initView() {
		item_backa = (ImageView) findViewById(R.id.icon_back2);
		carlist = (XRecyclerView) findViewById(R.id.carlist);
		carlist.setPullRefreshEnabled(false);  //不能下拉刷新
	}

	@Override
	public void initData() {
		adapterHomeCar = new AdapterHomeCar(this, R.layout.zuixincheyuan, new ArrayList<CarInfo>(), true, 2);
		carlist.setAdapter(adapterHomeCar);
		// A staggered grid with one span gives a single vertical column.
		carlist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		getCar();
	}

	@Override
	public void initListener() {
		carlist.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {  //加载更多
				getCar();
			}
		});
		item_backa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapterHomeCar.setItemOnClick(new AdapterHomeCar.ItemOnClick() {
			@Override
			public void click(CarInfo entity) {
				// The sale opens when seconds remain or the car has no deadline at all. A car
				// parsed with leavetime "0" has hasTime false and still opens. A car with hasTime
				// true whose leavetime reads 0 or less shows the expired toast.
				if (Long.parseLong(entity.getLeavetime()) > 0 || !entity.isHasTime()) {
					MyApplication.startBrowser(MiaoGeCheActivity.this,
							MyApplication.APP_URL + "seckill/index?id=" + entity.getId(), null);
				} else {
					Toast.makeText(MiaoGeCheActivity.this, "已过期", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
		获取秒杀车源列表
	*/
	void getCar() {
		AmyRequest.from(getActivity())
				.get("api/seckill?page=" + ++page)
				.submit(new AmyJsonListener() {
					@Override
					public void onResponse(JSONObject result) throws JSONException {
						// status is compared as a string, so only the text "200" counts as
						// success.
						if (result.getString("status").equals("200")) {
							JSONArray array = result.getJSONArray("data");
							more = result.getBoolean("more");
							for (int i = 0; i < array.length(); i++) {
								CarInfo ci = new CarInfo();
								JSONObject jo = array.getJSONObject(i);
								ci.setId(jo.getString("id")); //车的id
								ci.setTitle(jo.getString("name")); //车的名字
								ci.setImage(jo.getString("img")); //车的图片
								ci.setZhidaojia(jo.getString("value"));  //指导价
								ci.setChekujia(jo.getString("price"));  //车库价
								ci.setLeavetime(jo.getString("leavetime")); //剩余秒数
								// Only a nonzero leavetime marks the car as timed. "0" leaves
								// hasTime false, so the tap handler treats the car as having no
								// deadline.
								if (!ci.getLeavetime().equals("0"))
									ci.setHasTime(true);
								// Items are appended to the adapter's own list in place, and then
								// one notifyDataSetChanged redraws them.
								adapterHomeCar.getDatas().add(ci);
							}
							adapterHomeCar.notifyDataSetChanged();
							if (more) {
								carlist.loadMoreComplete();
							} else {
								// When the server reports no more pages, the list is marked
								// finished instead of only ending the loading state.
								carlist.setNoMore(true);
							}
						} else {
							//这一页没取到，下次再取
							--page;
							// The loading state still ends here, so the same page can be requested
							// on the next load-more.
							carlist.loadMoreComplete();
						}
					}
				});
	}

	@NonNull
	@Override
	public BaseActivity getActivity() {
		return this;
	}
}
