/*
 * Shows one product's comments as a list that loads page by page. The constructor stores the
 * product id and starts the first request. The base adapter builds each page's address through
 * getRequestUrl, turns the JSON answer into StudentComment objects with parse, and appends them to
 * its data. getView binds each row through a ViewHolder kept in the row view's tag, so a recycled
 * row is filled again instead of inflated anew.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DrivingSchoolDetailProductCommentListAdapter extends ObsaTecListViewBaseAdapter<StudentComment>{

	private int productId;
	
	public DrivingSchoolDetailProductCommentListAdapter(Context context,int productId) {
		super(context);
		this.productId = productId;
		// The request is sent only after productId is stored, because the base class calls
		// getRequestUrl at once and would otherwise build the address with productId 0.
		request();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		// A new row gets its holder stored as the tag. A recycled row reuses that holder, and init
		// rewrites all five texts for the new position.
		if(convertView==null){
		convertView =  layoutInflater.inflate(R.layout.listview_comment_list_item, null);
		holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		StudentComment comment = getItem(position);
		holder.init(comment);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// Asks for the given page of this product's comments with the shared page size. The base
		// adapter starts page at 1 and moves it on after each page that loads.
		return Interfaces.productCommentsList(productId,page,Fields.PAGE_COUNT);
	}

	@Override
	protected List<StudentComment> parse(String responseBody) {
		Gson gson = new Gson();
		// The TypeToken keeps the generic element type, so Gson builds StudentComment objects
		// rather than maps. The body is expected to be a JSON array.
		return gson.fromJson(responseBody, new TypeToken<List<StudentComment>>(){}.getType());
	}
	private class ViewHolder implements View.OnClickListener{
	
		//头像
		public ImageView comment_header_picture;
		//评分
		public TextView tv_comment_score;
		//时间
		public TextView tv_comment_time;
		//评论内容
		public TextView tv_comment_content;
		//评论好差
		public TextView tv_comment_good;
		//学员姓名
		public TextView comment_student_name;
		public SimpleImageLoadingListener animateFirstListener;

		
		public ViewHolder(View view){
			comment_header_picture = (ImageView) view.findViewById(R.id.comment_header_picture);
			tv_comment_score = (TextView) view.findViewById(R.id.tv_comment_score);
			tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
			tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
			tv_comment_good = (TextView) view.findViewById(R.id.tv_comment_good);
			comment_student_name = (TextView) view.findViewById(R.id.comment_student_name);
			view.setOnClickListener(this);
		}
		public void init(StudentComment comment){
			Tools.loadImageResourceNew(comment.studentUrl, comment_header_picture,animateFirstListener, R.drawable.student_small_head_list);
			
			tv_comment_score.setText(comment.evaluationScore+"");
			tv_comment_time.setText(comment.evaluationTime);    
			// Scores above 3 count as good. A score of 4 shows 好评, while a score of 3 shows 差评 in
			// the driving_school_six colour.
			if(comment.evaluationScore>3){
				tv_comment_good.setText("好评");
			}else{
				tv_comment_good.setText("差评");
				tv_comment_good.setTextColor(mContext.getResources().getColor(R.color.driving_school_six));
			}
			tv_comment_content.setText(comment.evaluationContent);
			// isAnonymous arrives as a string and only "2" hides the student; the avatar request
			// above is cancelled and the anonymous picture set, so keep this check after it.
			if(TextUtils.equals("2", comment.isAnonymous)){
				ImageLoader.getInstance().cancelDisplayTask(comment_header_picture);
				comment_header_picture.setImageResource(R.drawable.anonymous);
				comment_student_name.setText("匿名");
			}else{
				comment_student_name.setText(comment.evaluationStudent);
			}
		}
		@Override
		public void onClick(View arg0) {
			
		}
	}
}
