/*
 * Shows a list of regions fetched from the server and returns the one the user taps to the calling
 * activity. onCreate reads the "region" extra, defaulting to 367, and passes it to loadData, which
 * requests Interfaces.getLocalSelector(3, region), parses the JSON body with Gson into
 * LocalSelector objects and installs a ContentAdapter over them. The parsed list is kept in the
 * activity's selectors field, which onItemClick indexes by position, so taps line up with adapter
 * rows. The adapter also answers fast-scroll section lookups for the IndexableListView by the
 * first letter of each name.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectActivity extends HeaderActivity implements AdapterView.OnItemClickListener{
	
	private IndexableListView mListView;
	private ArrayList<String> mItems;
	private List<LocalSelector> selectors;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_selector_layout);
		mListView = (IndexableListView) findViewById(R.id.listview);
	    mListView.setFastScrollEnabled(true);
	    mListView.setOnItemClickListener(this);
	    int region = getIntent().getIntExtra("region", 367);
	    loadData(region);
	}
	
	public void loadData(int region){
		String url = Interfaces.getLocalSelector(3, region);
		NetworkRequest.requestByGet(this, "", url, new NetworkRequest.OnNetworkResponseHandler() {
			
			@Override
			public void onResponse(String responseBody) {
				// An empty body returns before any adapter is set, so the list stays empty and
				// cannot deliver clicks.
				if(TextUtils.isEmpty(responseBody))return;
				Gson gson = new Gson();
			    // The TypeToken subclass carries the generic List<LocalSelector> type that Gson
			    // needs to build typed elements.
			    selectors = gson.fromJson(responseBody, new TypeToken<List<LocalSelector>>(){}.getType());
			    ContentAdapter adapter = new ContentAdapter(selectors);
			    mListView.setAdapter(adapter);
				
			}
		});
	}


	private class ContentAdapter extends BaseAdapter implements SectionIndexer{
		
		private List<LocalSelector> selectors = new ArrayList<LocalSelector>();
		
		/**
		 * Index 0, '#', stands for names starting with a digit; indexes 1 to 26 are the letters A
		 * to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		public ContentAdapter(List<LocalSelector> selectors){
			this.selectors = selectors;
			if(selectors == null){
				this.selectors = new ArrayList<LocalSelector>();
			}
		}

		@Override
		public int getPositionForSection(int section) {
			// Walks from the requested section down to 0 and returns the first item whose name
			// starts with a match, so asking for 'C' when no name starts with C but some start
			// with B gives the first B item; section 0 tries the digits 0 to 9, and 0 is returned
			// if nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
					// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(((LocalSelector)getItem(j)).name.charAt(0)),
								String.valueOf(k)))
								return j;
						}
					} else {
						
						if (StringMatcher.match(String.valueOf(((LocalSelector)getItem(j)).name.charAt(0)),
							String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// One label per character of mSections, giving 27 labels in index order.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public int getCount() {
			return selectors.size();
		}

		@Override
		public Object getItem(int position) {
			return selectors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LocalSelector selector = selectors.get(position);
			if (convertView == null) {
				// Inflation happens only when no recycled row is offered; the cast below relies on
				// the item layout's root being a TextView.
				convertView = LayoutInflater.from(RegionSelectActivity.this).inflate(
						R.layout.local_selector_item_layout, null);
			}
			((TextView) convertView).setText(selector.name);
			return convertView;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The activity's selectors field is the same list handed to the adapter, so the clicked
		// position refers to the row shown.
		LocalSelector selector = selectors.get(position);
		Intent intent = new Intent();
		// putExtra accepts the LocalSelector only as a Serializable or Parcelable, and the caller
		// reads it back under the key "selector".
		intent.putExtra("selector", selector);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "位置选择");
	}
}
