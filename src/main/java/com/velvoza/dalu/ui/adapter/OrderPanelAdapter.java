/*
 * Lays out two sections of trade records in one list: trades still being handled and today's
 * trades. Each section has a title row, shown only when that section has items. Positions map onto
 * the two lists through index arithmetic shared by getItemCount, getItemViewType and
 * onBindViewHolder, so all three must change together. setData swaps both lists and refreshes the
 * whole list.
 */
package com.velvoza.dalu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.TradeInfo;

import java.util.List;

public class OrderPanelAdapter extends RecyclerView.Adapter<BaseHolder> {
    private final int ORDER_TYPE = 1000; // 预定标题类型
    private final int ORDER = 1002; // 预定 item 类型
    private final int ORDER_TYPE_TODAY = 1003; // 今日预定标题类型

    private List<TradeInfo> data;// 正在处理的预订数据
    private List<TradeInfo> todayData;// 今日预订中的数据
    /**
     * Both lists are read with size() in every method, so callers should pass an empty list rather
     * than null for a missing section.
     */
    public void setData(List<TradeInfo> data, List<TradeInfo> todaydata){
        this.data = data;
        this.todayData = todaydata;
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // getItemViewType returns only these three types; both title types share one layout and
        // one holder class.
        switch (viewType){
            case ORDER_TYPE:
                holder = new OrderTypeHolder(R.layout.view_order_type, parent, viewType);
                break;
            case ORDER_TYPE_TODAY:
                holder = new OrderTypeHolder(R.layout.view_order_type, parent, viewType);
                break;
            case ORDER:
                holder = new OrderViewHolder(R.layout.item_panel_order, parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Example with two handled trades and three today trades: position 0 is a title, 1–2 map
        // to data[0–1], 3 is the today title, and 4–6 map to todayData[0–2].
        switch (getItemViewType(position)){
            case ORDER_TYPE:
                holder.refreshData("正在处理的预订", position);
                break;
            case ORDER_TYPE_TODAY:
                holder.refreshData("今日预订", position);
                break;
            case ORDER:
                if (this.data.size() != 0){
                    if (position < this.data.size() + 1){ // 加1是跳过“正在处理中的预约的”标题
                        holder.refreshData(this.data.get(position - 1), position);
                    }
                }
                if (this.data.size() == 0){
                    if (todayData.size() != 0){
                        if (position > 0){ // 没有正在处理的订单时，位置0是“今日预订”标题
                            holder.refreshData(todayData.get(position - 1), position);
                        }
                    }
                }
                if (this.data.size() != 0){
                    if (todayData.size() != 0){
                        if (position > this.data.size() + 1){
                            // Subtracting 2 skips both titles: with two handled trades, position 4
                            // maps to todayData[0].
                            holder.refreshData(todayData.get(position - 2 - this.data.size()), position);
                        }
                    }
                }

                break;
        }
        // Sets the same rows a second time, keyed on the holder's class instead of the view type,
        // using the same index arithmetic. When there are no handled trades, the today title is
        // set only by the switch above.
        if (holder instanceof OrderTypeHolder){
            if (position == 0){
                if (this.data.size() != 0){
                    holder.refreshData("正在处理的预订", position);
                }
            }
            if (position == this.data.size() + 1){
                if (todayData.size() != 0){
                    holder.refreshData("今日预订", position);
                }
            }

        }else if (holder instanceof OrderViewHolder){
            if (position < this.data.size() + 1){ // 加1是跳过“正在处理中的预约的”标题
                if (this.data.size() != 0){
                    holder.refreshData(this.data.get(position - 1), position);
                }
            }
            if (position > this.data.size()){
                if (this.data.size() > 0 ){
                    holder.refreshData(todayData.get(position - this.data.size() - 2), position);
                }else{
                    // With no handled trades, only the today title comes first, so position 1 maps
                    // to todayData[0].
                    holder.refreshData(todayData.get(position - this.data.size() - 1), position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (todayData == null && data == null){
            count = 0;
        }else {

            // 如果正在处理中的预约有值，且今日预约有值，则size为 data.size + 1(正在处理中的预约Title) + 1 （今日预约Title） + item
            // 如果正在处理中的预约有值，今日预约无值，则size为 data.size + 1(正在处理中的预约Title)+ item
            // 如果正在处理中的预约无值，今日预约有值，则size为 todayData.size + 1(今日预约Title)+ item

            if (this.data.size() + todayData.size() == 0){
                count = 0;
            }

            if (this.data.size() != 0 && todayData.size() == 0){
                count = data.size() + 1;
            }
            if (todayData.size() != 0 && this.data.size() == 0){
                count = todayData.size() + 1;
            }
            if (this.data.size() != 0 && todayData.size() != 0){
                count = data.size() + todayData.size() + 2;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0 && data.size() != 0){
            type = ORDER_TYPE;
        }else if (this.data.size() != 0){
            if (position == this.data.size() + 1 && todayData.size() != 0){
                type = ORDER_TYPE_TODAY;
            }else{
                type = ORDER;
            }
        }else if (this.data.size() == 0 && todayData.size() != 0){
            // data is empty here, so this checks position 0, which holds the today title.
            if(position == this.data.size() && todayData.size() != 0){
                type = ORDER_TYPE_TODAY;
            }else {
                type = ORDER;
            }
        } else {
            // Reached only when both lists are empty; getItemCount then returns 0, so no row asks
            // for this type.
            type = ORDER;
        }
        return type;
    }
}
