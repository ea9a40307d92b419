/*
 * A list adapter typed for Coach whose two overrides both return null; unlike the other adapters,
 * its constructor starts no request.
 */
package com.obsatec.student.adapter;

import android.content.Context;

import com.obsatec.student.model.Coach;

import java.util.List;

/**
 * 我的教练列表页面, Adapter
 */
public class MyCoachListAdapter extends ObsaTecListViewBaseAdapter<Coach> {
	
	public MyCoachListAdapter(Context c) {
		super(c);
	}

	@Override
	protected List<Coach> parse(String json) {
		return null;
	}

	@Override
	protected String getRequestUrl(int page) {
		return null;
	}

}
