/*
 * Product-picking screen built on CustomPullToRefreshScrollViewNew and the find_product_new
 * layout, with a search icon in the header and a marquee of recent enrollments. onCreate requests
 * the marquee before initViews runs, and the response handler writes to apply, which only
 * initViews assigns. The search icon opens ProductSearch2Activity with request code 1001 and
 * passes the last SearchModel. The model returned is stored and given to the scroll view, so each
 * later search resumes from it.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsatec.student.R;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.model.StudentMarquee;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.CustomPullToRefreshScrollViewNew;
import com.obsatec.student.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FindProductActivityTwo extends HeaderActivity {
    private CustomPullToRefreshScrollViewNew customPullToRefreshScrollView;
    private SearchModel model;
    private MarqueeTextView apply;
    private List<StudentMarquee> list_marquee;
    private PushMessageService pushMessageService;

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "选产品");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // right is the header button inherited from HeaderActivity; it shows the search icon and
        // pairs with onRightClick.
        right.setImageResource(R.drawable.search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_product_new);
        marquee();
        initViews();
    }

    private void marquee() {
        NetworkRequest.requestByGet(this, "正在加载...", Interfaces.marquee(1, Fields.PAGE_COUNT), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();

                // A null parse result stops the loop before its first pass, so the marquee text
                // becomes empty.
                list_marquee = gson.fromJson(responseBody, new TypeToken<List<StudentMarquee>>() {
                }.getType());
                String marquee="";
                for(int i=0;list_marquee!=null&&i<list_marquee.size();i++){
                    String type;
                    // An entry without productChildreType shows as 订制.
                    if("1".equals(list_marquee.get(i).productChildreType)){
                        type="先学后付";
                    }else if("2".equals(list_marquee.get(i).productChildreType)){
                        type="先付后学";
                    }else
                        type="订制";
                    // Each entry adds one sentence plus six spaces of padding. For example, name
                    // "B", schoolName "T" and type "1" give 祝贺B购买T先学后付产品报名成功 followed by the gap.
                    marquee=marquee+"祝贺"+list_marquee.get(i).name+"购买"+list_marquee.get(i).schoolName+type+"产品报名成功"+"      ";
                }
                apply.setText(marquee);
            }
        });
    }

    private void initViews() {
        customPullToRefreshScrollView= (CustomPullToRefreshScrollViewNew) findViewById(R.id.pull_refresh_scrollview_new);
        apply= (MarqueeTextView) findViewById(R.id.apply);
        pushMessageService=PushMessageService.getService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 matches onRightClick. Only a confirmed search replaces model and
        // passes it to the new scroll view.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            model = (SearchModel) data.getSerializableExtra("model");
            customPullToRefreshScrollView.setSearchModel(model);
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent=new Intent(this,ProductSearch2Activity.class);
        // model is null until a search has been confirmed, so the first launch carries a null
        // extra.
        intent.putExtra("model",model);
        startActivityForResult(intent,1001);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
    }
}
