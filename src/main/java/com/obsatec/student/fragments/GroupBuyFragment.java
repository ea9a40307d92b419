/*
 * Shows a group-buy list as a row of filter tabs above a ViewPager, keeping the selected tab and
 * the current page in step in both directions. Tab clicks come to onClick, which finds the
 * matching enum constant by view id and moves the pager to that constant's ordinal. Page swipes
 * come to onPageSelected, which selects the constant at that position. A search icon sends the
 * trimmed keyword and the current page index to the adapter. A region icon opens a popup of four
 * sort labels with this fragment as the selection callback.
 */
package com.obsatec.student.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.ProductPopWindowActivity;
import com.obsatec.student.adapter.GroupBuyFilterViewPagerAdapter;
import com.obsatec.student.model.Types;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyFragment extends ObsaTecFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        ProductPopWindowActivity.OnProductSelector {

    private ViewPager pager;
    private LinearLayout filterLayout;
    private GroupBuyFilterViewPagerAdapter adapter;
    private EditText keywords_group;
    private ImageView iv_search_group;

    @Override
    public String getTitle() {
        return "团购列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_group_buy, null);
        initView(view);
        return view;
    }

    @Override
    public boolean isLeft() {
        return true;
    }

    private void initView(View view) {
        filterLayout = (LinearLayout) view.findViewById(R.id.filters_group_buy_fragment);

        // Gives every filter constant the filter layout and this fragment, so the tab views can
        // route clicks back to onClick.
        for (Types.GroupBuyFragmentTypes type : Types.GroupBuyFragmentTypes.values()) {
            type.init(filterLayout, this);
        }

        pager = (ViewPager) view.findViewById(R.id.pager_group_buy_fragment);
        adapter = new GroupBuyFilterViewPagerAdapter(getActivity());
        // The page listener is attached before the adapter is set, so selection callbacks from the
        // first pages are not missed.
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);

        // Converts 4dp to pixels with the screen density; at density 2.0 this gives 8 px between
        // pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Selects the package filter at start-up without moving the pager.
        Types.GroupBuyFragmentTypes.FRAGMENT_GROUP_BUY_PACKAGE.select(filterLayout);

        // 搜索
        keywords_group = (EditText) view.findViewById(R.id.keywords_group);
        iv_search_group = (ImageView) view.findViewById(R.id.iv_search_group);
        iv_search_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty box yields an empty string, which is still passed on to the search.
                String productName = keywords_group.getText().toString().trim();
                // 使文本编辑框失去焦点
                keywords_group.setFocusableInTouchMode(false);
                keywords_group.clearFocus();
                keywords_group.setFocusableInTouchMode(true);
                // The current page index tells the adapter which filter page the search applies
                // to.
                adapter.searchGroupProduct(productName, pager.getCurrentItem());
            }
        });
        region_group = (ImageView) view.findViewById(R.id.region_group);
        region_group.setOnClickListener(this);
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public void onRightClick(View view) {
        // Every user action here resets the shared static back counter to zero.
        UserApplication.backCount = 0;
        FragmentConstants.getInstances().popBackFragment();
    }

    @Override
    public void onClick(View v) {
        UserApplication.backCount = 0;
        switch (v.getId()) {
            case R.id.region_group:
                // A fresh list is built on each click, so labels never pile up across popups.
                list_group = new ArrayList<String>();
                list_group.add("报名数排序");
                list_group.add("价格排序");
                list_group.add("评分排序");
                list_group.add("评价数排序");
                ProductPopWindowActivity productPopWindowActivity = new ProductPopWindowActivity(getActivity(),
                        list_group, this);
                productPopWindowActivity.showPopupWindow(v);
                break;

            default:
                int id = v.getId();
                // Falls back to the package filter when no constant's id matches; if several
                // match, the last one in enum order wins.
                Types.GroupBuyFragmentTypes clickedTab = Types.GroupBuyFragmentTypes.FRAGMENT_GROUP_BUY_PACKAGE;
                for (Types.GroupBuyFragmentTypes tab : Types.GroupBuyFragmentTypes.values()) {
                    if (tab.id == id) {
                        clickedTab = tab;
                    }
                }
                selectFilter(clickedTab);
                break;
        }
    }

    private void selectFilter(Types.GroupBuyFragmentTypes tab) {
        tab.select(filterLayout);
        // Uses the ordinal as the page index, so enum order must match the adapter's page order.
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        UserApplication.backCount = 0;
        // Indexes values() by page position, so the adapter must not offer more pages than there
        // are constants.
        Types.GroupBuyFragmentTypes.values()[position].select(filterLayout);
    }

    private ImageView region_group;
    private List<String> list_group;

    @Override
    public void select(String sortLabel) {

    }
}
