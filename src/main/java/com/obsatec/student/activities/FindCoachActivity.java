/*
 * Shows coaches on a map around the user's stored position and opens a coach's detail screen when
 * a marker is tapped. onCreate starts the sign-up banner request, ties the MapView to the activity
 * lifecycle and gives it to a MapLocationProxy that holds the markers. On resume, until a coach
 * request has been made, the user's marker is placed at the application-wide current address and
 * coaches near it are requested. Each coach with a position becomes a marker showing its
 * downloaded picture and name. A tap that the proxy groups with several markers opens a chooser
 * dialog instead.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.dialog.MarkDialog;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.map.MapLocationProxy;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.CurrentAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentMarquee;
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

public class FindCoachActivity extends HeaderActivity implements
		MapLocationProxy.OnLocateListener,AMap.OnMarkerClickListener{
	
	 private MapView mapView;
	 /**
	  * Coaches from the latest non-empty reply; null if that reply decodes to null.
	  */
	 private List<Coach> coaches;
	private HorizontalScrollView horizontalScrollView;
	private MapLocationProxy locationProxy;
	/**
	 * Turned on by refresh and never turned off here, so onResume launches at most one coach load
	 * per activity instance; until then, every resume retries.
	 */
	private boolean isRequest;
	private MarqueeTextView apply;
	private List<StudentMarquee> list_marquee;
	private PushMessageService pushMessageService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		// The reply handler writes to apply, so apply has to be assigned by the time the reply
		// comes.
		marquee();
		
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mapView.onCreate(savedInstanceState);
		
		((TextView) findViewById(R.id.title)).setText(getTitle());
		apply=(MarqueeTextView) findViewById(R.id.apply);
		// Must follow mapView.onCreate, since the map is passed to initMap, and must come before
		// onResume, which relies on locationProxy.
		init();
	}
	
	private void marquee() {
		NetworkRequest.requestByGet(this, "正在加载...",
				Interfaces.marquee(1, Fields.PAGE_COUNT),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						Gson gson = new Gson();
						list_marquee = gson.fromJson(
								responseBody,new TypeToken<List<StudentMarquee>>() {
								}.getType());
						// Each entry adds 祝贺, its name, 购买, its school name, a product label and
						// 产品报名成功, followed by six spaces. Type "1" gives 先学后付, "2" gives 先付后学, and
						// any other value, null included, gives 订制. So name C, school D and type
						// "1" yield 祝贺C购买D先学后付产品报名成功, and a null list leaves an empty banner.
						String marquee = "";
						for (int i = 0; list_marquee != null && i < list_marquee.size(); i++) {
							String type = "";
							if ("1".equals(list_marquee.get(i).productChildreType)) {
								type="先学后付";
							}else if ("2".equals(list_marquee.get(i).productChildreType)) {
								type="先付后学";
							}else{
								type="订制";
							}
							marquee =marquee
									+ "祝贺"
									+ list_marquee.get(i).name
									+ "购买"
									+ list_marquee.get(i).schoolName+type
									+ "产品报名成功      ";
						}
						apply.setText(marquee);
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (!isRequest) {
			CurrentAddress currentAddress = UserApplication.getInstance().currentAddress;
			if (currentAddress!=null) {
				LatLonPoint latLonPoint = currentAddress.latLng;
				if (latLonPoint != null) {
					locationProxy.updateCurrentMarker(new LatLng(
							latLonPoint.getLatitude(), latLonPoint
									.getLongitude()));
					refresh(latLonPoint);
				}
			}else{
				// The message appears only when no address is stored; an address lacking
				// coordinates is passed over quietly. Either way isRequest stays false, so the
				// next resume checks again.
				Toast.makeText(this, "GPS定位失败，请退出本功能再次进入,谢谢 ^-^ !",Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void init() {
		locationProxy = new MapLocationProxy(this);
		locationProxy.addLocateListener(this);
		locationProxy.initMap(mapView, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, "选教练");

	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
		right.setImageResource(R.drawable.coach_list);
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(FindCoachActivity.this, FindCoachListActivity.class);
		startActivity(intent);
	}

	public void refresh(LatLonPoint latLonPoint) {
		// The flag is set first, so a later resume does not start a second load.
		isRequest = true;
		UserApplication.getInstance().getClient();
		// The coach URL takes an empty first argument, then longitude before latitude, then page
		// 1.
		String url=Interfaces.getAllCoachNew("",latLonPoint.getLongitude(), latLonPoint.getLatitude(), 1,10000);
		NetworkRequest.requestByGet(this, getString(R.string.loading),
				url, new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						// Clears earlier markers before decoding, so an empty or null reply leaves
						// none from the previous load.
						locationProxy.clearMarks();
						if (!TextUtils.isEmpty(responseBody)) {
							Gson gson=new Gson();
							coaches=gson.fromJson(responseBody, new TypeToken<List<Coach>>(){}.getType());
							if(coaches!=null){
								for (int i = 0; i < coaches.size(); i++) {
									syncMapView(coaches.get(i));
								}
							}
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	/**
	 * Builds a marker icon from the coach's name and picture. It is inflated without a parent
	 * because the proxy displays it, not this layout.
	 */
	public View getMapView(Coach coach, Bitmap bitmap) {
		View view = LayoutInflater.from(this).inflate(R.layout.mark_coach_item,
				null);
		CircleImageView picture = (CircleImageView) view
				.findViewById(R.id.picture);
		TextView teacherName = (TextView) view.findViewById(R.id.name);
		teacherName.setText(coach.teacherName);
		picture.setImageBitmap(bitmap);
		return view;
	}

	private void syncMapView(final Coach coach) {
		// Only coaches whose hasPosition() returns true get a marker. Markers are added as each image
		// load ends, so their order follows load completion.
		if (coach.hasPosition()) {
			Tools.loadImage(coach.imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						// Failure and cancellation fall back to the bundled anonymous picture, so
						// a coach with a position is still drawn.
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							locationProxy.addMarker(
									coach,
									getMapView(
											coach,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.anonymous)));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							System.out.println("url" + coach.imageUrl);
							locationProxy.addMarker(coach,
									getMapView(coach, loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							locationProxy.addMarker(
									coach,
									getMapView(
											coach,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.anonymous)));
						}
					});
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Only the user's marker follows the new fix; coaches are not reloaded.
		locationProxy.updateCurrentMarker(new LatLng(loc.getLatitude(), loc
				.getLongitude()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The proxy supplies the markers grouped with the tapped one. A single marker, or none,
		// leads straight to the coach; exactly two open the chooser without arrows; three or more
		// also get scroll arrows.
		List<Marker> list = locationProxy.getMarkers(marker);
		if (list.size() > 1) {
			// overlapping markers: more than two get scroll arrows in the dialog
			if (list.size() > 2) {
				MarkDialog mDialog = new MarkDialog(this, list,R.style.callDialog);
				mDialog.show();
				// Overwritten for each large group. The arrow listeners read it at click time, so
				// they scroll the most recently opened dialog.
				horizontalScrollView =(HorizontalScrollView) mDialog.findViewById(R.id.scroll);
				ImageView iv_coach_left_new = (ImageView) mDialog.findViewById(R.id.iv_coach_left_new);
				iv_coach_left_new.setVisibility(View.VISIBLE);
				iv_coach_left_new.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
					}
				});
				ImageView iv_coach_right_new = (ImageView) mDialog.findViewById(R.id.iv_coach_right_new);
				iv_coach_right_new.setVisibility(View.VISIBLE);
				iv_coach_right_new.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
					}
				});
			} else {
				MarkDialog mDialog = new MarkDialog(this, list,R.style.callDialog);
				mDialog.show();
			}
		} else {
			enterCoach(marker);
		}
		// Returning true consumes the tap so the map's default marker handling does not also run.
		return true;
	}

	private void enterCoach(Marker marker) {
		Intent intent=new Intent(FindCoachActivity.this, CoachDetailsActivity.class);
		// Requires the marker's object to be a Coach, or the cast throws. Its teacherId goes out
		// as the coachId extra, along with isFindCoach set to 1.
		intent.putExtra("coachId",((Coach) marker.getObject()).teacherId);
		intent.putExtra("isFindCoach",1);
		startActivity(intent);
	}

}
