/*
 * Shows the account screen: a masked phone number, an avatar, two balances, and links to the
 * withdrawal, payment-account, contacts and security screens. Login state comes from the
 * "TududuDate" preferences written by LoginActivity. On each onResume the screen either refreshes
 * account data using the stored phone and "sigen" key, or sends the user back to login when that
 * key is empty. The account reply fills tag_txpass and tag_account, which decide where the
 * withdrawal and account links lead. Choosing a new avatar decodes, downsamples and rotates the
 * photo, rewrites it as a PNG, and uploads it on a background thread, which stores the returned
 * image URL.
 */
package com.velvano.tududu.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarix.YSdk;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.HttpPostUtil;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.StringUtil;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, HttpPostUtil.OnUploadProcessListener {
	/**
	 * Request code passed to SelectPicActivity and matched again in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private AqProgressDialog dialog;
	private TextView tv3;// 收入
	private TextView tv4;
	private LinearLayout tixian;// 提现
	private LinearLayout zhifubaozhanghu;
	private LinearLayout renmaiquan;
	/**
	 * Local path of the last chosen avatar file, also kept in preferences under "picPath".
	 */
	private String picPath;
	private Bitmap bitmap;
	private PreferencesHelper ph;
	private Intent intent;
	private CircleImageView userIc;
	private TextView phonenumber;
	private String moblie;
	private AsyncLoader loader;
	private String picPath_url;
	private LinearLayout account_safety;
	/**
	 * Both stay null until the account reply arrives, so the withdrawal and account links ignore
	 * clicks before then.
	 */
	private String tag_txpass;
	private String tag_account;
	private String money;
	private String iintegral;
	private String contactsintegral;
	private String account;
	private Button exitapp;
	/**
	 * Read once in initview, so an idcard saved by a later account reply reaches MyZhiFuBao only
	 * after the screen is recreated.
	 */
	private String idcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageractivity_layout);
		ph = new PreferencesHelper(this, "TududuDate");
		picPath = ph.getValue("picPath");
		intent = new Intent();
		initview();
		Constant.phone = ph.getValue("phone");
		// Masks the middle four of eleven digits, e.g. "12345678901" becomes "123****8901".
		phonenumber.setText(Constant.phone.replaceAll(
				"(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
	}

	private void initview() {
		exitapp = (Button) findViewById(R.id.exitapp);
		exitapp.setOnClickListener(this);
		userIc = (CircleImageView) findViewById(R.id.userIc);
		userIc.setOnClickListener(this);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tixian = (LinearLayout) findViewById(R.id.tixian);
		tixian.setOnClickListener(this);
		zhifubaozhanghu = (LinearLayout) findViewById(R.id.zhifubaozhanghu);
		zhifubaozhanghu.setOnClickListener(this);
		renmaiquan = (LinearLayout) findViewById(R.id.renmaiquan);
		renmaiquan.setOnClickListener(this);
		account_safety = (LinearLayout) findViewById(R.id.account_safety);
		account_safety.setOnClickListener(this);
		ph = new PreferencesHelper(this, "TududuDate");
		idcard=ph.getValue("idcard");
		dialog = new AqProgressDialog(this);
		moblie = ph.getValue("phone");
		picPath_url = ph.getValue("picPath_url");
		// A server avatar URL takes priority. The literal text "null" counts as no URL.
		if (picPath_url != null && !picPath_url.equals("") && !picPath_url.equals("null")) {
			loader = new AsyncLoader(this);
			loader.displayImage(picPath_url, userIc);

		} else {

			// Otherwise the locally saved file is used, rotated by its EXIF orientation. If the
			// file fails to decode, the default image stays.
			if (picPath != null && !picPath.equals("")) {

				int degree = readPictureDegree(picPath);
				Bitmap b = zoom(picPath);
				if (b != null) {
					bitmap = rotaingImageView(degree, b);
					Constant.userIc = bitmap;
					dialog = new AqProgressDialog(this);
					userIc.setImageBitmap(bitmap);
				}
			} 

		}

	}

	/*
	 * 获取余额信息
	 */
	private void init(String post_url, boolean isdialog) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the stored phone and the keystr that was saved at login under "sigen".
		params.put("username", ph.getValue("phone"));
		params.put("keystr", ph.getValue("sigen"));
		AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {
			@Override
			public void onCallBack(String response) {
				Log.d("test", "response---数据请求---" + response);
				List<Info> info = PullHandler.URLReadXmlByPull(
						response,
						new String[] { "tag_txpass", "tag_account", "money",
								"iintegral", "contactsintegral", "name",
								"idcard", "bankname", "account", "accountid" },
						"record");
				// The reply is applied only when its first record has tag_txpass; the parsed
				// values are also written to preferences.
				if (info != null && info.get(0).getItem("tag_txpass") != null) {
					tag_txpass = (String) info.get(0).getItem("tag_txpass");
					tag_account = (String) info.get(0).getItem("tag_account");
					money = (String) info.get(0).getItem("money");
					iintegral = (String) info.get(0).getItem("iintegral");
					contactsintegral = (String) info.get(0).getItem(
							"contactsintegral");
					account = (String) info.get(0).getItem("account");// 收款账号
					ph.setValue("name", (String) info.get(0).getItem("name"));
					ph.setValue("idcard", (String) info.get(0).getItem("idcard"));
					ph.setValue("money", money);// 可提现金额
					ph.setValue("account", account);
					ph.setValue("accountid",
							(String) info.get(0).getItem("accountid"));
					// A literal "null" balance is shown as zero before it is formatted.
					if (iintegral.equals("null")) {
						iintegral = "0";
					}
					if (contactsintegral.equals("null")) {
						contactsintegral = "0";
					}
					tv3.setText("¥" + StringUtil.formatDouble2str(iintegral));
					tv4.setText("¥"
							+ StringUtil.formatDouble2str(contactsintegral));

				}
				if (isdialog) {
					dialog.dismiss();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isdialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(String errorMsg) {
				if (ManagerActivity.this != null) {
					Toast.makeText(ManagerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so balances refresh after visiting the linked
		// screens. An empty sigen, as left by logout, counts as logged out.
		if (ph.getValue("sigen") != null && ph.getValue("sigen").length() > 0) {
			init(Constant.accountlist, true);
		} else {
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
		try {
			YSdk.getInstance().setChannel("100059");
			YSdk.getInstance().init(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userIc:
			Intent intent = new Intent(ManagerActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, ManagerActivity.TO_SELECT_PHOTO);
			break;
		case R.id.tixian:
			if (tag_txpass == null || tag_account == null) {
				break;
			}
			// A tag_txpass of "1" means no withdrawal password is set yet, going by the toast.
			// Otherwise a tag_account of "0" opens AboutActivity, and any other value asks the
			// user to bind an account.
			if (tag_txpass.equals("1")) {
				Toast.makeText(getApplicationContext(), "请先设置提现密码", Toast.LENGTH_SHORT)
						.show();
				Intent passwordIntent = new Intent();
				passwordIntent.setClass(getApplicationContext(), ChangerPassword.class);
				startActivity(passwordIntent);
			} else {
				if (tag_account.equals("0")) {

					Intent aboutIntent = new Intent();
					aboutIntent.setClass(getApplicationContext(), AboutActivity.class);
					startActivity(aboutIntent);
				} else {

					Toast.makeText(getApplicationContext(), "请先绑定支付宝帐号",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.zhifubaozhanghu:
			if (tag_account == null) {
				break;
			}
			// A tag_account of "0" opens MyZhiFuBao with the idcard; any other value opens
			// ZhiFuBaoZH.
			if (tag_account.equals("0")) {
				Intent myZhiFuBaoIntent = new Intent();
				myZhiFuBaoIntent.setClass(getApplicationContext(), MyZhiFuBao.class);
				myZhiFuBaoIntent.putExtra("idcard", idcard);
				startActivity(myZhiFuBaoIntent);
			} else {
				Intent zhiFuBaoZHIntent = new Intent();
				zhiFuBaoZHIntent.setClass(getApplicationContext(), ZhiFuBaoZH.class);
				startActivity(zhiFuBaoZHIntent);
			}
			break;

		case R.id.renmaiquan:
			Intent renMaiQuanIntent = new Intent();
			renMaiQuanIntent.setClass(getApplicationContext(), RenMaiQuan.class);
			startActivity(renMaiQuanIntent);

			break;
		case R.id.account_safety:
			Intent accountSafeIntent = new Intent();
			accountSafeIntent.setClass(getApplicationContext(), AccountSafe.class);
			startActivity(accountSafeIntent);
			break;
		case R.id.exitapp:
			// Clearing sigen and IsLogin makes both this screen's onResume check and
			// LoginActivity's auto-skip treat the user as logged out.
			ph.setValue("IsLogin", false);
			ph.setValue("phone", "");
			ph.setValue("integral", "");
			ph.setValue("sigen", "");
			ph.setValue("id", "");
			ph.setValue("head", "");
			ph.setValue("head_img", "");
			Intent loginIntent = new Intent();
			loginIntent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(loginIntent);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 这里得到返回来的intent
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// photo_path is the file that was chosen in SelectPicActivity.
				picPath = data.getStringExtra("photo_path");
				Log.i("sdfsdfdsf", picPath);
				int degree = readPictureDegree(picPath);
				Bitmap b = zoom(picPath);
				bitmap = rotaingImageView(degree, b);
				// The rotated, downsampled bitmap overwrites the chosen file as a PNG, so the
				// upload sends the corrected image.
				saveBitmapToFile(bitmap, picPath);
				if (picPath != null) {
					// The upload runs off the main thread. The toast, preview and stored path
					// below are set without waiting for it.
					new Thread() {
						@Override
						public void run() {
							super.run();
							toUploadFile(picPath);
						}
					}.start();
					Toast.makeText(this, "头像上传成功", Toast.LENGTH_LONG).show();
					userIc.setImageBitmap(bitmap);
					Constant.userIc = bitmap;
					ph.setValue("picPath", picPath);
				} else {
					Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 * 
	 * @param picPath
	 */
	private void toUploadFile(String picPath) {
		try {
			// Builds a multipart post with the image under "img" and the session key under "key";
			// the reply bytes are read as a string.
			HttpPostUtil u = new HttpPostUtil(Constant.userIcAddr);
			u.setOnUploadProcessListener(this); // 设置监听器监听上传状态
			u.addFileParameter("img", new File(picPath)); // 上传文件
			u.addTextParameter("key", ph.getValue("sigen")); // 上传 key
			String result = new String(u.send());
			// A reply of the form "0#<url>" counts as success. substring(2) drops the "0#" prefix,
			// e.g. "0#/img/a.png" becomes "/img/a.png", and initview uses that URL as the avatar
			// next time.
			if (result.split("#")[0].equals("0")) {
				result = result.substring(2, result.length());
				ph.setValue("picPath_url", result);
				Log.i("result..", result);
			} else {
				// 在后台线程中调用，提示需切回主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "头像更新失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These progress callbacks are required by OnUploadProcessListener and take no action here.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	/**
	 * Creates the parent directory if needed, then writes the bitmap as a PNG. PNG is lossless, so
	 * the quality value of 100 has no effect. IO errors are printed, and a stream that was opened
	 * is closed in finally.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String _file) {
		BufferedOutputStream bos = null;
		try {
			File file = new File(_file);
			String _filePath = _file.substring(0, _file.lastIndexOf(File.separator));
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/*
	 * 
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap applies this rotation with filtering turned on; an angle of 0 keeps the
		// image as it is.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap
						.getHeight(), matrix, true);
	}

	/**
	 * 图片按比例大小压缩方法（根据路径获取图片并压缩
	 * 
	 * @param imagepath
	 * @return
	 */
	private Bitmap zoom(String imagepath) {
		// 先只读取图片的宽和高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagepath, options);
		options.inJustDecodeBounds = false;
		// The sample size is the source height divided by 200 and truncated, e.g. 1000 px gives 5
		// and 150 px gives 0. Zero or less is clamped to 1. The decoder rounds the value down to a
		// power of two, so 5 samples by 4 and yields about 250 px.
		int be = (int) (options.outHeight / (float) 200);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagepath, options);
		return bitmap;
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees. Normal, mirrored or missing
			// orientation, and unreadable files, all give 0.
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
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Recycling frees the pixel memory; the bitmap must not be drawn after this.
	 */
	private void destoryImage(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
