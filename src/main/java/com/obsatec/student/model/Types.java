/*
 * Defines tab bars for several screens, one enum per bar, where each constant ties a tab
 * container's view id to the title shown on its label. A screen calls init on each constant of a
 * bar with its root view and a click listener, which fills in the labels. On a click it calls
 * select on the chosen constant, which resets every tab of that same bar and then highlights the
 * chosen one. Select looks up each tab's label and image children by shared ids under the root it
 * is given, so every tab layout must contain both.
 */
package com.obsatec.student.model;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;

public class Types {

	/**
	 * Tabs of one filter bar; values() order is the order select walks them, and every constant's
	 * id must resolve under the root passed to init and select.
	 */
	public enum DrivingFilterType {
		FILTER_DRIVING(R.id.filter_driving, "全部"),
		FILTER_COMMENT(R.id.filter_comment, "评分"),
		FILTER_STUDENT(R.id.filter_student, "投诉"),
		FILTER_RANK(R.id.filter_rank, "教练车");

		/**
		 * Resource id of this tab's container; init and select both find the tab by it, so two
		 * constants with the same id in one root would reach the same view.
		 */
		public int id;
		private String title;
		/**
		 * Enum constants are single shared instances, so these cached views belong to whichever
		 * root init saw last, and a second screen calling init overwrites them.
		 */
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private DrivingFilterType(int id, String title) {
			this.id = id;
			this.title = title;
		}

		/**
		 * Needs a root whose view with this id is a LinearLayout holding a TextView with id label;
		 * otherwise the cast fails, or findViewById yields null and the next call throws.
		 */
		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			// The float overload reads the size as scaled pixels, so the label follows the user's
			// font scale.
			label.setTextSize(16);
		}

		/**
		 * Does not use the fields set by init: it finds each tab again under root, so the given
		 * root must contain every tab of this bar.
		 */
		public void select(ViewGroup root) {
			for (DrivingFilterType type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				// Clearing all tabs first, this one included, means only this tab is left
				// highlighted once the steps after the loop run.
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			// Runs after the loop so the reset cannot undo this tab's highlight; selecting
			// FILTER_RANK clears all four tabs, then marks only the fourth.
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}

	};


	/**
	 * Tabs of a detail-screen bar; select touches only these four ids, so tabs of another bar
	 * under the same root keep their state.
	 */
	public enum DrivingDetailTypes {
		FILTER_DETAILS_PRODUCT(R.id.filter_product, "产品"),
		FILTER_DETAILS_COMMENT(R.id.filter_comment, "评价"),
		FILTER_DETAILS_FEEDBACK(R.id.filter_feedback, "投诉"),
		FILTER_DETAILS_COACH(R.id.filter_coach, "教练");

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private DrivingDetailTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		/**
		 * The listener is attached to the whole container, so a click anywhere in the tab reports
		 * a view whose getId() equals this constant's id.
		 */
		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		/**
		 * Any lookup below yields null if its id is absent from root, so calling select with a
		 * root lacking these tabs throws NullPointerException.
		 */
		public void select(ViewGroup root) {
			for (DrivingDetailTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Three-tab bar; select walks all three on every call, so adding a constant also needs a
	 * matching tab with label and image children in the layout.
	 */
	public enum MyAttentionTypes {
		FILTER_DRIVING_SCHOOL(R.id.filter_my_attention_driving_school, "驾校"),
		FILTER_PRODUCT_ATTENTION(R.id.filter_my_attention_product, "产品"),
		FILTER_COACH_ATTENTION(R.id.filter_my_attention_coach, "教练");

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private MyAttentionTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		public void select(ViewGroup root) {
			for (MyAttentionTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * Three of the four titles are read from ProductChildrenType constants when this enum is first
	 * initialized, so renaming one there renames the tab here; only the first title is a literal.
	 */
	public enum ProductFragmentTypes {
		FRAGMENT_PRODUCT_PACKAGE(R.id.filter_product_fragment_package, "全部"),
		FRAGMENT_PRODUCT_TIME(R.id.filter_product_fragment_time, ProductChildrenType.FRAGMENT_GROUP_BUY_TIME.getTitle()),
		FRAGMENT_PRODUCT_PERSONALITY(R.id.filter_product_fragment_personality, ProductChildrenType.FRAGMENT_GROUP_BUY_PERSONALITY.getTitle()),
		FRAGMENT_PRODUCT_ALL(R.id.filter_product_fragment_all, ProductChildrenType.FRAGMENT_GROUP_BUY_ALL.getTitle());

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private ProductFragmentTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		public void select(ViewGroup root) {
			for (ProductFragmentTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * Same titles as ProductFragmentTypes, from the same ProductChildrenType constants, but bound
	 * to distinct group-buy tab ids, so its select never touches that bar's tabs.
	 */
	public enum GroupBuyFragmentTypes {
		FRAGMENT_GROUP_BUY_PACKAGE(R.id.filter_group_buy_fragment_package, "全部"),
		FRAGMENT_GROUP_BUY_TIME(R.id.filter_group_buy_fragment_time, ProductChildrenType.FRAGMENT_GROUP_BUY_TIME.getTitle()),
		FRAGMENT_GROUP_BUY_PERSONALITY(R.id.filter_group_buy_fragment_personality, ProductChildrenType.FRAGMENT_GROUP_BUY_PERSONALITY.getTitle()),
		FRAGMENT_GROUP_BUY_ALL(R.id.filter_group_buy_fragment_all, ProductChildrenType.FRAGMENT_GROUP_BUY_ALL.getTitle());

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private GroupBuyFragmentTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		public void select(ViewGroup root) {
			for (GroupBuyFragmentTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * Another four-tab bar with the same title sources; its select resets only the my-product ids,
	 * leaving other bars' highlights as they are.
	 */
	public enum MyProductListTypes {
		MY_PRODUCT_LIST_PACKAGE(R.id.filter_my_product_package, "全部"),
		MY_PRODUCT_LIST_TIME(R.id.filter_my_product_time, ProductChildrenType.FRAGMENT_GROUP_BUY_TIME.getTitle()),
		MY_PRODUCT_LIST_PERSONALITY(R.id.filter_my_product_personality, ProductChildrenType.FRAGMENT_GROUP_BUY_PERSONALITY.getTitle()),
		MY_PRODUCT_LIST_ALL(R.id.filter_my_product_all, ProductChildrenType.FRAGMENT_GROUP_BUY_ALL.getTitle());

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private MyProductListTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		public void select(ViewGroup root) {
			for (MyProductListTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * Constant names mix prefixes, but init and select use only the id and title, so the names
	 * matter only to code that refers to them.
	 */
	public enum CoachDetailTypes {
		FILTER_COACH_DETAILS_PACKAGE(R.id.filter_coach_details_package, "全部"),
		FILTER_COACH_DETAILS_TIME(R.id.filter_coach_details_time, ProductChildrenType.FRAGMENT_GROUP_BUY_TIME.getTitle()),
		FILTER_DETAILS_COACH_CUSTOM(R.id.filter_coach_details_custom, ProductChildrenType.FRAGMENT_GROUP_BUY_PERSONALITY.getTitle()),
		FILTER_DETAILS_COACH_ALL(R.id.filter_coach_details_all, ProductChildrenType.FRAGMENT_GROUP_BUY_ALL.getTitle());


		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private CoachDetailTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize(16);
		}

		/**
		 * Selecting FILTER_COACH_DETAILS_TIME hides all four images, then shows only the second
		 * tab's image and marks its label selected.
		 */
		public void select(ViewGroup root) {
			for (CoachDetailTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};


	/**
	 * The tab found for each constant is the one whose view id is given here, and its label gets
	 * the title beside it, whatever the constant is named.
	 */
	public enum MyCommentTypes {
		FILTER_MY_COMMENT_ALL(R.id.filter_my_comment_driving_school, "全部"),
		FILTER_MY_COMMENT_DRIVING_SCHOOL(R.id.filter_my_comment_product, "驾校"),
		FILTER_MY_COMMENT_COACH(R.id.filter_my_comment_coach, "教练"),
		FILTER_MY_COMMENT_PRODUCT(R.id.filter_my_comment_all, "产品");

		public int id;
		private String title;
		private LinearLayout filterTabView;
		private TextView label;
		private ImageView image;

		private MyCommentTypes(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public void init(View root, OnClickListener listener) {
			filterTabView = (LinearLayout) root.findViewById(id);
			filterTabView.setOnClickListener(listener);
			label = (TextView) filterTabView.findViewById(R.id.label);
			label.setText(title);
			label.setTextSize( 16);
		}

		/**
		 * A tab missing its image child makes setVisibility throw partway through the loop, after
		 * earlier tabs of the bar were already reset.
		 */
		public void select(ViewGroup root) {
			for (MyCommentTypes type : values()) {
				ViewGroup vg = (ViewGroup) root.findViewById(type.id);
				TextView tv = (TextView) vg.findViewById(R.id.label);
				tv.setSelected(false);
				ImageView iv = (ImageView) vg.findViewById(R.id.image);
				iv.setVisibility(View.INVISIBLE);
				tv.refreshDrawableState();
			}
			ViewGroup vg = (ViewGroup) root.findViewById(id);
			TextView tv = (TextView) vg.findViewById(R.id.label);
			tv.setSelected(true);
			tv.refreshDrawableState();
			ImageView iv = (ImageView) vg.findViewById(R.id.image);
			iv.setVisibility(View.VISIBLE);
		}
	};

}
