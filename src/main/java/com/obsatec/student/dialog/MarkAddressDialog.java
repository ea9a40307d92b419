/*
 * Shows a dialog with one row per map marker whose attached object is a TrainSpace. Each row shows
 * that space's name and a round image, and a tap opens DrivingSchoolDetailActivity with the
 * space's schoolId. The markers come only through the three-argument constructor. onCreate sets
 * the layout, makes the cancel button dismiss the dialog, and then builds the rows into the
 * container. Images load through Tools.loadImageResourceByHeader with a listener that fades an
 * image in only the first time its URL finishes loading. That listener records shown URLs in a
 * static list shared by every instance of the listener class.
 */
package com.obsatec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.obsatec.student.R;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.model.TrainSpace;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MarkAddressDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the three-argument constructor and read once, when initCoach builds the rows.
     */
    private List<Marker> markers;
    private LinearLayout linearLayout;

    public MarkAddressDialog(Context context) {
        super(context);
    }

    public MarkAddressDialog(Context context, List<Marker> markers, int themeResId) {
        super(context, themeResId);
        this.markers = markers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mark_address_dialog);
        // Must be looked up before initCoach runs, because every row is appended to it.
        linearLayout = (LinearLayout) findViewById(R.id.aunts);
        findViewById(R.id.cancel).setOnClickListener(this);
        initCoach();
    }

    private void initCoach() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // markers must be non-null, and every marker's object must be a TrainSpace. An empty list
        // leaves only the cancel button.
        for (Marker marker : markers) {
            final TrainSpace trainSpace = (TrainSpace) marker.getObject();
            // No parent is passed here, so the row is attached only by the addView call below.
            View view = inflater.inflate(R.layout.mark_coach_box, null);

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(trainSpace.trainName);

            CircleImageView image = (CircleImageView) view.findViewById(R.id.picture);
            // Each row gets a new listener object, but they all share the static list of shown
            // URLs.
            Tools.loadImageResourceByHeader(trainSpace.imageUrl, image, new AnimateFirstDisplayListener());
            linearLayout.addView(view);
            // trainSpace is captured per iteration, so each row opens its own school id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent schoolDetail = new Intent(getContext(),
                            DrivingSchoolDetailActivity.class);
                    schoolDetail.putExtra("schoolId",
                            trainSpace.schoolId);
                    getContext().startActivity(schoolDetail);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener, so any other id falls through
        // and nothing happens.
        int id = view.getId();
        switch (id) {
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so the list lives as long as the process and is shared by every dialog of this
         * class. It gains one entry per new URL. A URL that has faded in once shows without
         * animation in later dialogs.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped, so nothing is recorded and a later load of the same URL
            // can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade, run only when the URL is not in the list yet.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
