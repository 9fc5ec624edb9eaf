/*
 * Shows cities grouped under a first-letter heading, each group as a single-select tag layout. On
 * bind, the tag whose name matches the city saved in SPUtils is preselected. Tapping a tag saves
 * that city, posts a CityChangeEvent on the default EventBus and finishes the host screen, which
 * is why the adapter holds an Activity.
 */
package com.velvoza.dalu.ui.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.CityClass;
import com.velvoza.dalu.event.CityChangeEvent;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityAdapter extends BaseQuickAdapter<CityClass,BaseViewHolder>{

    /**
     * An Activity rather than a plain Context, because the tag click calls finish().
     */
    private Activity context;

    public CityAdapter(Activity context, @LayoutRes int layoutResId, List<CityClass> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  final CityClass item) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        helper.setText(R.id.tv_first_letter,item.getKey());
        final TagFlowLayout flowLayout=(TagFlowLayout)helper.getView(R.id.fl_tag);
        // Lets at most one city be selected at a time within this group.
        flowLayout.setMaxSelectCount(1);
        TagAdapter<City> adapter=new TagAdapter<City>(item.getCities()) {
            @Override
            public View getView(ViewGroup parent, int position, City s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_city,
                        flowLayout, false);
                tv.setText(s.getArea_name());
                return tv;
            }
        };
        // Matches on area name, so any city in the group whose name equals the saved one is marked
        // selected. When the saved city is null, nothing is preselected.
        for (int i=0;i<item.getCities().size();i++){
            City city=SPUtils.getSelectCity(context);
            if(city!=null){
                if(item.getCities().get(i).getArea_name().equals(city.getArea_name())){
                    adapter.setSelectedList(i);
                }
            }
        }

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                // position indexes the same getCities() list the TagAdapter was built from, so the
                // tapped tag and the saved city agree.
                SPUtils.setSelectCity(context,item.getCities().get(position));
                EventBus.getDefault().post(new CityChangeEvent());
                context.finish();
                return true;
            }
        });
        flowLayout.setAdapter(adapter);
    }
}
