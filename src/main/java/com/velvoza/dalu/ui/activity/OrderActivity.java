/*
 * Shows orders in five tabs, each an OrderListFragment whose orderStatus argument runs from 0 to 4
 * in tab order. The starting tab comes from the intent's "position" extra, and tab labels come
 * from the order_tab_list array by the same index. All five fragments are built up front in
 * initViews and kept in list, which MyAdapter serves to the ViewPager.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindArray;
import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.ui.fragment.OrderListFragment;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindArray(R.array.order_tab_list)
    String[] titles;
    private SlideBackLayout backLayout;
    private MyAdapter adapter;
    private List<Fragment> list = new ArrayList<>();
    private OrderListFragment allFragment;
    private OrderListFragment orderingFragment;
    private OrderListFragment payFragment;
    private OrderListFragment evaluateFragment;
    private OrderListFragment closedFragment;
    private int position;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both values are already set for anything that
        // super.onCreate runs; position defaults to the first tab.
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initViews() {
        // Each fragment's orderStatus equals its index in list, so tab i shows status i; for
        // example payFragment sits at index 2 with orderStatus 2.
        Bundle bundle0 = new Bundle();
        allFragment = new OrderListFragment();
        bundle0.putInt("orderStatus", 0);
        allFragment.setArguments(bundle0);

        Bundle bundle1 = new Bundle();
        orderingFragment = new OrderListFragment();
        bundle1.putInt("orderStatus", 1);
        orderingFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        payFragment = new OrderListFragment();
        bundle2.putInt("orderStatus", 2);
        payFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        evaluateFragment = new OrderListFragment();
        bundle3.putInt("orderStatus", 3);
        evaluateFragment.setArguments(bundle3);

        Bundle bundle4 = new Bundle();
        closedFragment = new OrderListFragment();
        bundle4.putInt("orderStatus", 4);
        closedFragment.setArguments(bundle4);

        list.add(allFragment);
        list.add(orderingFragment);
        list.add(payFragment);
        list.add(evaluateFragment);
        list.add(closedFragment);
        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes tab labels from getPageTitle, so titles needs at least five
        // entries or building the tabs goes out of bounds.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position);
        // With five pages, a limit of 5 covers every other page from any position, so no
        // fragment's page is dropped when switching tabs.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.order_form);
        setSupportActionBar(toolbar);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * Serves the prebuilt fragments in list rather than creating new ones in getItem, and labels
     * each page from titles by the same index.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
