/*
 * Builds the main tab list from one MainTabData in a fixed order: the banner carousel at 0,
 * categories at 1, one row per special, a "recommend for you" row, one row per shop and a footer
 * last. getItemViewType turns a position into one of the row constants. onCreateViewHolder builds
 * the matching holder, and onBindViewHolder works the type out again from the position and
 * subtracts the offset of that section to hand the holder its slice of data. The adapter registers
 * on EventBus when it is built and unregisters when it is detached; between those, StarEvent
 * updates the star flag on shops and redraws.
 */
package com.velvoza.dalu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.MainTabData;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.event.StarEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * Row view types; each value is distinct, and BANNED marks specials that take a zero-size,
     * hidden row.
     */
    private final int
            BANNER = 0x64,//头部广告轮播条
            CATEGORIES = 0x65,//二级导航
            SELLER = 0x66,//商家列表
            BIG_BANNER_A = 0x67,//大图广告
            BIG_BANNER_B = 0x68,//大图广告
            DISCOUNT_SHOPS = 0x69,//多商家优惠
            BIG_BANNER_SHOPS_HORIZONTAL = 0x6a,//横滑大图广告+多商家优惠
            SHOPS_HORIZONTAL = 0x6b,//多商家人气活动
            BIG_BANNER_VERTICAL = 0x6c,//纵向排列大图
            BIG_BANNER_GRID = 0x6d,//双列大图广告
            BIG_BANNER_HORIZONTAL = 0x6e,//横滑大图广告
            RECOMENT_FOR_YOU = 0x6f,//为你推荐提示
            Footer = 0x70,//“更多商家”
            HORIZONTAL_SPECIAL_BANNER = 0x78,//横滑大图（有图片）
            HORIZONTAL_SPECIAL_BANNER_SMALL = 0x79,//横滑大图（没图）
            SPECIAL_ARTICLES = 0x7a,//文章横滑
            BANNED = 0x1f9;//不显示的专题


    /**
     * Passed into every holder with a nested list so all of them draw from one recycled view pool.
     */
    private RecyclerView.RecycledViewPool pool;
    private MainTabData data;
    /**
     * The same list object as data.getShops(), kept so onEvent can change star flags in place.
     */
    private List<Shop> list;

    public MainTabAdapter(RecyclerView.RecycledViewPool pool) {
        this.pool = pool;
        EventBus.getDefault().register(this);
    }

    /**
     * A null argument is ignored, so the list keeps showing the previous data.
     */
    public void setData(MainTabData data) {
        if (data != null) {
            this.data = data;
            list = data.getShops();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type getItemViewType can return has a case below, so holder is only left null for
        // a viewType from somewhere else.
        BaseHolder holder = null;
        switch (viewType) {
            case BANNER:
                holder = new BannerViewHolder(R.layout.view_head_banner, parent, viewType);
                break;
            case CATEGORIES:
                holder = new CategoriesViewHolder(R.layout.main_tab_categories, parent, viewType);
                break;
            case SELLER:
                holder = new SellerViewHolder(this, R.layout.item_shop_list, parent, viewType);
                break;
            case BIG_BANNER_A:
                holder = new BigBannerAHolder(R.layout.item_image_big_banner, parent, viewType);
                break;
            case BIG_BANNER_B:
                holder = new BigBannerBHolder(R.layout.item_image_big_banner, parent, viewType);
                break;
            case DISCOUNT_SHOPS:
                holder = new SpecialDiscountViewHolder(R.layout.item_horizontal_scroll_special, parent, viewType, pool);
                break;
            case BIG_BANNER_SHOPS_HORIZONTAL:
                holder = new BannerHorizontalSpecialViewHolder(R.layout.item_big_banner_shops, parent, viewType, pool);
                break;
            case SHOPS_HORIZONTAL:
                holder = new ShopHorizontalViewHolder(R.layout.item_horizontal_scroll_special, parent, viewType, pool);
                break;
            case BIG_BANNER_VERTICAL:
                holder = new BigBannerVerticalViewHolder(R.layout.item_big_banner_vertical, parent, viewType, pool);
                break;
            case BIG_BANNER_GRID:
                holder = new BigBannerGridViewHolder(R.layout.item_recycle_view, parent, viewType, pool);
                break;
            case BIG_BANNER_HORIZONTAL:
                holder = new BigBannerHorizontalViewHolder(R.layout.item_horizontal_scroll_special, parent, viewType, pool);
                break;
            case RECOMENT_FOR_YOU:
                holder = new RecomemndViewHolder(R.layout.view_recommend_for_you, parent, viewType);
                break;
            case Footer:
                holder = new MainTabFooterViewHolder(R.layout.main_tab_footer, parent, viewType);
                break;
            case HORIZONTAL_SPECIAL_BANNER:
                holder = new HorizontalSpecialBannerViewHolder(R.layout.item_horizontal_banner_scroll, parent, viewType, pool);
                break;
            case HORIZONTAL_SPECIAL_BANNER_SMALL:
                holder = new HorizontalSmallSpecialBannerViewHolder(R.layout.item_horizontal_scroll_special, parent, viewType, pool);
                break;
            case SPECIAL_ARTICLES:
                holder = new SpecialArticleViewHolder(R.layout.item_article, parent, viewType, pool);
                break;
            case BANNED:
                // A special that is not shown still needs a holder; this one reuses the recommend
                // layout, sized 0 by 0 and GONE, so it takes no space.
                holder = new RecomemndViewHolder(R.layout.view_recommend_for_you, parent, viewType);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                holder.itemView.setVisibility(View.GONE);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The type is worked out again from the position. RECOMENT_FOR_YOU and Footer have no
        // case, so they get no data bound.
        switch (getItemViewType(position)) {
            case BANNER:
                if (data != null) {
                    holder.refreshData(data.getBanners(), position);
                }
                break;
            case CATEGORIES:
                if (data != null) {
                    holder.refreshData(data.getCategories(), position);
                }
                break;
            case SELLER:
                if (data != null) {
                    // Shops come after the specials plus three rows. Example with 3 specials:
                    // positions 0–1 are banner and categories, 2–4 specials, 5 recommend, so
                    // position 6 gives shop index 6 - 3 - 3 = 0.
                    holder.refreshData(data.getShops().get(position - data.getSpecials().size() - 3),//3代表商家前面的3个非专题Item，分别是：1、广告轮播条；2、二级导航；3、“为你推荐”
                            position - data.getSpecials().size() - 3);
                }
                break;
            case BIG_BANNER_A:
                if (data != null) {
                    // Specials start at position 2, so position 2 is special 0; the same offset is
                    // used in every special case below.
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case BIG_BANNER_B:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case DISCOUNT_SHOPS:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case BIG_BANNER_SHOPS_HORIZONTAL:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case SHOPS_HORIZONTAL:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case BIG_BANNER_VERTICAL:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case BIG_BANNER_GRID:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case BIG_BANNER_HORIZONTAL:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case HORIZONTAL_SPECIAL_BANNER:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case HORIZONTAL_SPECIAL_BANNER_SMALL:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            case SPECIAL_ARTICLES:
                if (data != null) {
                    holder.refreshData(data.getSpecials().get(position - 2), position - 2);
                }
                break;
            // Banned rows are hidden and get no data.
            case BANNED:

                break;

        }
    }

    @Override
    public int getItemCount() {
        // With 3 specials and 5 shops the count is 3 + 4 + 5 = 12; with no data it is 0.
        return data == null ? 0 : data.getSpecials().size() + 4 + data.getShops().size();//4代表广告轮播条、二级导航、“为你推荐”和footer
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are banner and categories even before data arrives.
        if (position == 0) {
            return BANNER;
        } else if (position == 1) {
            return CATEGORIES;
        } else {
            if (data == null) {
                return SELLER;
            } else {
                // Example with 3 specials: positions 2, 3 and 4 are special rows, and position 5
                // is the recommend row.
                if (position > 1 && position < data.getSpecials().size() + 2) {
                    //广告轮播条和二级导航占前2个位置，之后每个专题占1个位置
                    Special special = data.getSpecials().get(position - 2);
                    // Server special type to row type. Types 2, 3, 5, 6 and 9 become BANNED, and
                    // any type not listed becomes BANNED too.
                    switch (special.getType()) {
                        case 2:
                            return BANNED;
                        case 3:
                            return BANNED;
                        case 4:
                            return SHOPS_HORIZONTAL;
                        case 5:
                            return BANNED;
                        case 6:
                            return BANNED;
                        case 7:
                            return BIG_BANNER_GRID;
                        case 8:
                            return DISCOUNT_SHOPS;
                        case 9:
                            return BANNED;
                        case 10:
                            return BIG_BANNER_B;
                        case 11:
                            return BIG_BANNER_A;
                        case 12:
                            return BIG_BANNER_HORIZONTAL;
                        case 13:
                            return BIG_BANNER_SHOPS_HORIZONTAL;
                        case 14:
                            return HORIZONTAL_SPECIAL_BANNER;
                        case 15:
                            return HORIZONTAL_SPECIAL_BANNER_SMALL;
                        case 16:
                            return BIG_BANNER_VERTICAL;
                        case 17:
                            return SPECIAL_ARTICLES;
                        default:
                            return BANNED;

                    }
                } else if (position == data.getSpecials().size() + 2) {
                    //专题之后是“为你推荐”
                    return RECOMENT_FOR_YOU;
                } else if (position == data.getSpecials().size() + 3 + data.getShops().size()) {
                    //商家列表之后的最后一个是“更多商家”footer
                    return Footer;
                } else {
                    // Everything between the recommend row and the footer is a shop; with 3
                    // specials and 5 shops the footer is at 11 and shops fill 6–10.
                    return SELLER;
                }
            }
        }

    }

    /**
     * Runs on the main thread, so notifyDataSetChanged here is called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StarEvent event) {
        // list is null until setData has been called with data, and then the event changes
        // nothing.
        if (list != null) {
            for (Shop shop : list) {
                // Every shop with the matching id is updated, so duplicates in the list all change
                // together.
                if (shop.getShop_id() == event.shop_id) {
                    shop.setIs_star(event.is_star);
                }
            }
        }
        // Events whose adapter is any MainTabAdapter only update the flags without a redraw;
        // events from other adapters, or with no adapter, redraw the whole list.
        if (event.adapter != null) {
            if (!(event.adapter instanceof com.velvoza.dalu.ui.adapter.MainTabAdapter)) {
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Registration happens only in the constructor, so after detaching, this adapter gets no
        // more star events even if it is attached again.
        EventBus.getDefault().unregister(this);
    }
}
