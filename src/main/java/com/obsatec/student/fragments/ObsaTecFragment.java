/*
 * Base class for the app's fragments. Subclasses supply a title and may override the defaults for
 * the left and right header buttons (whether they show, their icons and their click hooks) and for
 * push-message handling. show puts up a non-cancelable progress dialog and dismiss closes it.
 */
package com.obsatec.student.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obsatec.student.R;

public abstract class ObsaTecFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	private ProgressDialog dialog;
	/**
	 * Each call makes a new dialog and overwrites the field, so dismiss closes only the latest
	 * one.
	 */
	protected void show(String message)
	{
		dialog=new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		dialog.show();
	}
	
	public void handlePushMessage()
	{
		
	}
	protected void dismiss()
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
	public abstract String getTitle();
	public boolean isRight()
	{
		return false;
	}
	public boolean isLeft(){return false;}
	public int getRightResource(){
		return R.drawable.ic_launcher;
	}
	public int getLeftResource(){return R.drawable.arrow_back;}
	public void onRightClick(View view){}
	public void onLeftClick(View view){}
}
