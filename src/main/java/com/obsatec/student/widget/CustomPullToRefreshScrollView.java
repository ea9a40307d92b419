/*
 * Shows a paged, two-column product list inside a pull-to-refresh scroll view, under a banner
 * pager with a circle indicator. The search model, a name query and a sort order are built into
 * one GET URL per page. Changing any of them, or pulling down, reloads from page 1, and pulling up
 * asks for the next page. Each response is parsed with Gson and kept only while its URL still
 * matches the URL of the awaited page. Products are then dealt alternately into the two columns as
 * group-buy or normal cards, and tapping a card opens the product details screen.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself on the banner indicator as its page-change listener, but the three callbacks at
 * the end do nothing.
 */
public class CustomPullToRefreshScrollView extends PullToRefreshScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Column containers found in onAttachedToWindow. They stay null until then, and refreshUp
     * checks left to know whether a load may start.
     */
    private LinearLayout left;
    private LinearLayout right;
    /**
     * The number of the next page to request. refreshUp resets it to 1,
     * and each page shown adds 1. Each page holds 10 items, as set in getRequestUrl.
     */
    private int nextPage = 1;
    /**
     * Mirror the products added to each column. Their sizes decide which column takes the next
     * product, so they must change only together with the column views.
     */
    protected ArrayList<Product> leftdata;
    protected ArrayList<Product> rightdata;
    /**
     * Appended to the URL as given. The empty default still sends an empty productName parameter.
     */
    private String productName = "";
    /**
     * Sort code "1" to "4" set by productOrder. It starts as "1", the first sort label.
     */
    private String orderType = "1";
    private String productChildren;
    private int productType;
    /**
     * Supplies most search parameters to getRequestUrl. It is public and starts as a fresh model,
     * so callers may also change its fields directly, but only setSearchModel triggers a reload.
     */
    public SearchModel sm = new SearchModel();

    /**
     * Four constructors, one for each base-class constructor. Inflation from XML uses the one with
     * AttributeSet.
     */
    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public CustomPullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public CustomPullToRefreshScrollView(Context context) {
        super(context);
    }
    public void searchProductType(String type){
        productChildren = type;
    }

    /**
     * Replaces the whole search model and reloads from page 1, or only stores it if the view is
     * not attached yet.
     */
    public void setSearchModel(SearchModel sm){
        this.sm = sm;
        refreshUp();
    }
    /**
     * Sets the name filter and reloads from page 1. The change also makes any older response's URL
     * differ, so that response is dropped.
     */
    public void searchProduct(String query){
        productName = query;
        refreshUp();
    }
    /**
     * Maps the displayed sort label to its order code. Any label that matches none of the three,
     * such as an unexpected string, falls to "4". A null label throws at equals.
     */
    public void productOrder(String sortLabel){
        if(sortLabel.equals("销量排序")){
            orderType = "1";
        }else if(sortLabel.equals("价格排序")){
            orderType = "2";
        }else if(sortLabel.equals("评分排序")){
            orderType = "3";
        }else{
        orderType = "4";
        }
        refreshUp();
    }
        /**
         * Wires the pull listener, finds the columns and banner inside this view's own content,
         * and starts the first load. That load needs the columns, so it has to come last.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The response handler relies on these lists and on left and right, so the setters
            // start no request before attach: the refreshUp below loads what they set. Re-attaching
            // empties the lists, but the old views stay until page 1 returns.
            leftdata = new ArrayList<Product>();
            rightdata = new ArrayList<Product>();
            // 上拉和下拉刷新
            setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {
                    // Pull down restarts the list at page 1.
                    refreshUp();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {

                    // Pull up asks for the page after the last one shown.
                    refreshDown();
                }
            });
            // Both columns live inside the child with id data. If that child is missing,
            // findViewById returns null and attach fails.
            left = (LinearLayout) findViewById(R.id.data).findViewById(R.id.left);
            right = (LinearLayout) findViewById(R.id.data).findViewById(R.id.right);
            CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.ban_product_fragment).findViewById(R.id.indicator_product_fragment);
            ViewPager pager = (ViewPager) findViewById(R.id.ban_product_fragment).findViewById(R.id.banners_product_fragment);
            BannerAdapter adapter = new BannerAdapter(getContext());
            // The banner pager gets its own adapter and indicator. It is independent of the
            // product list and its data.
            pager.setAdapter(adapter);
            titleIndicator.setOnPageChangeListener(this);
            titleIndicator.setViewPager(pager);
            refreshUp();

        }
    /**
     * Resets to page 1 before requesting, so the response clears both columns instead of
     * appending. With left still null (not attached), nothing is sent.
     */
    private void refreshUp() {
        nextPage = 1;
        if (left != null) {
            request(nextPage);
        }
    }

    /**
     * Ignores a null list. When the left column holds more products, dealing starts on the right,
     * otherwise on the left. Example: with left 5 and right 4, the flag is true and the first new
     * product goes right.
     */
    private void update(List<Product> list){
        if (list != null ) {
            addViews(list, leftdata.size() > rightdata.size());
        }
    }
    /**
     * The flag means "left is ahead", so true puts the next product in the right column. It flips
     * after every product, which keeps the two columns within one item of each other.
     */
    private void addViews(List<Product> products, boolean addLeft) {
        Iterator<Product> itor = products.iterator();
        while (itor.hasNext()){
            Product product = itor.next();
            View view = getViewRight(product);
            if (addLeft){
                rightdata.add(product);
                right.addView(view);
            }else {
                leftdata.add(product);
                left.addView(view);
            }
            // Example: the flag starts true with 3 products, giving right, left, right.
            addLeft = !addLeft;
        }
    }

    /**
     * Only stores the type. Nothing in this class reads it afterwards.
     */
    public void init(int productType) {
        this.productType = productType;
    }
    /**
     * Chooses the card layout: groupState exactly "1" gives the group-buy card, and any other
     * value, null included, gives the normal card.
     */
    private View getViewRight(Product objRight) {
        LayoutInflater inflater = null;
        View viewRight = null;

        if (inflater == null ) {
            inflater = LayoutInflater.from(getContext());
        }

        if(TextUtils.equals(objRight.groupState,"1")){
            viewRight = getGroupProduct(objRight);
        }else{
            viewRight = getNormalProduct(objRight);
        }
        return viewRight;
    }


    /**
     * Builds a group-buy card from its own layout, fills names, counts, school, image and prices,
     * and makes it open the details screen in group mode.
     */
    private View getGroupProduct(Product objRight){
        final Product product = objRight;
        LayoutInflater inflater = null;
        View viewRight = null;
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
            viewRight = inflater.inflate(R.layout.group_buy_right_item, null);
        }

        ImageView iv_group_buy_image = (ImageView) viewRight.findViewById(R.id.iv_group_buy_image);
        TextView tv_group_buy_productName = (TextView) viewRight.findViewById(R.id.tv_group_buy_productName);
        TextView tv_group_buy_salesCount = (TextView) viewRight.findViewById(R.id.tv_group_buy_salesCount);
        TextView tv_group_buy_groupCount = (TextView) viewRight.findViewById(R.id.tv_group_buy_groupCount);
        TextView tv_group_buy_rebatePrice = (TextView) viewRight.findViewById(R.id.tv_group_buy_rebatePrice);
        TextView tv_group_buy_productPrice = (TextView) viewRight.findViewById(R.id.tv_group_buy_productPrice);
        TextView tv_group_buy_schoolName = (TextView) viewRight.findViewById(R.id.tv_group_buy_schoolName);
        TextView tv_group_buy_validDate = (TextView) viewRight.findViewById(R.id.tv_group_buy_validDate);
        TextView tv_group_buy_evaluationCount = (TextView) viewRight.findViewById(R.id.tv_group_buy_evaluationCount);
        TextView tv_register_count = (TextView) viewRight.findViewById(R.id.tv_register_count);
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
        // The placeholder drawable is used while the image loads, or if it fails.
        Tools.loadImageResourceNew(product.imageUrl, iv_group_buy_image, listener,R.drawable.product_place_holder );
        TextView tv_group_buy_validDate_right = (TextView) viewRight.findViewById(R.id.tv_group_buy_validDate_right);
        Calendar cal = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, product.validDate);
        String date = AndroidDialogWidgets.getFormat(AndroidDialogWidgets.DATE_FORMAT_SIMPLE3, cal);
        tv_group_buy_productName.setText(product.productName);
        tv_group_buy_salesCount.setText(product.salesCount + "");
        tv_group_buy_groupCount.setText(product.groupCount + "");
        tv_group_buy_schoolName.setText(product.schoolName);
        tv_group_buy_validDate_right.setText(product.teachCarType);
        tv_group_buy_evaluationCount.setText(product.evaluationCount + "条评论");
        tv_register_count.setText(product.salesCount + "");
        // For flow type "3", prices shrink to 10sp. When oldSchoolId is 0, regPrice is added to
        // both prices: regPrice 100 and rebatePrice 1299.5 show 1399.5. Otherwise only the
        // product's own prices are shown.
        if (TextUtils.equals("3",product.productFlowType)) {
            if (product.oldSchoolId == 0) {
                tv_group_buy_rebatePrice.setText(getPrice((product.regPrice + product.rebatePrice)) + "");
                tv_group_buy_productPrice.setText(getPrice(product.regPrice + product.productPrice) + "");
                tv_group_buy_rebatePrice.setTextSize(10f);
                tv_group_buy_productPrice.setTextSize(10f);
            } else {
                if (TextUtils.equals("null",product.regPrice+"")) {
                    tv_group_buy_rebatePrice.setText("" + getPrice(product.rebatePrice));
                    tv_group_buy_productPrice.setText(getPrice(product.productPrice) + "");
                    tv_group_buy_rebatePrice.setTextSize(10f);
                    tv_group_buy_productPrice.setTextSize(10f);
                } else {
                    tv_group_buy_rebatePrice.setText( "" + getPrice(product.rebatePrice));
                    tv_group_buy_productPrice.setText(getPrice(product.productPrice) + "");
                    tv_group_buy_rebatePrice.setTextSize(10f);
                    tv_group_buy_productPrice.setTextSize(10f);
                }
            }
        }else {
            // Any other flow type shows the rounded prices at the layout's own text size.
            tv_group_buy_rebatePrice.setText(getPrice(product.rebatePrice) + "");
            tv_group_buy_productPrice.setText(getPrice(product.productPrice) + "");
        }
        viewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared back counter before leaving this screen. The extras mark group
                // mode and pass the rebate price as money.
                UserApplication.backCount = 0;
                Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                intent.putExtra("productId", product.productId);
                intent.putExtra("schoolId", product.schoolId);
                intent.putExtra("group", 1);
                intent.putExtra("money", product.rebatePrice);
                getContext().startActivity(intent);
            }
        });
        return viewRight;
    }
    /**
     * Rounds half-up to two decimals, but returns a double, so trailing zeros vanish: 12.30 prints
     * as 12.3. BigDecimal(double) keeps the exact binary value, so 2.675, stored just below
     * itself, rounds to 2.67.
     */
    private double getPrice(double old_price){
        BigDecimal bigDecimal = new BigDecimal(old_price);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Builds the normal product card. Its price rules match the group card, but it shows a single
     * price.
     */
    private View getNormalProduct(Product objRight){
        final Product product = objRight;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.product_fragmenr_right, null);
        TextView tv_product_fragment_productName = (TextView) view.findViewById(R.id.tv_product_fragment_productName);
        TextView tv_product_fragment_schoolName = (TextView) view.findViewById(R.id.tv_product_fragment_schoolName);
        TextView tv_product_fragment_salesCount = (TextView) view.findViewById(R.id.tv_product_fragment_salesCount);
        TextView tv_product_fragment_evaluationCount = (TextView) view.findViewById(R.id.tv_product_fragment_evaluationCount);
        TextView tv_product_fragment_productPrice = (TextView) view.findViewById(R.id.tv_product_fragment_productPrice);
        ImageView iv_product_fragment_image = (ImageView) view.findViewById(R.id.iv_product_fragment_image);
        TextView tv_product_fragment_add_attention_right = (TextView) view.findViewById(R.id.tv_product_fragment_add_attention_right);
        TextView tv_product_fragment_commentCount_right = (TextView) view.findViewById(R.id.tv_product_fragment_commentCount_right);
        TextView tv_product_fragment_shuttle_right = (TextView) view.findViewById(R.id.tv_product_fragment_shuttle_right);
        TextView tv_product_details_productType_right = (TextView) view.findViewById(R.id.tv_product_details_productType_right);
        // A child type that is neither empty nor the text "null" shows teachCarType in red.
        // Otherwise the label keeps its layout text.
        if (!TextUtils.equals("null",product.productChildreType) && !TextUtils.isEmpty(product.productChildreType)){
            tv_product_details_productType_right.setText(product.teachCarType);
            tv_product_details_productType_right.setTextColor(getResources().getColor(R.color.red));
        }
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
        Tools.loadImageResourceNew(product.imageUrl, iv_product_fragment_image, listener, R.drawable.product_place_holder);

        tv_product_fragment_productName.setText(product.productName);
        tv_product_fragment_schoolName.setText(product.schoolName);
        tv_product_fragment_salesCount.setText(product.salesCount + "");
        tv_product_fragment_evaluationCount.setText(product.evaluationCount + "条评论");
        tv_product_fragment_commentCount_right.setText(product.evaluationCount + "");
        // The label is visible in both cases. For "1" it keeps its layout text, and for any other
        // value it gets a fixed no-pickup label.
        if (TextUtils.equals("1", product.isShuttle)) {
            tv_product_fragment_shuttle_right.setVisibility(VISIBLE);
        } else {
            tv_product_fragment_shuttle_right.setVisibility(VISIBLE);
            tv_product_fragment_shuttle_right.setText("不接送");
        }
        // With flow type "3" and oldSchoolId 0, regPrice is added: 100 plus 850 shows 950.0. The
        // other cases show productPrice alone.
        if (TextUtils.equals("3",product.productFlowType)) {
            if (product.oldSchoolId == 0) {
                tv_product_fragment_productPrice.setText(getPrice(product.regPrice + product.productPrice) + "");
                tv_product_fragment_productPrice.setTextSize(10f);
            } else {
                if (TextUtils.equals("null", product.regPrice + "")) {
                    tv_product_fragment_productPrice.setText("" + getPrice(product.productPrice));
                    tv_product_fragment_productPrice.setTextSize(10f);
                } else {
                    tv_product_fragment_productPrice.setText("" + getPrice(product.productPrice));
                    tv_product_fragment_productPrice.setTextSize(10f);
                }
            }
        }else {
            tv_product_fragment_productPrice.setText("" + getPrice((product.productPrice)));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the group card, it sends only the school and product ids.
                UserApplication.backCount = 0;
                Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
                intent.putExtra("schoolId", product.schoolId);
                intent.putExtra("productId", product.productId);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Requests nextPage, which is already one past the last page shown, because a page is counted
     * only once its response is accepted.
     */
    public void refreshDown() {
        request(nextPage);
    }

    /**
     * An empty child type becomes "1", and the fixed "3" plus the page size go to
     * Interfaces.productSearch. studentId is appended only when it is non-zero. The same inputs
     * always give the same string, which request relies on to match responses.
     */
    private String getRequestUrl(int pageNo) {
        String url = Interfaces.productSearch(sm.productStudyType,
                sm.productFlowType, sm.carTypes,sm.regionId,sm.bigType,
                TextUtils.isEmpty(sm.productChildreType) ? "1" : sm.productChildreType, "3", pageNo, Fields.PAGE_COUNT);

        // Query and order are appended unencoded after the built URL.
        return url+"&orderType="+orderType+"&productName="+productName+(Fields.STUDENTID != 0 ? "&studentId=" + Fields.STUDENTID : "" );
    }

    /**
     * Gson returns null for an empty body, and update then ignores it. Malformed JSON throws.
     */
    protected List<Product> parse(String rawJsonArray) {
        Gson gson = new Gson();

        return gson.fromJson(rawJsonArray,
                new TypeToken<List<Product>>() {
                }.getType());
    }
    /**
     * Only the answer to the page now awaited, for the search as it now stands, is shown: one that
     * a later refresh, search or pull-up has overtaken is dropped.
     */
    private void request(final int page) {
        // The URL is kept so the response can be matched against what the view now expects.
        final String url = getRequestUrl(page);
        NetworkRequest.requestByGet(getContext(), "正在加载", url, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // Ends the pull animation first, so the header closes even when the response is
                // then dropped.
                onRefreshComplete();
                List<Product> list = parse(responseBody);
                // If two pull-ups both ask for page 2, the first answer advances nextPage to 3,
                // and the second no longer matches the page-3 URL, so it is dropped.
                if (list != null && url.equals(getRequestUrl(nextPage))) {//返回list！=null
                    // Page 1 replaces the old content. Clearing both the views and the lists
                    // resets the column balance to 0 and 0.
                    if (nextPage == 1){
                        clearView();
                    }
                    // The page counts as shown here, before update, so refreshDown then asks for
                    // the following page.
                    nextPage++;
                    update(list);
                }   
            }
        });
    }

    /**
     * Must clear the lists with the views, or update would deal from stale sizes.
     */
    private void clearView(){
        leftdata.clear();
        rightdata.clear();
        left.removeAllViews();
        right.removeAllViews();
    }

    /**
     * Only passes the change to the base class.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
    /**
     * Page-change callbacks for the banner indicator. The list does not react to banner pages.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
