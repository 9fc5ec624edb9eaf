/*
 * Drives the demand filter panel of a DropDownMenu: a price RangeSeekBar plus two selectable tag
 * grids, supply and privilege, filled from a request sent during construction. Tag selection
 * listeners keep comma-joined key strings current. The confirm button closes the menu and passes
 * start, end, privilege and supply to the OnSelectListner, then stores the confirmed tag
 * selections. A menu-open listener registered in initData restores those selections when the panel
 * is shown again.
 */
package com.velvoza.dalu.utils.filtercontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AllFilterOptions;
import com.velvoza.dalu.bean.FilterOption;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.RangeSeekBar;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DemandFilterController {

    private View view;
    private DropDownMenu menu;
    private RangeSeekBar rangeSeekBar;
    private Button ensure;//确认按钮

    private GridTagFlowLayout privilegeFlowLayout;
    private TagAdapter<FilterOption> privilegeAdapter;
    private Set<Integer> privilegeSelected;

    private GridTagFlowLayout supplyFlowLayout;
    private TagAdapter<FilterOption> supllyAdapter;
    private Set<Integer> supplySelected;


    private LayoutInflater mInflater;
    /**
     * Reused buffers for joining the selected keys; each selection change empties them first.
     */
    StringBuffer strSupllies = new StringBuffer();
    StringBuffer strPrivileges = new StringBuffer();

    private List<FilterOption> supplies = new ArrayList<>();
    private List<FilterOption> privileges = new ArrayList<>();

    /**
     * Both live results and cached JSON (its "data" field) go to initData, so the grids can be
     * filled from the cache as well as from the network.
     */
    private HttpOnNextListener listener = new HttpOnNextListener<AllFilterOptions>() {
        @Override
        public void onNext(AllFilterOptions o) {
            initData(o);
        }

        @Override
        public void onCacheNext(String str) {
            super.onCacheNext(str);
            JSONObject jsonObject = JSON.parseObject(str);
            initData(jsonObject.getObject("data", AllFilterOptions.class));
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(view.getContext(), e.getMessage()).show();
        }


    };
    private Map<String, String> params = new HashMap<>();

    private OnSelectListner listner;
    private String[] books = {"可接受预订", "不在预订时间内", "预订已满"};

    public DemandFilterController(View view, DropDownMenu menu) {
        this.view = view;
        this.menu = menu;
        init();
    }

    /**
     * Values sent on confirm. supply and privilege are rewritten on every tag change; start and
     * end are set only on confirm.
     */
    String start = "";
    String end = "";
    String supply = "";
    String privilege = "";
    String resopte = "";

    public void init() {
        mInflater = LayoutInflater.from(view.getContext());
        rangeSeekBar = ButterKnife.findById(view, R.id.rangeBar);
        ensure = ButterKnife.findById(view, R.id.btn_ensure);
        privilegeFlowLayout = ButterKnife.findById(view, R.id.tagPrivilege);
        supplyFlowLayout = ButterKnife.findById(view, R.id.tagSupply);

        supplyFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // For example, selecting keys "2" and "5" gives "2,5," in the buffer, and dropping
                // the trailing comma yields "2,5". No selection yields "". The order follows the
                // set's iteration.
                strSupllies.delete(0, strSupllies.length());
                for (Integer i : selectPosSet) {
                    strSupllies.append(supplies.get(i).getKey() + ",");
                }
                if (strSupllies.length() != 0) {
                    supply = strSupllies.deleteCharAt(strSupllies.length() - 1).toString();
                } else {
                    supply = "";
                }
            }
        });
        privilegeFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                strPrivileges.delete(0, strPrivileges.length());
                for (Integer i : selectPosSet) {
                    strPrivileges.append(privileges.get(i).getKey() + ",");
                }
                if (strPrivileges.length() != 0) {
                    privilege = strPrivileges.deleteCharAt(strPrivileges.length() - 1).toString();
                } else {
                    privilege = "";
                }
            }
        });
        getData();

        // throttleFirst passes the first tap and ignores further taps for one second, so a double
        // tap reports only once. setOnSelectListener must have been called before the first tap,
        // since the handler calls the listener directly.
        RxView.clicks(ensure).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                menu.closeMenu();
                // Range values are cast to int before becoming text. A range from 50 to
                // RangeSeekBar.MAX, for example, gives start "50" and end "500+".
                start = (int) rangeSeekBar.getCurrentRange()[0] + "";
                // 501 marks the open upper end of the range
                if ((int) rangeSeekBar.getCurrentRange()[1] == RangeSeekBar.MAX) {
                    end = "500+";
                } else {
                    end = (int) rangeSeekBar.getCurrentRange()[1] + "";
                }
                listner.onSlect(start, end, privilege, supply);
                // Snapshots are taken only on confirm, so tags toggled and then dismissed without
                // confirming are reset to these sets on the next open.
                supplySelected = supplyFlowLayout.getSelectedList();
                privilegeSelected = privilegeFlowLayout.getSelectedList();
            }
        });
    }

    public void setOnSelectListener(OnSelectListner listener) {
        this.listner = listener;
    }

    public interface OnSelectListner {
        void onSlect(String start, String end, String privilege, String supply);
    }


    public void initData(AllFilterOptions allFilterOptions) {
        supplies.clear();
        privileges.clear();
        supplies.addAll(allFilterOptions.getSupplies());
        privileges.addAll(allFilterOptions.getPrivileges());

        // New adapters are built on every load. Each inflates one tag view per option, using the
        // flow layout as parent without attaching to it.
        supllyAdapter = new TagAdapter<FilterOption>(supplies) {
            @Override
            public View getView(ViewGroup parent, int position, FilterOption filterOption) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_tag_can_select, supplyFlowLayout, false);
                tv.setText(filterOption.getName());
                return tv;
            }
        };
        privilegeAdapter = new TagAdapter<FilterOption>(privileges) {
            @Override
            public View getView(ViewGroup parent, int position, FilterOption filterOption) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_tag_can_select, privilegeFlowLayout, false);
                tv.setText(filterOption.getName());
                return tv;
            }
        };

        // Re-registered on each load. Before the first confirm both snapshots are null, so nothing
        // is restored.
        menu.setOpenListener(new DropDownMenu.OpenMenuListener() {
            @Override
            public void open() {
                if (supplySelected!=null){
                    supllyAdapter.setSelectedList(supplySelected);
                }

                if (privilegeSelected!=null){
                    privilegeAdapter.setSelectedList(privilegeSelected);
                }

            }
        });
        // The adapters are set last, after the open listener, so the grids show the freshly loaded
        // options.
        supplyFlowLayout.setAdapter(supllyAdapter);
        privilegeFlowLayout.setAdapter(privilegeAdapter);
    }

    public void refreshData() {
        getData();
    }

    public void getData() {
        params.put("city_id", SPUtils.getSelectCity(view.getContext()) == null ? "" : SPUtils.getSelectCity(view.getContext()).getArea_id() + "");
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) view.getContext(), listener, params, Url.FILTER_OPTIONS, true, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
