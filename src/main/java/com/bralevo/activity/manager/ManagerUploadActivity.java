/*
 * Lets a logged-in manager replace four shop images: waiting, brand, advertising header and call
 * banner. Each select button starts SelectPicActivity with its own request code, and
 * onActivityResult loads the returned photo_path, turns it upright, crops it, shows it and keeps
 * it as a Base64 JPEG string in a field. The upload button posts all those strings with the cached
 * account and password. On success it writes any returned image URLs into the cached
 * BusinessLoginInfo and reloads the matching views, the same cached info that fills the views at
 * start.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.textview.MyImageView;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传
 * 
 */
public class ManagerUploadActivity extends BaseActivity implements View.OnClickListener {
	private byte[] waitingBytes;
	private Button select_waiting;
	private MyImageView image_waiting;
	/**
	 * Base64 JPEG strings sent by the upload button; they start empty, so any image not picked is
	 * posted as an empty string.
	 */
	private String waitingfile = "";
	private String jmwfile = "";
	private String webfile = "";
	private String adfile = "";
	private String callfile = "";
	private ImageUtil imageUtil;	
	private Bitmap waitingbitmap;
	private Bitmap adbitmap;// 广告位图
	private Bitmap callbitmap;
	private Button select_call;
	private Button select_manager;
	private Button manager_upload;
	private Button manager_boss;
	private Button manager_ad;
	private MyImageView image_manager;
	private MyImageView image_ad;
	private MyImageView image_call;
	private byte[] managerBytes;
	/**
	 * Holds the most recently picked file path; being static, it is shared by every instance and
	 * outlives this activity.
	 */
	public static String picPath = null;
	private byte[] callBytes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_manageruload);
		addBackListener();
		setMidTitle("图片上传");
		imageUtil = new ImageUtil();
		init();	

		// Relies on the BusinessLoginInfo cached by the login screen; each view loads the stored
		// URL for its own slot.
		ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().callimg,image_waiting);
		ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().header_ico,image_ad);
		ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().dial_banner,image_call);
		ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().brand_ico,image_manager);
	}

	private void init() {
		image_call = (MyImageView) findViewById(R.id.image_call);
		manager_ad = (Button) findViewById(R.id.select_advice);
		image_waiting = (MyImageView) findViewById(R.id.image_waiting);
		image_ad = (MyImageView) findViewById(R.id.image_ad);
		image_manager = (MyImageView) findViewById(R.id.image_manager);
		image_waiting.setScaleType(ImageView.ScaleType.FIT_XY);

		select_waiting = (Button) findViewById(R.id.select_waiting);
		manager_upload = (Button) findViewById(R.id.manager_upload);
		manager_boss = (Button) findViewById(R.id.manager_join);
		select_call = (Button) findViewById(R.id.select_call);
		select_manager = (Button) findViewById(R.id.select_manager);
		select_call.setOnClickListener(this);
		select_waiting.setOnClickListener(this);
		manager_upload.setOnClickListener(this);
		manager_boss.setOnClickListener(this);
		manager_ad.setOnClickListener(this);
		select_manager.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// One stream per result; only one case runs, so its bytes belong to that single image.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		switch (requestCode) {
		// 相册(等待页面)
		case 1:
			if (resultCode == RESULT_OK) {
				image_waiting.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				// The rotation degree read from the file lets the bitmap be turned upright before
				// it is cropped.
				int degree = imageUtil.readPictureDegree(picPath);
				waitingbitmap = new ImageUtil().getimage(picPath);// 将选中的图片剪裁后转成bitmap
				Bitmap newbitmap = imageUtil.rotaingImageView(degree, waitingbitmap);
				Bitmap iv_bitmap = imageUtil.ImageCrop(newbitmap);
				image_waiting.setImageBitmap(iv_bitmap);
				// JPEG at quality 90, then Base64 with DEFAULT flags, which inserts line breaks;
				// the string waits in waitingfile until upload.
				iv_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				waitingBytes = stream.toByteArray();
				waitingfile = new String(Base64.encode(waitingBytes, Base64.DEFAULT));
			}
			break;
		// 相册（店家管理）
		case 3:
			DisplayMetrics manager_dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(manager_dm);
			if (resultCode == RESULT_OK) {
				image_manager.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				int degree = imageUtil.readPictureDegree(picPath);
				adbitmap = imageUtil.getimage(picPath);// 将选中的图片剪裁后转成bitmap
				Bitmap newbitmap = imageUtil.rotaingImageView(degree, adbitmap);
				Bitmap manager_bit;
				// The crop keeps a centred region whose width divided by height equals scale.
				// Example: a 1600x1200 image gives 1600/scale = 990, which is at most 1200, so the
				// first branch keeps full width and rows 105 to 1095.
				double scale = 1.6161616161616161;
				int side = (int) (newbitmap.getWidth() / scale);// 边长

			if (newbitmap.getWidth() / scale <= newbitmap.getHeight()) { // 判断图片
				// 截取从0,y到边长的裁剪部分
				manager_bit = Bitmap.createBitmap(newbitmap, 0,
						(int) ((newbitmap.getHeight() - newbitmap.getWidth() / scale) / 2),
						newbitmap.getWidth(), side);
			} else {
				// The image is wider than the ratio, so full height is kept and width is cut.
				// Example: 2000x1000 keeps width (int)(1000*scale) = 1616; the cast applies before
				// the division, so x = 383/2 = 191.
				manager_bit = Bitmap.createBitmap(newbitmap,
						(int) (newbitmap.getWidth() - newbitmap.getHeight() * scale) / 2, 0,
						(int) (newbitmap.getHeight() * scale), newbitmap.getHeight());
			}
				image_manager.setImageBitmap(manager_bit);
				manager_bit.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				managerBytes = stream.toByteArray();
				// The brand image lands in jmwfile, which the upload sends under brand_ico.
				jmwfile = new String(Base64.encode(managerBytes, Base64.DEFAULT));
			}
			break;
		// 相册(广告位)
		case 4:
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (resultCode == RESULT_OK) {
				image_ad.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				int degree = imageUtil.readPictureDegree(picPath);
				adbitmap = imageUtil.getimage(picPath);// 将选中的图片剪裁后转成bitmap
				Bitmap newbitmap = imageUtil.rotaingImageView(degree, adbitmap);
				Bitmap ad_bit;
				double scale = 1.6161616161616161;
				int side = (int) (newbitmap.getWidth() / scale);// 边长

				// Same centred crop as the brand image; the result goes to adfile, sent under
				// header_ico.
				if (newbitmap.getWidth() / scale <= newbitmap.getHeight()) { // 判断图片
					// 截取从0,y到边长的裁剪部分
					ad_bit = Bitmap.createBitmap(newbitmap, 0,
							(int) ((newbitmap.getHeight() - newbitmap.getWidth() / scale) / 2),
							newbitmap.getWidth(), side);
				} else {
					ad_bit = Bitmap.createBitmap(newbitmap,
							(int) (newbitmap.getWidth() - newbitmap.getHeight() * scale) / 2, 0,
							(int) (newbitmap.getHeight() * scale), newbitmap.getHeight());
				}
				image_ad.setImageBitmap(ad_bit);
				ad_bit.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				managerBytes = stream.toByteArray();
				adfile = new String(Base64.encode(managerBytes, Base64.DEFAULT));
			}
			break;
		// 相册（呼叫管理）
		case 5:
			if (resultCode == RESULT_OK) {
				image_call.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				int degree = imageUtil.readPictureDegree(picPath);
				callbitmap = new ImageUtil().getimage(picPath);// 将选中的图片剪裁后转成bitmap
				Bitmap newbitmap = imageUtil.rotaingImageView(degree, callbitmap);
				Bitmap call_bit;
				double scale = 1.6161616161616161;
				int side = (int) (newbitmap.getWidth() / scale);// 边长

			// Same crop again, with the cut height recomputed inline instead of taken from side.
			if (newbitmap.getWidth() / scale <= newbitmap.getHeight()) { // 判断图片
				// 截取从0,y到边长的裁剪部分
				call_bit = Bitmap.createBitmap(newbitmap, 0,
						(int) ((newbitmap.getHeight() - newbitmap.getWidth() / scale) / 2),
						newbitmap.getWidth(), (int) (newbitmap.getWidth() / scale));
			} else {
				call_bit = Bitmap.createBitmap(newbitmap,
						(int) (newbitmap.getWidth() - newbitmap.getHeight() * scale) / 2, 0,
						(int) (newbitmap.getHeight() * scale), newbitmap.getHeight());
			}
				image_call.setImageBitmap(call_bit);
				call_bit.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				callBytes = stream.toByteArray();
				// Sent as dial_ico; the server reply is read back under dial_banner.
				callfile = new String(Base64.encode(callBytes, Base64.DEFAULT));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_waiting://选择等位界面
			// Request codes tie each picker launch to its case in onActivityResult: 1 waiting, 4
			// advertising, 5 call, 3 brand.
			startActivityForResult(new Intent(ManagerUploadActivity.this, SelectPicActivity.class), 1);
			break;
		case R.id.select_advice: //选择广告界面
			startActivityForResult(new Intent(ManagerUploadActivity.this, SelectPicActivity.class), 4);
			break;
		case R.id.select_call: //选择叫号界面
			startActivityForResult(new Intent(ManagerUploadActivity.this, SelectPicActivity.class), 5);
			break;			
		case R.id.select_manager: //选择店家界面
			startActivityForResult(new Intent(ManagerUploadActivity.this, SelectPicActivity.class), 3);
			break;

		//上传图片
		case R.id.manager_upload:	
			// Dialog is local and final so the callback can dismiss it on either outcome.
			final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在上传图片中...");
			progressDialog.show();
			Map<String, String> ps = new HashMap<String, String>();
			// Credentials come from the cache the login screen filled, not from any field on this
			// screen.
			ps.put("mzname", UserDataCache.getSingle().getMzAccount());
			ps.put("password", UserDataCache.getSingle().getMzPassword());
			ps.put("callimg", waitingfile);
			ps.put("brand_ico", jmwfile);
			ps.put("wap_ico", webfile);
			ps.put("header_ico", adfile);
			ps.put("dial_ico", callfile);
			HttpRequest.getSingle().post("apisc/uploadagentimgshop", ps, HashMap.class,
					new HttpCallBackListener<HashMap>() {

						@Override
						public void onBack(HttpResult<HashMap> httpResult) {
							progressDialog.dismiss();
							if (httpResult.errcode == 0) {
								ToastUtil.show("图片上传成功");
								HashMap<String, String> map = httpResult.data;
								BusinessLoginInfo info = UserDataCache.getSingle().getBusinessLoginInfo();
								
								// Only keys with a non-empty value update the cached info, so
								// images the server did not return keep their old URLs; each view
								// then reloads from the updated cache.
								if (!TextUtils.isEmpty(map.get("callimg"))) {
									info.callimg = map.get("callimg");
									ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().callimg, image_waiting);
								}
								if (!TextUtils.isEmpty(map.get("header_ico"))) {
									info.header_ico = map.get("header_ico");
									ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().header_ico, image_ad);
								}
								if (!TextUtils.isEmpty(map.get("dial_banner"))) {
									info.dial_banner = map.get("dial_banner");
									ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().dial_banner, image_call);
								}
								if (!TextUtils.isEmpty(map.get("brand_ico"))) {
									info.brand_ico = map.get("brand_ico");
									ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().brand_ico, image_manager);
								}
							} else {
								ToastUtil.show(httpResult.errmsg);
							}
						}
					});
			break;
		case R.id.manager_join:
			startActivity(new Intent(ManagerUploadActivity.this, SailsManagerActivity.class));
			break;
		default:
			break;
		}
	}

}
