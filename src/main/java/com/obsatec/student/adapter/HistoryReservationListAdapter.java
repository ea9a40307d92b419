/*
 * Lists a student's reservation history page by page. getRequestUrl asks for one page of
 * reservations for Fields.STUDENTID, and parse reads the body into Product objects for the base
 * adapter. getView binds each Product through a view holder cached in its row's tag. A row shows
 * the reservation's date, its start and end times, and the product, teacher and school names.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.ToolUtil;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

public class HistoryReservationListAdapter extends ObsaTecListViewBaseAdapter<Product> {

    public HistoryReservationListAdapter(Context context) {
        super(context);
        // Loading starts from the constructor, since the request depends only on fixed values.
        request();
    }

    /**
     * Caches the text views of one row, and one instance sits in each inflated row's tag.
     */
    private class ViewHolder implements View.OnClickListener {
        public TextView tv_history_reservation_listView_duration;
        public TextView tv_history_reservation_listView_date;
        public TextView tv_history_reservation_listView_reserveStartTime;
        public TextView tv_history_reservation_listView_reserveEndTime;
        public TextView tv_history_reservation_listView_productName;
        public TextView tv_history_reservation_listView_teacherName;
        public TextView tv_history_reservation_listView_schoolName;

        public ViewHolder(View v) {
            tv_history_reservation_listView_date = (TextView) v.findViewById(R.id.tv_history_reservation_listView_date);
            tv_history_reservation_listView_reserveStartTime = (TextView) v.findViewById(R.id.tv_history_reservation_listView_reserveStartTime);
            tv_history_reservation_listView_reserveEndTime = (TextView) v.findViewById(R.id.tv_history_reservation_listView_reserveEndTime);
            tv_history_reservation_listView_productName = (TextView) v.findViewById(R.id.tv_history_reservation_listView_productName);
            tv_history_reservation_listView_teacherName = (TextView) v.findViewById(R.id.tv_history_reservation_listView_teacherName);
            tv_history_reservation_listView_schoolName = (TextView) v.findViewById(R.id.tv_history_reservation_listView_schoolName);
        }

        public void init(Product product) {


            // The date and the start time are both cut from the same reserveStartTime string,
            // through two different ToolUtil helpers. The end time comes from reserveEndTime.
            tv_history_reservation_listView_date.setText(ToolUtil.interceptionTimeYMD(product.reserveStartTime));
            tv_history_reservation_listView_reserveStartTime.setText(ToolUtil.interceptionTimeNew(product.reserveStartTime));
            tv_history_reservation_listView_reserveEndTime.setText(ToolUtil.interceptionTimeNew(product.reserveEndTime));

            int hours = AndroidDialogWidgets.getCalendarByFormat("yyyy-MM-dd HH:mm:ss", product.reserveEndTime).get(Calendar.HOUR_OF_DAY) -
                    AndroidDialogWidgets.getCalendarByFormat("yyyy-MM-dd HH:mm:ss", product.reserveStartTime).get(Calendar.HOUR_OF_DAY);

            // Names are copied straight from the item with no formatting, so a recycled row is
            // fully overwritten.
            tv_history_reservation_listView_productName.setText(product.productName);
            tv_history_reservation_listView_teacherName.setText(product.teacherName);
            tv_history_reservation_listView_schoolName.setText(product.schoolName);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is obtained again on each call, from the base class's context.
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            // With a null parent, the layout_ attributes on the item layout's root are not applied
            // at inflation.
            convertView = mLayoutInflater.inflate(R.layout.history_reservation_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The generic base class returns a Product without a cast.
        Product product = getItem(position);

        holder.init(product);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int pageNo) {
        // Passes the student id from Fields, two fixed "4" strings, the page number and
        // Fields.PAGE_COUNT as the page size. Unlike the nearby-search lists, no location is
        // needed, so a URL is always returned.
        return Interfaces.myReservationList(Fields.STUDENTID, "4", "4", pageNo, Fields.PAGE_COUNT);
    }

    @Override
    protected List<Product> parse(String body) {
        // Gson reads the body as a JSON array. The TypeToken subclass keeps the List<Product>
        // element type at run time.
        Gson gson = new Gson();
        return gson.fromJson(body, new TypeToken<List<Product>>() {
        }.getType());
    }
}
