/*
 * Shows a single guide image taken from the fragment arguments. An end button appears only on a
 * page flagged both first and end. Tapping it stores isOpenGuide as false, opens MenuActivity and
 * finishes the host activity.
 */
package com.obsatec.student.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.MenuActivity;

public class GuideFragment extends Fragment implements View.OnClickListener{
	private int imageId;
	private boolean isFirst;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set before this view is built; missing keys read as 0 or false.
		imageId=getArguments().getInt("image");
		View view=inflater.inflate(R.layout.guide_image_layout,container ,false);
		ImageView image=(ImageView) view.findViewById(R.id.image);
		image.setImageResource(imageId);
		ImageView end=(ImageView) view.findViewById(R.id.end);
		boolean isEnd = getArguments().getBoolean("isEnd");
		isFirst = getArguments().getBoolean("isFirst");
		// Both flags must be true for the end button to show and respond to taps.
		if (isFirst && isEnd) {
			end.setVisibility(View.VISIBLE);
			end.setOnClickListener(this);
		} else {
			end.setVisibility(View.GONE);
		}
		return view;
	}
	@Override
	public void onClick(View v) {
		UserApplication.backCount = 0;
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ObsaTec",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOpenGuide", false);
        // commit writes the flag synchronously, so it is stored before the menu starts.
        editor.commit();
		Intent intent = new Intent(getActivity(), MenuActivity.class);
		startActivity(intent);
		// Finishing the host activity keeps Back from returning to the guide.
		getActivity().finish();
	}
}
