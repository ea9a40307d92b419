/*
 * Shows group-buy products as two columns inside a pull-to-refresh scroll view, with a banner
 * pager above them. Once the view is attached it finds the columns and the banner and loads page
 * 1. Pulling down or searching reloads from page 1, and pulling up loads the next page. Each
 * answer is parsed into products and placed alternately in the two columns. Tapping an item opens
 * the details screen for that item's product id.
 */
package com.obsatec.student.pullToRefreshScrollView;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.adapter.BannerAdapter;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupPullToRefreshScrollViewPackage extends PullToRefreshScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener{

    /**
     * Only the sizes of these lists are read, to choose the column that takes the next item. Both
     * lists are created when the view is attached, so they are null before that.
     */
    protected ArrayList<Product> leftdata;
    protected ArrayList<Product> rightdata;
    private LinearLayout left;
    private LinearLayout right;
    private List<Product> products;
    /**
     * The page the next pull-up requests. It is reset to 1 by a full reload and goes up by one
     * after each accepted answer.
     */
    private int nextPage = 1;
    //请求时的关键字
    private int schoolId;
    private int productType;
    private int orderType = 1; //排序规则 1销量 2 价格
    private String productName = "";
    /**
     * Shared scratch fields that every getView and getViewRight call overwrites.
     */
    private ImageView iv_group_buy_image;
    private TextView tv_group_buy_productName;
    private TextView tv_group_buy_salesCount;
    private TextView tv_group_buy_groupCount;
    private TextView tv_group_buy_rebatePrice;
    private TextView tv_group_buy_productPrice;
    private TextView tv_group_buy_schoolName;
    private TextView tv_group_buy_validDate;
    private TextView tv_group_buy_evaluationCount;
    /**
     * Holds the id of the last product built. onClick falls back to it only when a view's tag is
     * not an Integer.
     */
    private int productId;
    private TextView tv_group_buy_validDate_right;

    /**
     * The keyword is part of every request URL, so answers that come back for the old keyword no
     * longer match and are dropped.
     */
    public void searchGroupProductName(String productName){
        this.productName = productName;
        refreshUp();
    }

    public GroupPullToRefreshScrollViewPackage(Context context) {
        super(context);
    }
    public GroupPullToRefreshScrollViewPackage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GroupPullToRefreshScrollViewPackage(Context context, Mode mode) {
        super(context, mode);
    }

    public GroupPullToRefreshScrollViewPackage(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * The layout must contain R.id.data with left and right children, and R.id.ban with indicator
     * and banners children; otherwise these lookups fail.
     */
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        leftdata = new ArrayList<Product>();
        rightdata = new ArrayList<Product>();

        setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                refreshUp();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                refreshDown();
            }
        });
        left = (LinearLayout) findViewById(R.id.data).findViewById(R.id.left);
        right = (LinearLayout) findViewById(R.id.data).findViewById(R.id.right);
        CirclePageIndicator titleIndicator= (CirclePageIndicator)findViewById(R.id.ban).findViewById(R.id.indicator);
        ViewPager pager= (ViewPager) findViewById(R.id.ban).findViewById(R.id.banners);
        BannerAdapter adapter=new BannerAdapter(getContext());
        pager.setAdapter(adapter);
        // Page changes reach this class through the indicator, which becomes the pager's listener
        // in setViewPager.
        titleIndicator.setOnPageChangeListener(this);
        titleIndicator.setViewPager(pager);
        refreshUp();
    }

    /**
     * The old items stay visible until the page 1 answer is accepted, because request clears the
     * columns only at that point.
     */
    private void refreshUp() {
        nextPage = 1;
        // Before attach there are no columns yet: onAttachedToWindow loads page 1 then.
        if (left != null) {
            request(nextPage);
        }
    }

    /**
     * Starts in the right column only when the left one holds more items. With left 3 and right 2
     * it starts right; with 2 and 2 it starts left. A null list adds nothing.
     */
    private void update(List<Product> list) {
        if (list != null) {
            boolean state;
            if (leftdata.size() > rightdata.size()){
                state = true;
            }else {
                state = false;
            }
            addViews(list, state);
        }
    }

    /**
     * Alternates columns from the chosen start, so the two counts never differ by more than one.
     * With left 3 and right 2, three new items go right, left, right, ending at 4 and 4. A state
     * of true means the right column.
     */
    private void addViews(List<Product> list, boolean state) {
        for (Product result : list) {
            View view = getView(result);
            View viewRight = getViewRight(result);
            if (!state) {
                leftdata.add(result);
                left.addView(view);
            } else {
                rightdata.add(result);
                right.addView(viewRight);
            }
            if (!state) {
                state = true;
            } else {
                state = false;
            }
        }
    }

    /**
     * The type is read when each URL is built, so call this before attach for the first page to
     * use it.
     */
    public void init(int productType) {
        this.productType = productType;
    }

    /**
     * Inflates the left-column item and fills it from the product. validDate is parsed with
     * DATE_FORMAT and shown in DATE_FORMAT_SIMPLE3, and the view handles its own clicks through
     * onClick.
     */
    private View getView(Product pro) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_buy_item, null);
        iv_group_buy_image = (ImageView) view.findViewById(R.id.iv_group_buy_image);
        tv_group_buy_productName = (TextView) view.findViewById(R.id.tv_group_buy_productName);
        tv_group_buy_salesCount = (TextView) view.findViewById(R.id.tv_group_buy_salesCount);
        tv_group_buy_groupCount = (TextView) view.findViewById(R.id.tv_group_buy_groupCount);
        tv_group_buy_rebatePrice = (TextView) view.findViewById(R.id.tv_group_buy_rebatePrice);
        tv_group_buy_productPrice = (TextView) view.findViewById(R.id.tv_group_buy_productPrice);
        tv_group_buy_schoolName = (TextView) view.findViewById(R.id.tv_group_buy_schoolName);
        tv_group_buy_validDate = (TextView) view.findViewById(R.id.tv_group_buy_validDate);
        tv_group_buy_evaluationCount = (TextView) view.findViewById(R.id.tv_group_buy_evaluationCount);
        SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
        Tools.loadImageResourceNew(pro.imageUrl, iv_group_buy_image, simpleImageLoadingListener,R.drawable.student_product_and_groupbuy);
        Calendar calendar = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, pro.validDate);
        String date = AndroidDialogWidgets.getFormat(AndroidDialogWidgets.DATE_FORMAT_SIMPLE3, calendar);
        tv_group_buy_productName.setText(pro.productName);
        tv_group_buy_salesCount.setText(pro.salesCount + "");
        tv_group_buy_groupCount.setText(pro.groupCount + "");
        tv_group_buy_rebatePrice.setText(pro.rebatePrice + "");
        tv_group_buy_productPrice.setText(pro.productPrice+"");
        tv_group_buy_schoolName.setText(pro.schoolName);
        tv_group_buy_validDate.setText(date);
        tv_group_buy_evaluationCount.setText(pro.evaluationCount + "条评价");
        productId = pro.productId;
        // each item keeps its own product id for the click handler
        view.setTag(pro.productId);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Same as getView, but it uses the right-column layout and image resource and shows the date
     * in tv_group_buy_validDate_right.
     */
    private View getViewRight(Product pro) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_buy_right_item, null);
        iv_group_buy_image = (ImageView) view.findViewById(R.id.iv_group_buy_image);
        tv_group_buy_productName = (TextView) view.findViewById(R.id.tv_group_buy_productName);
        tv_group_buy_salesCount = (TextView) view.findViewById(R.id.tv_group_buy_salesCount);
        tv_group_buy_groupCount = (TextView) view.findViewById(R.id.tv_group_buy_groupCount);
        tv_group_buy_rebatePrice = (TextView) view.findViewById(R.id.tv_group_buy_rebatePrice);
        tv_group_buy_productPrice = (TextView) view.findViewById(R.id.tv_group_buy_productPrice);
        tv_group_buy_schoolName = (TextView) view.findViewById(R.id.tv_group_buy_schoolName);
        tv_group_buy_validDate = (TextView) view.findViewById(R.id.tv_group_buy_validDate);
        tv_group_buy_evaluationCount = (TextView) view.findViewById(R.id.tv_group_buy_evaluationCount);
        SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
        Tools.loadImageResourceNew(pro.imageUrl, iv_group_buy_image, simpleImageLoadingListener,R.drawable.right_product_and_group_buy);
        tv_group_buy_validDate_right  = (TextView) view.findViewById(R.id.tv_group_buy_validDate_right);

        Calendar calendar = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, pro.validDate);
        String date = AndroidDialogWidgets.getFormat(AndroidDialogWidgets.DATE_FORMAT_SIMPLE3,calendar);
        tv_group_buy_productName.setText(pro.productName);
        tv_group_buy_salesCount.setText(pro.salesCount + "");
        tv_group_buy_groupCount.setText(pro.groupCount + "");
        tv_group_buy_rebatePrice.setText(pro.rebatePrice + "");
        tv_group_buy_productPrice.setText(pro.productPrice+"");
        tv_group_buy_schoolName.setText(pro.schoolName);
        tv_group_buy_validDate_right.setText(date);
        tv_group_buy_evaluationCount.setText(pro.evaluationCount + "条评价");
        productId = pro.productId;
        view.setTag(pro.productId);
        view.setOnClickListener(this);
        return view;

    }

    /**
     * Requests the page after the last accepted one.
     */
    public void refreshDown() {
        request(nextPage);
    }

    /**
     * Sort argument fixed at 1. The same state always gives the same URL, which the stale-answer
     * check in request depends on.
     */
    private String getRequestUrl(int pageNo) {
        return Interfaces.groupBuyListPackage(productType,1,pageNo,Fields.PAGE_COUNT,productName);// 00家政类 01学生团购 02 学生专享
        // orderType 1销量 2价格
    }

    /**
     * Gson returns null for an empty body, and request treats that as no data.
     */
    protected List<Product> parse(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString,
                new TypeToken<List<Product>>() {
                }.getType());
    }

    /**
     * Suppose page 2 is in flight when a pull-down sets nextPage to 1 and asks for page 1. The
     * page 2 answer then no longer matches the current URL and is ignored, so each accepted answer
     * moves nextPage forward exactly once.
     */
    private void request(int pageNo) {
        final String url = getRequestUrl(pageNo);
        NetworkRequest.requestByGet(getContext(), "正在加载", url,
                new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        // Runs before the check, so the indicator stops even when the answer is
                        // dropped.
                        onRefreshComplete();
                        products = parse(responseBody);
                        // An answer that a later search, refresh or pull-up has overtaken is dropped.
                        if (products != null && url.equals(getRequestUrl(nextPage))) {
                            // A page 1 answer replaces the column contents instead of adding to
                            // them.
                            if (nextPage == 1) {
                                clearView();
                            }
                            nextPage++;
                            update(products);
                        }
                    }
                });
    }

    /**
     * With both lists empty, the next update starts again in the left column.
     */
    private void clearView() {
        leftdata.clear();
        rightdata.clear();
        left.removeAllViews();
        right.removeAllViews();
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onClick(View v) {
        // Resets the application-wide backCount before opening the details screen.
        UserApplication.backCount=0;
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        Object tag = v.getTag();
        intent.putExtra("productId", tag instanceof Integer ? (Integer) tag : productId);
        getContext().startActivity(intent);
    }

    /**
     * Banner page events arrive here and are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
