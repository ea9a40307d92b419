/*
 * Product-picking screen under the shared header, with a search icon on the right, a scrolling
 * marquee of recent enrollments, and a pull-to-refresh scroll view. onCreate binds the views
 * before it requests the marquee, so apply is already set when the response handler writes to it.
 * The search icon opens ProductSearch2Activity with request code 1001 and passes the current
 * SearchModel. The model that comes back is kept and handed to the scroll view, so each later
 * search starts from the last criteria.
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
import com.obsatec.student.widget.CustomPullToRefreshScrollView;
import com.obsatec.student.widget.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FindProductActivity extends HeaderActivity {
    private CustomPullToRefreshScrollView customPullToRefreshScrollView;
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
        // right is the header button inherited from HeaderActivity; it gets the search icon here
        // and pairs with onRightClick below.
        right.setImageResource(R.drawable.search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_product);
        initViews();
        marquee();
    }

    private void marquee() {
        NetworkRequest.requestByGet(this, "正在加载...", Interfaces.marquee(1, Fields.PAGE_COUNT), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();

                // Gson builds a List<StudentMarquee> from the JSON array through the TypeToken. If
                // the result is null, the loop below runs zero times and the marquee is set to an
                // empty string.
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
                    // Entries are joined into one long line, each followed by six spaces. For
                    // example, name "A", schoolName "S" and type "2" give 祝贺A购买S先付后学产品报名成功 plus
                    // the spaces.
                    marquee=marquee+"祝贺"+list_marquee.get(i).name+"购买"+list_marquee.get(i).schoolName+type+"产品报名成功"+"      ";
                }
                apply.setText(marquee);
            }
        });
    }

    private void initViews() {
        customPullToRefreshScrollView= (CustomPullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        apply= (MarqueeTextView) findViewById(R.id.apply);
        pushMessageService=PushMessageService.getService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // Only a confirmed result for request code 1001, the code onRightClick uses, replaces
            // model and re-filters the scroll view. A cancelled search leaves both as they were.
            model = (SearchModel) data.getSerializableExtra("model");
            customPullToRefreshScrollView.setSearchModel(model);
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent=new Intent(this,ProductSearch2Activity.class);
        // model stays null until the first confirmed search, so the first launch sends a null
        // "model" extra.
        intent.putExtra("model",model);
        startActivityForResult(intent,1001);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
    }
}
