/*
 * Filter screen for product searches. It collects a category from a radio group, a car type, a
 * payment mode and a service mode from single-choice dialogs, and a city and district from
 * selector activities. The picks live in position fields; update() redraws every label from those
 * fields after each change. onCreate binds the views, lets init() restore an incoming SearchModel,
 * then calls update(). search() turns the positions into request codes, packs them into a new
 * SearchModel and returns it to the caller as the result.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.model.ProductChildrenType;
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.network.ToolUtil;

/**
 * 首页筛选界面
 */
public class ProductSearch2Activity extends HeaderActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index 0 means no car-type filter: search() sends an empty string for it, and any other
	 * entry's text after ToolUtil.interceptionCarType.
	 */
	public static String[] carTypes = new String[] {
		"全部", "A1       大型客车", "A2       牵引车", "A3       城市公交车", "B1       中型客车", "B2       大型货车", 
		"C1       小型汽车", "C2       小型自动挡汽车", "C3       低速载货汽车", "C4       三轮汽车", "C5       残疾人专用", 
		"D       普通三轮摩托车", "E       普通二轮摩托车", "F       轻便摩托车","M       轻便自行机械车","N       无轨电车", "P       有轨电车"
	};

	/**
	 * Its index is childPosition. Positions 1 and 2 each pick a service-mode list in
	 * getProductTypes, while 0 and 3 hide the service-mode selector in update().
	 */
	private String[] childTypes = new String[] { "全部", ProductChildrenType.FRAGMENT_GROUP_BUY_TIME.getTitle(),
			ProductChildrenType.FRAGMENT_GROUP_BUY_PERSONALITY.getTitle(),
			ProductChildrenType.FRAGMENT_GROUP_BUY_ALL.getTitle() };
	/**
	 * Used when childPosition is 1. For example, position 2 here becomes study type "1" and flow
	 * type "3" in getProductType.
	 */
	private String[] xianProductTypes = new String[] { "全部", "一人一车 包干类", "一人一车 预约计时类", "多人一车 学时类", "多人一车 包干类" };
	private String[] productTypes = new String[] { "全部", "一人一车 学时类", "一人一车 包干类", "多人一车 学时类", "多人一车 包干类" };

	/**
	 * Used for the second category: feichildTypes has a single entry, and the positions in
	 * feixuejiamakeTypes map to study types "", "5" and "6" in getFeiProductType.
	 */
	private String[] feichildTypes = new String[] { "订制" };
	private String[] feixuejiamakeTypes = new String[] { "全部", "陪练","模拟考" };
	private LocalSelector parent, child;
	/**
	 * Indexes into whichever arrays the current category and payment mode select. Both return to 0
	 * whenever the category radio changes.
	 */
	private int prodctPosition, childPosition;
	private RadioGroup bigType;
	/**
	 * Starts at 0, so getBigType() reports "1" until the rb_is_drive_two button is checked.
	 */
	private int bigTypeId;
	private int carPosition;

	/**
	 * Both codes are filled only in search(), just before the model is built.
	 */
	private String productStudyType;// 学驾方式类型
	private String productFlowType;// 流程类型
	private TextView childProductType;
	private TextView carType, productType, locate, region;
	private View prodctType_selector;

	private SearchModel model;

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "产品搜索");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes back from the city picker and 110 from the district picker. A new city
		// clears the district, because that district belonged to the old city.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			parent = (LocalSelector) data.getSerializableExtra("selector");
			locate.setText(parent.name);
			child = null;
			region.setText("全部");
		} else if (requestCode == 110 && resultCode == RESULT_OK) {
			child = (LocalSelector) data.getSerializableExtra("selector");
			region.setText(child.name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search_layout2);
		prodctType_selector = findViewById(R.id.prodctType_selector);
		prodctType_selector.setOnClickListener(this);
		findViewById(R.id.carType_selector).setOnClickListener(this);
		findViewById(R.id.childType_selector).setOnClickListener(this);
		carType = (TextView) findViewById(R.id.carType);
		productType = (TextView) findViewById(R.id.productType);
		bigType = (RadioGroup) findViewById(R.id.rg_is_drive);
		bigType.setOnCheckedChangeListener(this);
		childProductType = (TextView) findViewById(R.id.childProductType);
		findViewById(R.id.search).setOnClickListener(this);
		locate = (TextView) findViewById(R.id.locate);
		locate.setOnClickListener(this);
		region = (TextView) findViewById(R.id.region);
		region.setOnClickListener(this);
		// Default city, used when no model is passed in; init() may replace it.
		parent = new LocalSelector("昆明", 367);
		// May be null when the caller sends no model, in which case init() leaves the defaults
		// alone.
		model = (SearchModel) getIntent().getSerializableExtra("model");
		init();
		update();
	}

	@Override
	public void performClick(View v) {
		super.performClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.region:
			region();
			break;
		case R.id.locate:
			locate();
			break;
		case R.id.carType_selector:
			showCarType();
			break;
		case R.id.childType_selector:
			showChildType();
			break;
		case R.id.prodctType_selector:
			showProductType();
			break;
		case R.id.search:
			search();
			break;
		default:
			break;
		}
	}

	public void locate() {
		Intent selector = new Intent(this, LocalSelectActivity.class);
		startActivityForResult(selector, 100);
	}

	public void region() {
		if (region == null) {
			Toast.makeText(this, "请先选择市级", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent selector = new Intent(this, RegionSelectActivity.class);
		// The current city's id goes along so the district list can be limited to that city.
		selector.putExtra("region", parent.id);
		startActivityForResult(selector, 110);
	}

	/* 非学驾的服务方式 */
	public void getFeiProductType() {
		// The flow type is always empty for this category; only the study type depends on the
		// position.
		productFlowType = "";
		switch (prodctPosition) {
		case 0:
			productStudyType = "";
			break;
		case 1:
			productStudyType = "5";
			break;
		case 2:
			productStudyType = "6";
			break;
		default:
			break;
		}
	};

	/* 服务方式 productStudyType 学驾方式    productFlowType 流程类型 */
	private void getProductType() {
		// Each payment mode uses its own table. With childPosition 1 and prodctPosition 1 the
		// codes are study "1" and flow "2"; with childPosition 2 the same position gives flow "1".
		// Any other payment mode clears both codes.
		if (childPosition == 1) {
			switch (prodctPosition) {
			case 0:
				productStudyType = "";
				productFlowType = "";
				break;
			case 1:
				productStudyType = "1";
				productFlowType = "2";
				break;
			case 2:
				productStudyType = "1";
				productFlowType = "3";
				break;

			case 3:
				productStudyType = "2";
				productFlowType = "1";
				break;
			case 4:
				productStudyType = "2";
				productFlowType = "2";

				break;
			default:
				break;
			}
		} else if (childPosition == 2) {
			switch (prodctPosition) {
			case 0:
				productStudyType = "";
				productFlowType = "";
				break;
			case 1:
				productStudyType = "1";
				productFlowType = "1";
				break;
			case 2:
				productStudyType = "1";
				productFlowType = "2";

				break;

			case 3:
				productStudyType = "2";
				productFlowType = "1";
				break;
			case 4:
				productStudyType = "2";
				productFlowType = "2";

				break;
			default:
				break;
			}

		} else {
			productStudyType = "";
			productFlowType = "";
		}
	};

	private String getBigType() {
		// Any id other than rb_is_drive_two, including the initial 0, counts as category "1".
		return R.id.rb_is_drive_two == bigTypeId ? "2" : "1";
	}

	private void showProductType() {
		String[] types;
		if (getBigType().equals("1")) {
			types = getProductTypes(childPosition);
		} else {
			types = feixuejiamakeTypes;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(types, prodctPosition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tap takes effect at once. Confirm only redraws, and cancel does not undo the
				// change.
				prodctPosition = which;
				update();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				update();
			}
		});
		builder.setTitle("请选择服务方式");
		builder.create().show();

	}

	private void showCarType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The pick is kept only when the dialog is confirmed; cancel leaves the old one.
		builder.setSingleChoiceItems(carTypes, carPosition, null);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Reads the row checked in the dialog's list view at the moment of confirming.
				carPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				update();
			}
		});
		builder.setTitle("请选择车型");
		builder.create().show();
	}

	private void showChildType() {
		String[] types;
		if (getBigType().equals("1")) {
			types = childTypes;
		} else {
			types = feichildTypes;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(types, childPosition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				childPosition = which;
				// The service-mode list depends on the payment mode, so the old service position
				// is reset to "全部".
				prodctPosition = 0;
				update();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				update();
			}
		});
		builder.setTitle("请选择付费模式");
		builder.create().show();

	}

	public void init() {
		if (model != null) {
			// Checking the category resets the positions, so it comes before they are restored.
			if ("2".equals(model.bigType)) {
				bigType.check(R.id.rb_is_drive_two);
			}
			parent = model.parent;
			child = model.child;
			carPosition = model.carPosition;
			prodctPosition = model.prodctPosition;
			childPosition = model.childPosition;
		}
	}

	public void update() {
		// The label shows the shortened car-type text, not the full list entry.
		carType.setText(ToolUtil.interceptionCarType(carTypes[carPosition]));
		if (getBigType().equals("1")) {
			childProductType.setText(childTypes[childPosition]);
			String[] types = getProductTypes(childPosition);

			// getProductTypes returns null for payment positions 0 and 3, so there is no list to
			// show.
			if (types == null) {
				prodctType_selector.setVisibility(View.GONE);
			} else {
				prodctType_selector.setVisibility(View.VISIBLE);
				productType.setText(types[prodctPosition]);
			}
		} else {
			childProductType.setText(feichildTypes[childPosition]);
			prodctType_selector.setVisibility(View.VISIBLE);
			productType.setText(feixuejiamakeTypes[prodctPosition]);
		}

		/* 付费方式选择了全部时候隐藏服务方式 */
		if (getBigType().equals("1")) {
			if (childPosition != 0 && childPosition != 3) {
				prodctType_selector.setVisibility(View.VISIBLE);
			} else {
				prodctType_selector.setVisibility(View.GONE);
			}
		}
		region.setText(child == null ? "全部" : child.name);
		locate.setText(parent.name);
	}

	public String[] getProductTypes(int childPosition) {
		String[] types = null;
		// Only positions 1 and 2 have a service-mode list; every other position yields null.
		if (childPosition == 1) {
			types = xianProductTypes;
		} else if (childPosition == 2) {
			types = productTypes;
		}
		return types;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		bigTypeId = checkedId;
		// The payment and service lists differ between categories, so both positions go back to 0.
		// The check() call in init() also reaches this method.
		childPosition = 0;
		prodctPosition = 0;
		update();
	}

	public void search() {
		if (getBigType().equals("1")) {
			getProductType();
		} else {
			getFeiProductType();
		}
		SearchModel ms = new SearchModel();
		ms.bigType = getBigType();
		// Position 0 means any car type and is sent as an empty string.
		ms.carTypes = carPosition == 0 ? "" : ToolUtil.interceptionCarType(carTypes[carPosition]);
		ms.carPosition = carPosition;
		ms.prodctPosition = prodctPosition;
		ms.productFlowType = productFlowType;
		ms.productStudyType = productStudyType;
		ms.parent = parent;
		ms.child = child;
		// The district id is used when one is chosen, otherwise the city id. For example, the
		// default city with no district gives "367".
		ms.regionId = child == null ? parent.id + "" : child.id + "";
		// Position 0 becomes an empty string and any other position its number as text, so
		// position 2 gives "2".
		ms.productChildreType = ((childPosition == 0) ? "" : childPosition) + "";
		ms.childPosition = childPosition;
		// The model goes back to the starting activity as an OK result, and the screen closes.
		Intent intent = new Intent();
		intent.putExtra("model", ms);
		setResult(RESULT_OK, intent);
		finish();
	}

}
