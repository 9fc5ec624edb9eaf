/*
 * Shows a fixed list of sort orders in a ListView inside a DropDownMenu. Tapping an item records
 * its index and reports it as text to the OnSelectListner. It then updates the menu tab label,
 * closes the menu and redraws the list so the chosen row is highlighted.
 */
package com.velvoza.dalu.utils.filtercontroller;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvoza.dalu.R;
import com.velvoza.dalu.view.DropDownMenu;

public class SortFilterController {

    private View view;
    private DropDownMenu menu;
    private ListView listView;

    private SortAdapter adapter;

    private OnSelectListner listner;

    private int selectIndex = 0;
    /**
     * An item's index in this array is the value sent to the listener; the third item, for
     * example, reports "2".
     */
    private String[] data = {"智能排序", "距离最近", "人均最低", "人均最高", "预订最多", "评分最高", "折扣最高"};

    public SortFilterController(View view, DropDownMenu menu) {
        this.view = view;
        this.menu = menu;
        init();
    }

    public void init() {
        listView = (ListView) ButterKnife.findById(view, R.id.sort_list);
        adapter = new SortAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // setOnSelectListener must have been called before the first tap, because the
                // listener is called without a check.
                selectIndex = index;
                listner.onSlect(selectIndex + "");
                // Index 0 is the default order, so the tab shows the generic sort label instead of
                // the item's text.
                if (selectIndex != 0) {
                    menu.setTabText(data[selectIndex]);
                } else {
                    menu.setTabText("排序");
                }
                menu.closeMenu();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnSelectListener(OnSelectListner litener) {
        this.listner = litener;
    }

    public interface OnSelectListner {
        void onSlect(String index);
    }

    class SortAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a fresh row is inflated for each position.
            View view = LayoutInflater.from(SortFilterController.this.view.getContext()).inflate(R.layout.item_sort_list, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_sort);
            // Only the row at selectIndex gets the yellow color; the other rows keep the layout's
            // default.
            if (position == selectIndex) {
                textView.setTextColor(ContextCompat.getColor(SortFilterController.this.view.getContext(), R.color.text_yellow));
            }
            textView.setText(data[position]);
            return textView;
        }
    }
}
