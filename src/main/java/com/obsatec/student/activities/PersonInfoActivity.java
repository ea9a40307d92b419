/*
 * Shows a student's profile, lets them open edit screens for its fields, and lets them replace the
 * head picture. getPersonalData fetches the profile for Fields.STUDENTID, fills the text views,
 * keeps the parsed object for the edit screens, and copies the phone, mailbox and image URL into
 * Fields statics. It runs on create and again on every resume. Tapping the picture opens a
 * PhoneSettingDialog. A picked image, or the file a.jpg in the public Downloads folder after a
 * request-code-10 result, is cropped square into a cache file held in tempFile, shrunk in place
 * and posted as a multipart upload; on success it is shown rotated by its EXIF angle and the
 * profile is reloaded.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.PersonInfoList;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.IDCardValid;
import com.obsatec.student.widget.PhoneSettingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 用户基本信息管理界面
 */

public class PersonInfoActivity extends HeaderActivity {
	/**
	 * Profile parsed from the latest response; it is replaced on every reload.
	 */
	private PersonInfoList list;
	/**
	 * Same object as list. The edit-row click handlers read their starting values from it, so it
	 * must have been filled by a profile response first.
	 */
	private PersonInfoList personInfoList;
	private ImageView picture;
	private RelativeLayout modify_IDCard;
	private RelativeLayout modify_mailBox;
	private RelativeLayout modify_addressName;
	private RelativeLayout modify_phoneNum;
	private RelativeLayout modify_realName;
	private RelativeLayout rl_nickname;
	private RelativeLayout modify_sex;
	private RelativeLayout modify_pwd;
	private RelativeLayout modify_recommendId;
	/**
	 * Bound to the same R.id.nickname view as nickname below.
	 */
	private TextView textView_nickname;// 昵称
	/**
	 * Bound to nickname_title; getPersonalData writes the nickname here as well.
	 */
	private TextView login;// 昵称
	private TextView nickname;// 昵称
	private TextView real_name; // 姓名
	private TextView sex; // 性别
	private TextView phoneNum; // 电话号码
	private TextView mail;// 邮箱
	private TextView address; // 地址
	private TextView ID; // 身份证号码
	private TextView change_pwd;// 修改新密码
	private TextView my_recommend;// 推荐号码
	private TextView change_schoolName;// 驾校name
	private TextView change_carType;// 车型
	/**
	 * Password taken from the profile response and passed unchanged to ModifyPWDActivity.
	 */
	private String loginPassword;

	/**
	 * Built on the first picture tap and reused after that.
	 */
	private PhoneSettingDialog dialog;

	private Preferences preferences;
	/**
	 * Crop output file, set by beginCrop and read by handleCrop and the upload success handler.
	 * Every crop reuses the same cache path, so each new crop overwrites the last one.
	 */
	File tempFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		// With the call in onResume, a fresh start sends this request twice.
		getPersonalData();
		initViews();
		initEvents();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A picked image goes straight to cropping.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(result.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			// Crop results are passed on for every result code, so handleCrop decides what
			// success, error and cancel mean.
			handleCrop(resultCode, result);
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			// Request code 10 expects the image at a.jpg in the public Downloads folder. The image
			// is inserted into MediaStore to get a content Uri that the cropper can read.
			File file = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					"a.jpg");
			Uri imageUri = null;
			try {
				String url = MediaStore.Images.Media.insertImage(
						getContentResolver(), file.getAbsolutePath(), null,
						null);
				imageUri = Uri.parse(url);
				beginCrop(imageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only RESULT_OK uploads. Crop.RESULT_ERROR shows the error message, and any other code does
	 * nothing.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			uploadFile(tempFile);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void beginCrop(Uri source) {
		// Output goes to a fixed name in the app cache, and tempFile records it for handleCrop and
		// the upload callback.
		File file = new File(getCacheDir(), "cropped");
		tempFile = file;
		Uri outputUri = Uri.fromFile(file);

		// asSquare forces a square crop, and uploadBitmapHandle's uniform scale keeps it square.
		new Crop(source).output(outputUri).asSquare().start(this);
	}

	/**
	 * Multipart Post example
	 */
	public void uploadFile(File file) {
		// Shrinks and rewrites the file in place before it is attached, so the upload sends the
		// reduced image.
		uploadBitmapHandle(file);
		String url = Interfaces.getUploadUrl();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		// The form carries studentId from the static Fields value and the image file under
		// headIcon.
		param.put("studentId", Fields.STUDENTID);
		try {
			param.put("headIcon", file, "image/jpeg");
			httpClient.post(url, param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.d("Dream", new String(responseBody));
					// The preview is rebuilt from tempFile, not from the file argument; when
					// called from handleCrop they are the same file.
					int degree = readPictureDegree(tempFile.getAbsolutePath());
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at half size in each dimension, so a 400x400 file gives a 200x200
					// bitmap.
					opts.inSampleSize = 2;
					Bitmap croppedBitmap = BitmapFactory.decodeFile(
							tempFile.getAbsolutePath(), opts);
					Bitmap rotatedBitmap = rotatingImageView(degree, croppedBitmap);
					picture.setImageBitmap(rotatedBitmap);
					// Reloads the profile, which loads list.imageUrl into picture again and copies
					// it to Fields.IMAGEURL.
					getPersonalData();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
		} catch (FileNotFoundException e) {
			// Reached when param.put can't open the file; the user sees a toast and no request is
			// sent.
			e.printStackTrace();
			Toast.makeText(this, "上传文件不存在！", Toast.LENGTH_SHORT).show();
		}
	}

	// request method GET for person information
	private void getPersonalData() {
		// The response handler replaces list and personInfoList and repaints every field from
		// them.
		NetworkRequest.requestByGet(this, "正在加载...",
				Interfaces.PersonInfoList(Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						Gson gson = new Gson();
						list = gson.fromJson(responseBody,
								new TypeToken<PersonInfoList>() {
								}.getType());

						personInfoList = list;
						/* 显示 */
						// 昵称
						login.setText(list.nickName);
						nickname.setText(list.nickName);
						// 真实姓名
						real_name.setText(list.name);
						// 手机号
						phoneNum.setText(list.telephone + "");
						// 邮箱地址
						mail.setText(list.mailbox);
						// 地址
						address.setText(list.checkAddress);
						// 身份证号
						ID.setText(list.idNumber);
						// 推荐号码
						my_recommend.setText(list.recommendNo);
						// 性别
						sex.setText(list.sex);
						// A non-empty ID number that passes IDCardValid overrides the server's sex
						// value with one derived from the number; otherwise list.sex stays.
						if (!TextUtils.isEmpty(ID.getText().toString().trim())) {
							if (IDCardValid.isValidIDCard(ID.getText()
									.toString().trim()))
								sex.setText(IDCardValid.isMale(ID.getText()
										.toString().trim()) ? "男" : "女");
						}
						// 学生登录密码
						loginPassword = list.loginPassword;

						// 驾校名称
						change_schoolName.setText(list.schoolName);
						// 车型
						change_carType.setText(list.teachCarType);
						// 更新静态变量
						Fields.PHONE_NUMBER = list.telephone;
						// Copies the mailbox into the shared static Fields, along with the phone
						// number above and the image URL below.
						Fields.MAIL_BOX = list.mailbox;
						// 显示图片
						SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
						// Loads the remote head picture into picture, passing R.drawable.anonymous
						// and a SimpleImageLoadingListener with no overrides.
						Tools.loadImageResourceNew(list.imageUrl, picture,
								simpleImageLoadingListener, R.drawable.anonymous);
						Fields.IMAGEURL = list.imageUrl;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so the fields are fetched again after coming
		// back from an edit screen.
		getPersonalData();
	}

	/**
	 * modify_sex gets a listener but has no case in performClick, so its taps only reach the
	 * superclass handler.
	 */
	private void initEvents() { // 给相应布局设置点击监听事件
		rl_nickname.setOnClickListener(this);
		modify_realName.setOnClickListener(this);
		modify_sex.setOnClickListener(this);
		modify_phoneNum.setOnClickListener(this);
		modify_mailBox.setOnClickListener(this);
		modify_addressName.setOnClickListener(this);
		modify_IDCard.setOnClickListener(this);
		modify_pwd.setOnClickListener(this);
		modify_recommendId.setOnClickListener(this);
	}

	public void initViews() { // 初始化控件
		rl_nickname = (RelativeLayout) findViewById(R.id.modify_nickname);
		modify_realName = (RelativeLayout) findViewById(R.id.modify_realName);
		modify_sex = (RelativeLayout) findViewById(R.id.modify_sex);
		modify_phoneNum = (RelativeLayout) findViewById(R.id.modify_phoneNum);
		modify_mailBox = (RelativeLayout) findViewById(R.id.modify_mailBox);
		modify_addressName = (RelativeLayout) findViewById(R.id.modify_addressName);
		modify_IDCard = (RelativeLayout) findViewById(R.id.modify_IDCard);
		modify_pwd = (RelativeLayout) findViewById(R.id.modify_pwd);
		modify_recommendId = (RelativeLayout) findViewById(R.id.modify_recommendId);

		textView_nickname = (TextView) findViewById(R.id.nickname);
		login = (TextView) findViewById(R.id.nickname_title);// 用户登录名
		nickname = (TextView) findViewById(R.id.nickname);
		real_name = (TextView) findViewById(R.id.real_name);
		sex = (TextView) findViewById(R.id.sex);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		mail = (TextView) findViewById(R.id.mail);
		address = (TextView) findViewById(R.id.address);
		ID = (TextView) findViewById(R.id.ID);
		change_pwd = (TextView) findViewById(R.id.change_pwd);
		my_recommend = (TextView) findViewById(R.id.my_recommend);
		picture = (ImageView) findViewById(R.id.iv_head);
		// The head picture is clickable too; performClick opens the picture dialog for it.
		picture.setOnClickListener(this);

		change_schoolName = (TextView) findViewById(R.id.change_schoolName);
		change_carType = (TextView) findViewById(R.id.change_carType);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every start, with HeaderStyle.LEFT and this screen's title.
		initHeaderStyle(HeaderStyle.LEFT,
				R.string.PersonInfoActivity_title);
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);

		switch (view.getId()) {

		case R.id.iv_head:
			// The dialog is built once, anchored to the bottom with the animation style, and shown
			// again on later taps.
			if (dialog == null) {
				dialog = new PhoneSettingDialog(this, R.style.ForgetDialog);
				dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处设置位置窗体大小
				dialog.getWindow().setWindowAnimations(R.style.dialogAnimation); // 添加动画
			}
			dialog.show();
			break;
		case R.id.modify_nickname:
			// Each edit row except the password opens ModifyNicknameActivity with a modifyType
			// code: 0 nickname, 1 real name, 3 phone, 4 mailbox, 5 address, 6 ID number, 8
			// recommend number. The value comes from personInfoList, which stays null until the
			// first profile response is parsed.
			Intent i_modify_nickname = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_nickname.putExtra("modifyType", 0);
			i_modify_nickname.putExtra("value", personInfoList.nickName);
			startActivity(i_modify_nickname);
			break;
		case R.id.modify_realName:
			Intent i_modify_realName = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_realName.putExtra("modifyType", 1);
			i_modify_realName.putExtra("value", personInfoList.name);
			startActivity(i_modify_realName);
			break;

		case R.id.modify_phoneNum:
			Intent i_modify_phoneNum = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_phoneNum.putExtra("modifyType", 3);
			i_modify_phoneNum.putExtra("value", personInfoList.telephone);
			startActivity(i_modify_phoneNum);
			break;
		case R.id.modify_mailBox:
			Intent i_modify_mailBox = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_mailBox.putExtra("modifyType", 4);
			i_modify_mailBox.putExtra("value", personInfoList.mailbox);
			startActivity(i_modify_mailBox);
			break;
		case R.id.modify_addressName:
			Intent i_modify_addressName = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			// The address edit gets no current value, unlike the other rows.
			i_modify_addressName.putExtra("modifyType", 5);
			startActivity(i_modify_addressName);
			break;
		case R.id.modify_IDCard:
			Intent i_modify_IDCard = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_IDCard.putExtra("modifyType", 6);
			i_modify_IDCard.putExtra("value", personInfoList.idNumber);
			startActivity(i_modify_IDCard);
			break;
		case R.id.modify_recommendId:
			Intent i_modify_recommendId = new Intent(PersonInfoActivity.this,
					ModifyNicknameActivity.class);
			i_modify_recommendId.putExtra("modifyType", 8);
			i_modify_recommendId.putExtra("value", personInfoList.recommendNo);
			startActivity(i_modify_recommendId);
			break;
		case R.id.modify_pwd:
			Intent i_modify_pwd = new Intent(PersonInfoActivity.this,
					ModifyPWDActivity.class);
			// The password screen gets the stored loginPassword instead of a modifyType.
			i_modify_pwd.putExtra("loginPassword", loginPassword);
			startActivity(i_modify_pwd);
			break;
		default:
			break;
		}
	}

	// 处理上传的图像
	private void uploadBitmapHandle(File file) {
		// The whole image is decoded into memory before the size check.
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
					file));
			if (bitmap != null) {
				// Only images wider or taller than 400 are rewritten. Both axes are scaled by 400
				// / width, so an 800x800 crop becomes 400x400, and a 300x300 one is left as it is.
				final int MAX_RESO = 400;
				if (bitmap.getWidth() > MAX_RESO
						|| bitmap.getHeight() > MAX_RESO) {
					Matrix matrix = new Matrix();
					matrix.postScale((float) (MAX_RESO * 1.0 / bitmap
							.getWidth()), (float) (MAX_RESO * 1.0 / bitmap
							.getWidth()));
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					final int QUALITY = 10;
					// The scaled bitmap overwrites the same file that the upload then reads.
					resizeBmp.compress(Bitmap.CompressFormat.PNG, QUALITY,
							new FileOutputStream(file));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 判断图片角度
	 */

	public static int readPictureDegree(String path) {
		// Stays 0 for normal, flipped or unknown orientations and when the EXIF data can't be
		// read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three plain rotations map to degrees: ROTATE_90 gives 90, ROTATE_180 gives
			// 180 and ROTATE_270 gives 270.
			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:

				degree = 90;

				break;

			case ExifInterface.ORIENTATION_ROTATE_180:

				degree = 180;

				break;

			case ExifInterface.ORIENTATION_ROTATE_270:

				degree = 270;

				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}

	/**
	 * 
	 * 旋转图片
	 * 
	 * 
	 * 
	 * @param angle
	 * 
	 *            旋转角度
	 * 
	 * @param bitmap
	 * 
	 *            要处理的图像
	 * 
	 */

	public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作

		Matrix matrix = new Matrix();

		// createBitmap with this matrix returns a bitmap sized to the rotated bounds, so a
		// 90-degree turn of 200x100 gives 100x200.
		matrix.postRotate(angle);

		System.out.println("angle2=" + angle);

		// 创建新的图片

		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

	}
}
