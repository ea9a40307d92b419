/*
 * Shows coaches as markers on an AMap map. The MapView is created in onCreateView, and the
 * fragment's lifecycle calls are forwarded to it. init creates a MapLocationProxy, registers this
 * fragment for location updates and passes it to initMap as the handler for marker clicks. On the
 * first onResume, the current-position marker is placed at the app's stored address, and refresh
 * fetches the coaches near that point. The existing markers are cleared when the response arrives.
 * Each coach then gets a marker once its image finishes loading, or the bundled anonymous image if
 * the load fails. A click on a marker opens MarkDialog when the proxy returns more than one marker
 * for it, and otherwise opens the coach's details.
 */
package com.obsatec.student.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.dialog.MarkDialog;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.map.MapLocationProxy;
import com.obsatec.student.model.Client;
import com.obsatec.student.model.Coach;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.MarqueeTextView;
import com.obsatec.student.widget.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FindCoachFragment extends ObsaTecFragment implements MapLocationProxy.OnLocateListener,
		AMap.OnMarkerClickListener {

	@Override
	public boolean isLeft() {
		return false;
	}

	@Override
	public boolean isRight() {
		return false;
	}
	
	/**
	 * Owns the map markers and the current-position marker, and is created in init.
	 */
	private MapLocationProxy locationProxy;

	private MapView mapView;

	private PushMessageService pushMessageService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_layout, null);
		mapView = (MapView) view.findViewById(R.id.map);
		// MapView must receive savedInstanceState here. onResume, onPause, onSaveInstanceState and
		// onDestroy forward to it as well.
		mapView.onCreate(savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getTitle());
		ImageButton back = (ImageButton) view.findViewById(R.id.back);
		// INVISIBLE hides the back button but keeps the space it takes in the layout.
		back.setVisibility(View.INVISIBLE);
		apply = (MarqueeTextView) view.findViewById(R.id.apply);
		this.pushMessageService = PushMessageService.getService(getActivity());
		init();
		return view;
	}

	private MarqueeTextView apply;
	
	@Override
	public void handlePushMessage() {
		super.handlePushMessage();
		String text = this.pushMessageService.getApplyMessage();
		this.apply.setText(text);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void init() {
		locationProxy = new MapLocationProxy(getActivity());
		locationProxy.addLocateListener(this);
		locationProxy.initMap(mapView,this);
	}


	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Only the first resume fetches coaches. refresh sets isRequest and nothing here resets
		// it, so a later resume keeps the existing markers. currentAddress.latLng must be non-null
		// by then.
		if (!isRequest) {
			LatLonPoint latlng = UserApplication.getInstance().currentAddress.latLng;
			locationProxy.updateCurrentMarker(new LatLng(latlng.getLatitude(),latlng.getLongitude()));
			refresh(latlng);
		}
	}


	private boolean isRequest = false;
	
	/**
	 * Builds the custom marker view for a coach, with the name and the given bitmap in a round
	 * image.
	 */
	public View getMapView(final Coach coach, Bitmap bitmap)
	{		
		LayoutInflater inflater = LayoutInflater.from(mapView.getContext());
		View box = inflater.inflate(R.layout.mark_coach_item, null);
		
		CircleImageView circleImageView = (CircleImageView)box.findViewById(R.id.picture);		
		TextView textView = (TextView) box.findViewById(R.id.name);
		textView.setText(coach.teacherName);
		circleImageView.setImageBitmap(bitmap);
		return box;

	}
	
	public void refresh(final LatLonPoint latlng)
	{
		// This is set before the request runs, so a failed request is not repeated on resume.
		isRequest = true;
		Client client = UserApplication.getInstance().getClient();
		// A client without an id sends an empty string in its place.
		String url = Interfaces.getAllCoach(TextUtils.isEmpty(client.id) ? ""
				: client.id, latlng.getLatitude(),latlng.getLongitude());
		NetworkRequest.requestByGet(getActivity(), getString(R.string.loading), url,
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						// Markers are cleared before parsing, so an empty body leaves the map with
						// no coach markers.
						FindCoachFragment.this.locationProxy.clearMarks();
						if (!TextUtils.isEmpty(responseBody)) {
							Gson gson = new Gson();
							List<Coach> coaches =  gson.fromJson(responseBody,
									new TypeToken<List<Coach>>() {
									}.getType());
							if (coaches != null)
							{								
								for(int i= 0;i< coaches.size();i++)
								{									
									Coach coach = coaches.get(i);
									// Each marker is added only when its image load ends, so
									// markers appear in order of load completion, not list order.
									syncMapView(coach);
								}
							}
						}
					}
				});
	}
	
	private void syncMapView(final Coach coach)
	{
		// This Tools is the widget one, a different class from the network Tools that the dialogs
		// use.
		Tools.loadImage(coach.imageUrl, new ImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				System.out.println("url" + coach.imageUrl);
				//将view 添加到marker上  
				locationProxy.addMarker(coach,getMapView(coach,loadedImage));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				//将view 添加到marker上 
				locationProxy.addMarker(coach,getMapView(coach,BitmapFactory.decodeResource(mapView.getResources(), R.drawable.anonymous)));
				
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}});
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A location update only moves the current-position marker and does not fetch coaches
		// again.
		locationProxy.updateCurrentMarker(new LatLng(location.getLatitude(),location.getLongitude()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The size of this list picks the path. With three markers the dialog lists three rows,
		// and with one or zero markers the clicked marker's coach opens directly.
		List<Marker> list = locationProxy.getMarkers(marker);
		if (list.size() > 1) {
			// 多个教练信息
			MarkDialog mDialog = new MarkDialog(
					getActivity(), list,
					R.style.callDialog);
			mDialog.show();
		} else {
			enterCoach(marker);
		}
		// Returning true consumes the click, so the map's default marker-click handling does not
		// run.
		return true;
	}
	
	private void enterCoach(Marker marker) 
	{
		Intent coachDetail = new Intent(getActivity(), CoachDetailsActivity.class);
		// The marker's object must be a Coach. Only coachId is sent here, without the isFindCoach
		// extra that MarkDialog adds.
		coachDetail.putExtra("coachId", ((Coach) marker.getObject()).teacherId);
		startActivity(coachDetail);
	}

	@Override
	public String getTitle() {
		return "找教练";
	}
}
