/*
 * Builds the business-area dropdown for a DropDownMenu. The constructor wires a vertical
 * RecyclerView to a BizareaFilterAdapter and immediately requests area data for the selected city.
 * The network listener hands either a live AllBizarea or a cached JSON copy to initData. initData
 * rebuilds the shared areaList in place and gives it back to the adapter. The adapter receives
 * this controller itself, and each time the menu opens its rows are redrawn.
 */
package com.velvoza.dalu.utils.filtercontroller;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AllBizarea;
import com.velvoza.dalu.bean.Area;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.BizareaFilterAdapter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizareaFilterController {

    private View view;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private BizareaFilterAdapter adpter;
    public DropDownMenu menu;

    public OnSelectListener listner;
    private List<Area> areaList = new ArrayList<>();

    private Map<String, String> params = new HashMap<>();
    /**
     * Parallel to nearByName by index. The empty value pairs with the whole-city label, and each
     * other entry is the distance matching its label, e.g. "0.5" with 500m.
     */
    private String[] nearby = {"", "0.5", "1", "3", "5", "10"};
    private String[] nearByName = {"全城", "500m", "1km", "3km", "5km", "10km"};

    /**
     * Holds four images for six nearby entries, so initData sets an image only for the first four.
     */
    private int[] nearByPic = {R.raw.near_by_01, R.raw.near_by_02, R.raw.near_by_03, R.raw.near_by_04};

    private RecyclerView.RecycledViewPool pool;

    private int selectId = 0;

    public BizareaFilterController(View view, DropDownMenu menu, int id) {
        this.view = view;
        this.menu = menu;
        selectId = id;
        init();
    }

    public void setOnSelectLitener(OnSelectListener litener) {
        this.listner = litener;
    }


    public void init() {
        recyclerView = ButterKnife.findById(view, R.id.recycler_view);
        pool = recyclerView.getRecycledViewPool();
        layoutManager = new LinearLayoutManager(view.getContext());
        // When the RecyclerView detaches, its children go back into the pool, and the same pool is
        // handed to the adapter below.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adpter = new BizareaFilterAdapter(view.getContext(), R.layout.item_filter_bizarea, areaList, this, pool, selectId);
        adpter.setEnableLoadMore(false);
        recyclerView.setAdapter(adpter);
        // The request starts during construction, so the adapter must already be set before any
        // response reaches initData.
        getData();
        menu.setOpenListener2(new DropDownMenu.OpenMenuListener2() {
            @Override
            public void open() {
                // Rebinds every row on each menu open, so the rows reflect the adapter's current
                // state.
                adpter.notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectListener {
        void onSelect(Bizarea bizarea);
    }

    private HttpOnNextListener listener = new HttpOnNextListener<AllBizarea>() {
        @Override
        public void onNext(AllBizarea o) {
            initData(o);
        }

        @Override
        public void onCacheNext(String str) {
            super.onCacheNext(str);
            // Cached responses arrive as raw JSON. Only the "data" field is parsed into
            // AllBizarea, the same shape onNext receives.
            JSONObject jsonObject = JSON.parseObject(str);
            initData(jsonObject.getObject("data", AllBizarea.class));
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(view.getContext(), e.getMessage()).show();
        }


    };

    public void getData() {
        // city_id is empty when no city is selected; otherwise it is the city's area id as text.
        // Reusing params overwrites the previous value.
        params.put("city_id", SPUtils.getSelectCity(view.getContext()) == null ? "" : SPUtils.getSelectCity(view.getContext()).getArea_id() + "");
        // The view's context must be an RxAppCompatActivity, or this cast throws.
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) view.getContext(), listener, params, Url.CITY_BIZAREA, true, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void refreshData() {
        getData();
    }

    public void initData(AllBizarea data) {
        // The adapter was built around this same list object, so it is cleared and refilled rather
        // than replaced.
        areaList.clear();

        // The hot area goes first, ahead of the city's own areas.
        areaList.add(data.getHot_bizareas());
        areaList.addAll(data.getBizareas());

        // Each area gets an "all of this area" entry at the top of its list
        for (Area area : areaList) {
            Bizarea wholeArea = new Bizarea();
            wholeArea.setArea_id(area.getArea_id());
            wholeArea.setBizarea_name(area.getArea_name());
            wholeArea.setBizarea_id("");
            wholeArea.setImage(area.getImage());
            wholeArea.setIs_top(area.getIs_top());
            area.getBizareas().add(0, wholeArea);
        }

        List<Bizarea> list = new ArrayList<>();

        for (int i = 0; i < nearby.length; i++) {
            Bizarea bizarea = new Bizarea();
            bizarea.setBizarea_name(nearByName[i]);
            bizarea.setDistancce(nearby[i]);
            // Only indices 0 to 3 have a picture, so "5km" and "10km" get no image.
            if (i < 4) {
                bizarea.setImage(Uri.parse("res://com.velvoza.dalu/" + nearByPic[i]).toString());
            }
            list.add(bizarea);

        }

        Area area = new Area();
        area.setArea_name("附近");
        area.setBizareas(list);

        // Inserted after the loop, so the nearby group gets no whole-area entry. The final order
        // is nearby, hot, then the city's areas; with 3 city areas, for example, the list holds 5
        // groups.
        areaList.add(0, area);
        adpter.setNewData(areaList);
    }
}
