/*
 * Drives the driving-school browsing screen. A row of Types.DrivingFilterType tabs is kept in step
 * with a ViewPager whose pages, served by DrivingSchoolFilterViewPagerAdapter, follow the tab
 * ordinals. A tab click moves the pager through selectFilter, and a swipe reaches onPageSelected,
 * which marks the tab and refreshes that page. Choosing a city (request code 100) sets parent,
 * reloads the region list through loadData and filters the current page by city id. A region
 * chosen in the popup filters it by region id instead. The search box, a banner pager with its
 * indicator, and push-message text fill out the screen.
 */
package com.obsatec.student.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.LocalPopWindowActivity;
import com.obsatec.student.activities.LocalSelectActivity;
import com.obsatec.student.adapter.BannerAdapter;
import com.obsatec.student.adapter.DrivingSchoolFilterViewPagerAdapter;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class DrivingSchoolFragment extends ObsaTecFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, LocalPopWindowActivity.OnRegionSelector {

    /**
     * Last region picked in the popup, written only by select and readable from any class because
     * it is static. It stays null until the first pick.
     */
    public static LocalSelector region;
    private LinearLayout filterLayout;
    private ViewPager pager;
    private DrivingSchoolFilterViewPagerAdapter adapter;
    private TextView region_fragment;
    /**
     * Filled asynchronously by loadData. While it is still null, tapping the region label does
     * nothing.
     */
    private List<LocalSelector> list_region;
    private EditText keywords;
    private TextView tv_attentionState;//已申请的驾校状态
    private TextView locate_address;//定位城市
    private ImageView iv_search_school;
    /**
     * Current city. select uses its id for the whole-city entry (id -1), and onActivityResult
     * replaces it when a new city is picked.
     */
    private LocalSelector parent;
    private MarqueeTextView apply;
    private String schoolName;
    private PushMessageService pushMessageService;

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.DrivingSchoolFragment_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_drivingschool_layout, null);
        initView(view);
        initEvents(view);
        // Obtained after initView, and handlePushMessage reads it when it sets the apply text.
        this.pushMessageService = PushMessageService.getService(getActivity());
        return view;
    }

    private void initView(View view) {
        keywords = (EditText) view.findViewById(R.id.keywords);
        apply = (MarqueeTextView) view.findViewById(R.id.apply);
        locate_address = (TextView) view.findViewById(R.id.locate_address);
        iv_search_school = (ImageView) view.findViewById(R.id.iv_search_school);
        iv_search_school.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // The trimmed text, which may be empty, is passed to the adapter as is.
                schoolName = keywords.getText().toString().trim();
                // After a search the field gives up its focus; a touch gives it back.
                keywords.setFocusableInTouchMode(false);
                keywords.clearFocus();
                keywords.setFocusableInTouchMode(true);
                // The search applies only to the page currently shown.
                adapter.search(schoolName, pager.getCurrentItem());
            }
        });
        filterLayout = (LinearLayout) view.findViewById(R.id.filters);
        // Each filter type sets itself up in filterLayout and is given this fragment. onClick's
        // default branch maps a clicked view id back to its type.
        for (Types.DrivingFilterType type : Types.DrivingFilterType.values()) {
            type.init(filterLayout, this);
        }
        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new DrivingSchoolFilterViewPagerAdapter(getActivity());
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the screen density. At density 3.0 this gives 12.0, cast to
        // 12 px.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        Types.DrivingFilterType.FILTER_DRIVING.select(filterLayout);
        region_fragment = (TextView) view.findViewById(R.id.region);
        region_fragment.setOnClickListener(this);
        View headerView = view.findViewById(R.id.ban_school_fragment);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator_school_fragment);
        // This local pager is the banner strip and shadows the field pager that holds the filter
        // pages.
        ViewPager pager = (ViewPager) headerView.findViewById(R.id.banners_school_fragment);
        BannerAdapter bannerAdapter = new BannerAdapter(getActivity());
        pager.setAdapter(bannerAdapter);
        view.findViewById(R.id.locate).setOnClickListener(this);
        titleIndicator.setViewPager(pager);
        // The starting city is fixed here, and its id 367 is what the first loadData call
        // receives.
        parent = new LocalSelector("昆明", 367);
        // Level 3 requests the regions under the given city id.
        loadData(3, parent.id);
    }

    private void initEvents(View view) {
    }

    @Override
    public void handlePushMessage() {
        super.handlePushMessage();
        String text = this.pushMessageService.getApplyMessage();
        apply.setText(text);
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public boolean isLeft() {
        return true;
    }

    @Override
    public int getRightResource() {
        return R.drawable.kunming;
    }

    @Override
    public int getLeftResource() {
        return R.drawable.rigional;
    }

    @Override
    public void onClick(View v) {
        UserApplication.backCount = 0;
        switch (v.getId()) {
            case R.id.region:
                // The region list has not arrived yet, so there is nothing to show.
                if (list_region == null) {
                    return;
                }
                LocalPopWindowActivity regionPopWindowActivity = new LocalPopWindowActivity(
                        getActivity(), list_region, this);
                regionPopWindowActivity.showPopupWindow(region_fragment);
                break;
            case R.id.locate:
                Intent selector = new Intent(getActivity(), LocalSelectActivity.class);
                // Code 100 is the only request code that onActivityResult handles.
                startActivityForResult(selector, 100);
                break;
            default:
                // Falls back to FILTER_DRIVING when no tab id matches the clicked view. If several
                // tabs matched, the last one in declaration order would win.
                int id = v.getId();
                Types.DrivingFilterType clickedTab = Types.DrivingFilterType.FILTER_DRIVING;
                for (Types.DrivingFilterType tab : Types.DrivingFilterType.values()) {
                    if (tab.id == id) {
                        clickedTab = tab;
                    }
                }
                selectFilter(clickedTab);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled, and data must then carry a LocalSelector under
        // "selector".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            LocalSelector localSelector = (LocalSelector) data.getSerializableExtra("selector");
            this.parent = localSelector;
            this.locate_address.setText(localSelector.name);
            // The region label goes back to its default text, because any earlier region belonged
            // to the previous city.
            region_fragment.setText("区域");
            // The fetch is asynchronous, so the popup still lists the old city's regions until the
            // response arrives.
            loadData(3, localSelector.id);
            adapter.chooseArea(this.parent.id, pager.getCurrentItem());
        }
    }

    /**
     * Sends a GET with an empty progress message. A non-empty body replaces list_region with the
     * parsed list, and a whole-city entry with id -1 is appended at the end. An empty body leaves
     * the previous list in place.
     */
    public void loadData(int level, int id) {
        String url = Interfaces.getLocalSelector(level, id);
        NetworkRequest.requestByGet(getActivity(), "", url, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                if (!TextUtils.isEmpty(responseBody)) {
                    Gson gson = new Gson();
                    list_region = gson.fromJson(responseBody,
                            new TypeToken<List<LocalSelector>>() {
                            }.getType());
                    list_region.add(new LocalSelector("全市", -1));//-1表示全市
                }
            }
        });
    }

    /**
     * Marks the tab and moves the pager to the tab's ordinal. When the page actually changes,
     * ViewPager calls onPageSelected, which marks the tab again and refreshes the page. Selecting
     * the page already shown causes no refresh.
     */
    private void selectFilter(Types.DrivingFilterType tab) {
        tab.select(filterLayout);
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        UserApplication.backCount = 0;
        // The page position indexes the filter types directly, so the adapter must not have more
        // pages than there are types.
        Types.DrivingFilterType.values()[position].select(filterLayout);
        adapter.refresh(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the region popup. For the whole-city entry, id -1 is overwritten with the current
     * city's id, so with city 367 region.id becomes 367 and the adapter filters by the whole city.
     * The label still shows the entry's own name.
     */
    @Override
    public void select(LocalSelector region) {
        DrivingSchoolFragment.region = region;
        if (region.id == -1) {
            region.id = parent.id;
        }
        region_fragment.setText(region.name);
        adapter.chooseArea(region.id, pager.getCurrentItem());
    }

    public interface OnSchoolListCallback {
        public void onCallback(String  name);
    }
}
