/*
 * Driving-school finder with a keyword box, filter tabs kept in step with a paged result list, a
 * region popup, a city picker, a banner and an enrollment marquee. Each tab is a
 * Types.DrivingFilterType value, and its ordinal is the page it shows, so tab clicks move the
 * pager and swipes highlight the tab. Search text, region and city changes all go to
 * DrivingSchoolFilterViewPagerAdapter together with the current page index. parent holds the
 * chosen city and list_region its sub-regions, which loadData reloads whenever the city changes.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.BannerAdapter;
import com.obsatec.student.adapter.DrivingSchoolFilterViewPagerAdapter;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.model.StudentMarquee;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class FindSchoolActivity extends Activity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, LocalPopWindowActivity.OnRegionSelector {
    private LocalSelector parent;
    private String schoolName;
    private LinearLayout filterLayout;
    private DrivingSchoolFilterViewPagerAdapter adapter;
    private ViewPager pager;

    private TextView region_fragment, locate_address;
    /**
     * Public and static, so the last region chosen in select can be read outside this activity and
     * outlives the instance.
     */
    public static LocalSelector region;
    private EditText keywords;
    private List<LocalSelector> list_region;
    private ImageView iv_search_school;
    private TextView tv_attentionState;
    private MarqueeTextView apply;
    private List<StudentMarquee> list_marquee;
    private PushMessageService pushMessageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_drivingschool_layout);
        pushMessageService = PushMessageService.getService(FindSchoolActivity.this);
        // marquee() runs before initViews(), and its handler uses apply, which only initViews
        // assigns.
        marquee();
        initViews();
    }

    private void marquee() {
        NetworkRequest.requestByGet(this, "正在加载...", Interfaces.marquee(1, Fields.PAGE_COUNT), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();

                list_marquee = gson.fromJson(responseBody, new TypeToken<List<StudentMarquee>>() {
                }.getType());
                String marquee="";
                for(int i=0;list_marquee!=null&&i<list_marquee.size();i++){
                    String type;
                    if("1".equals(list_marquee.get(i).productChildreType)){
                        type="先学后付";
                    }else if("2".equals(list_marquee.get(i).productChildreType)){
                        type="先付后学";
                    }else
                        type="订制";
                    marquee=marquee+"祝贺"+list_marquee.get(i).name+"购买"+list_marquee.get(i).schoolName+type+"产品报名成功"+"      ";
                }
                apply.setText(marquee);
            }
        });
    }

    private void initViews() {
        keywords = (EditText) super.findViewById(R.id.keywords);
        apply= (MarqueeTextView) super.findViewById(R.id.apply);
        locate_address = (TextView) super.findViewById(R.id.locate_address);
        iv_search_school= (ImageView) super.findViewById(R.id.iv_search_school);
        iv_search_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolName = keywords.getText().toString().trim();
                // After a search the field gives up its focus; a touch gives it back.
                keywords.setFocusableInTouchMode(false);
                keywords.clearFocus();
                keywords.setFocusableInTouchMode(true);
                // The search applies to whichever filter page is showing, and an empty box still
                // sends an empty string.
                adapter.search(schoolName, pager.getCurrentItem());
            }
        });

        // Filters
        filterLayout = (LinearLayout) super.findViewById(R.id.filters);
        // Each filter type sets up its own tab inside filterLayout and is handed this activity.
        // The default branch of onClick later maps a tab's id back to its type.
        for (Types.DrivingFilterType type : Types.DrivingFilterType.values())
            type.init(filterLayout, this);

        // pager
        pager = (ViewPager) super.findViewById(R.id.pager);
        adapter = new DrivingSchoolFilterViewPagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for this screen; the cast truncates the result. Density 1.5
        // gives 6.0, so 6 px, and density 2.75 gives 11.0, so 11 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        Types.DrivingFilterType.FILTER_DRIVING.select(filterLayout);

        region_fragment = (TextView) findViewById(R.id.region);
        region_fragment.setOnClickListener(this);

        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.ban_school_fragment).findViewById(R.id.indicator_school_fragment);

        // These local pager and adapter variables shadow the fields of the same names. The banner
        // gets its own BannerAdapter, while the fields keep pointing at the filter pager that
        // every other method uses.
        ViewPager pager = (ViewPager) findViewById(R.id.ban_school_fragment).findViewById(R.id.banners_school_fragment);

        BannerAdapter adapter = new BannerAdapter(this);

        pager.setAdapter(adapter);

        findViewById(R.id.locate).setOnClickListener(this);

        // The indicator is attached only after the banner pager has its adapter, because
        // CirclePageIndicator rejects a pager without one.
        titleIndicator.setViewPager(pager);

        // 默认从三级区域获取
        parent = new LocalSelector("昆明", 367);
        // The city 昆明 with id 367 is the starting parent, so the region popup has a list before
        // any city is picked.
        loadData(3, parent.id);

        findViewById(R.id.find_school_back).setOnClickListener(this);
    }

    /**
     * Fetches the child regions of id at the given level. On a non-empty reply it replaces
     * list_region and inserts a 全市 entry with id -1 at index 0, which select later turns into the
     * parent's id. An empty reply leaves the previous list in place.
     */
    public void loadData(int level, int id) {
        String url = Interfaces.getLocalSelector(level, id);
        NetworkRequest.requestByGet(this, "",
                url, new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        if (!TextUtils.isEmpty(responseBody)) {
                            Gson gson = new Gson();
                            list_region = gson.fromJson(responseBody,
                                    new TypeToken<List<LocalSelector>>() {
                                    }.getType());
                            list_region.add(0, new LocalSelector("全市", -1));
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            LocalSelector selector = (LocalSelector) data
                    .getSerializableExtra("selector");
            // A confirmed city from the locate screen (code 100) resets the screen: it becomes
            // parent, the region label goes back to 区域, its sub-regions are reloaded, and the
            // current page is narrowed to the city's id. Until the new list arrives, the popup
            // still offers the old city's regions.
            parent = selector;
            locate_address.setText(selector.name);
            region_fragment.setText("区域");
            loadData(3, selector.id);
            adapter.chooseArea(parent.id, pager.getCurrentItem());
        }
    }

    /**
     * The steps run in this order: the tab is highlighted, the adapter resets the conditions of
     * the page being left, and only then does the pager move to the tab's ordinal. The move fires
     * onPageSelected if the page actually changes.
     */
    private void selectFilter(Types.DrivingFilterType tab) {
        tab.select(filterLayout);
        adapter.initCondition(pager.getCurrentItem());
        pager.setCurrentItem(tab.ordinal());
    }

    /**
     * Called back by the region popup. For example, with parent 367, choosing 全市 rewrites its id
     * to 367, so the adapter filters by the whole city. Because the id is written into the passed
     * object, that entry no longer holds -1 afterwards.
     */
    @Override
    public void select(LocalSelector region) {
        FindSchoolActivity.region = region;
        // "全市" stands for the whole parent city
        if (region.id == -1)
            region.id = parent.id;
        region_fragment.setText(region.name);
        adapter.chooseArea(region.id, pager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_school_back:
                finish();
                break;
            case R.id.region:
                // The sub-regions have not arrived yet, so the tap is ignored instead of opening
                // the popup.
                if (list_region == null) {
                    return;
                }
                LocalPopWindowActivity regionPopWindowActivity = new LocalPopWindowActivity(
                        this, list_region, this);
                regionPopWindowActivity.showPopupWindow(region_fragment);
                break;
            case R.id.locate:
                Intent intent = new Intent(this,
                        LocalSelectActivity.class);
                startActivityForResult(intent,
                        100);
                break;
            default:
                int id = v.getId();
                // Any id that matches no tab falls back to the driving filter. If several tabs
                // shared an id, the last one in enum order would win.
                Types.DrivingFilterType clickedTab = Types.DrivingFilterType.FILTER_DRIVING;
                for (Types.DrivingFilterType tab : Types.DrivingFilterType.values())
                    if (tab.id == id) clickedTab = tab;
                selectFilter(clickedTab);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page position indexes the enum's values directly, so the adapter must not have more
        // pages than there are filter types. Position 2 highlights the third type.
        Types.DrivingFilterType.values()[position].select(filterLayout);
        adapter.refresh(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
