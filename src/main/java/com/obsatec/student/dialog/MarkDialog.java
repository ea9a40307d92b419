/*
 * Shows a dialog with one row per map marker whose attached object is a Coach. Each row shows the
 * coach's name and a round image, and a tap opens CoachDetailsActivity for that coach.
 * FindCoachFragment.onMarkerClick creates it when a clicked marker yields more than one marker.
 * onCreate sets the layout, makes the cancel button dismiss the dialog, and then fills the
 * container from the list passed to the three-argument constructor. Images fade in only on the
 * first completed load of each URL. This class keeps its own static record of shown URLs, separate
 * from the one in MarkAddressDialog.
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
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.model.Coach;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MarkDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the three-argument constructor and read once, in initCoach.
     */
    private List<Marker> markers;
    private LinearLayout linearLayout;

    public MarkDialog(Context context) {
        super(context);
    }

    public MarkDialog(Context context, List<Marker> markers, int theme) {
        super(context, theme);
        this.markers = markers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mark_dialog);
        // Must be found before initCoach runs, because each coach row is appended to it.
        linearLayout = (LinearLayout) findViewById(R.id.aunts);
        findViewById(R.id.cancel).setOnClickListener(this);
        initCoach();
    }

    private void initCoach() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // markers must be non-null, and every marker's object must be a Coach. An empty list leaves
        // only the cancel button.
        for (Marker marker : markers) {
            final Coach coach = (Coach) marker.getObject();
            View view = inflater.inflate(R.layout.mark_coach_box, null);

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(coach.teacherName);

            CircleImageView image = (CircleImageView) view.findViewById(R.id.picture);
            Tools.loadImageResourceByHeader(coach.imageUrl, image, new AnimateFirstDisplayListener());
            linearLayout.addView(view);
            // coach is captured per iteration, so each row opens its own coach's details.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    Intent coachDetail = new Intent(getContext(), CoachDetailsActivity.class);
                    coachDetail.putExtra("coachId", coach.teacherId);
                    // Along with coachId, an isFindCoach flag of 1 is sent.
                    // FindCoachFragment.enterCoach sends only coachId when a single marker is
                    // opened directly.
                    coachDetail.putExtra("isFindCoach", 1);
                    getContext().startActivity(coachDetail);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered here, so other ids are ignored.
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
         * Static and separate from MarkAddressDialog's list. It grows by one entry for each URL
         * that faded in, and it lasts for the life of the process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URL unrecorded, so a later load of it can still animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
