/*
 * Shows a paged car list in one vertical column, fetched from api/other. Pages are loaded only
 * when the list asks for more, and pull-to-refresh is off. getCar bumps the shared page counter
 * before each request and appends the parsed cars to the adapter. On a bad status it steps the
 * counter back. Tapping a car opens a browser page for its id.
 */
package com.valvotra.goodcar.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.AdapterHomeCar;
import com.valvotra.goodcar.entity.CarInfo;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinnengyuanActivity extends BaseActivity {
	private XRecyclerView carlist;
	private AdapterHomeCar adapterHomeCar;
	private ImageView item_backa;
	private RelativeLayout ll_home;
	Store store;
	/**
	 * Last page requested; starting at 0 makes the first request ask for page 1.
	 */
	private int page=0;
	/**
	 * Mirrors the server's "more" flag from the latest successful page.
	 */
	private boolean more=true;  //是否还有下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinnengyuan);
		store = Store.init(this,"app",MODE_APPEND);
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		item_backa=(ImageView) this.findViewById(R.id.icon_back2);
		carlist=(XRecyclerView) findViewById(R.id.carlist);
		carlist.setPullRefreshEnabled(false);  //不能下拉刷新
	}

	@Override
	public void initData() {
		// The adapter starts empty, and getCar adds items straight into adapter.getDatas().
		ArrayList<CarInfo> list=new ArrayList<>();
		adapterHomeCar=new AdapterHomeCar(this, R.layout.zuixincheyuan, list,false,1);
		carlist.setAdapter(adapterHomeCar);
		// One span in a vertical staggered grid gives a single column.
		carlist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		carlist.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

			}
			@Override
			public void onLoadMore() {  //加载更多
				getCar();
			}
		});
		// Loads the first page at once; later pages come from onLoadMore when the user scrolls to
		// the end.
		this.getCar();
		item_backa.setOnClickListener(new View.OnClickListener(){

				@Override
		public void onClick(View v) {
			finish();
				}
			});
		adapterHomeCar.setItemOnClick(new AdapterHomeCar.ItemOnClick() {
			@Override
			public void click(CarInfo entity) {
				// For an id of "12" this opens APP_URL + "grade/other?id=12".
				MyApplication.startBrowser(XinnengyuanActivity.this,
						MyApplication.APP_URL+"grade/other?id="+entity.getId(), null);
			}
		});
	}
	/*
		获取新能源汽车列表
	*/
	void getCar(){
		AmyRequest.from(getActivity())
				.get("api/other?page="+ ++page)
				.submit(new AmyJsonListener() {
					@Override
					public void onResponse(JSONObject result) throws JSONException {
						// status is compared as the string "200".
						if (result.getString("status").equals("200")) {
							JSONArray array= result.getJSONArray("data");
							more=result.getBoolean("more");
							for(int i=0;i<array.length();i++){
								CarInfo ci=new CarInfo();
								// Each element is re-parsed from its text into a fresh JSONObject.
								JSONObject jo=new JSONObject(array.get(i).toString());
								ci.setId(jo.getString("id")); //车的id
								ci.setTitle(jo.getString("name")); //车的名字
								ci.setImage(jo.getString("img")); //车的图片
								ci.setZhidaojia(jo.getString("value"));  //指导价
								ci.setChekujia(jo.getString("price"));  //车库价
								// Items are appended, so pages add up in the list.
								adapterHomeCar.getDatas().add(ci);
							}
							adapterHomeCar.notifyDataSetChanged();
							// loadMoreComplete lets the next scroll load again; setNoMore stops
							// further loads once the server says there are no more.
							if(more){
								carlist.loadMoreComplete();
							}else{
								carlist.setNoMore(true);
							}
						}else{
							//这一页没取到，下次再取
							--page;
							// Ends the loading state so the next scroll retries the same page.
							carlist.loadMoreComplete();
						}
					}
				});
	}


	@Override
	public void initListener() {

	}

	@NonNull
	@Override
	public BaseActivity getActivity() {
		return this;
	}
}
