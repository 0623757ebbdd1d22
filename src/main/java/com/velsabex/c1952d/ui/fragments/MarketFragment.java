/*
 * Shows a store page with the QR code image of the working equipment's adviser. onCreate gets the
 * equipment manager, the adviser database and the protocol manager, and onCreateView sets the
 * layout and finds the image view. Each onResume then calls getServiceQrcode, which first shows a
 * copy read from the local database and disk, or a loading indicator when no entry is stored. It
 * then submits a request for the adviser info and, on success, downloads the QR image with
 * ImageLoader, scales it to 48% of the screen width and puts it in the image view.
 */
package com.velsabex.c1952d.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.AdviserEntryDB;
import com.velsabex.c1952d.entry.AdviserEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.auth.action.AuthHttpAction;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class MarketFragment extends TemplateFragment {
	protected Context mContext;
	/**
	 * Receives the QR code both from the disk copy and from the freshly downloaded bitmap.
	 */
	private ImageView iv2barcode_test;
	private ProtocolManager protocolManager;
	private EquipManager equipManager;
	private AdviserEntryDB adviserEntryDB;

	private void initViews() {
		mTitleBar.setTitle("商城");
		mTitleBar.addItem(new ImageButtonItem(getActivity(), R.drawable.btn_acbar_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) BaseApplication.getApplication().getCurrentActivity()).toggleMenu();
			}
		}), TitleBar.SIDE_TYPE.LEFT);

		iv2barcode_test = (ImageView) findViewById(R.id.im_velsabex_service_qrcode);
	}

	public void getServiceQrcode(){
		final EquipEntry workingEquip = equipManager.getWorkingEquip();
		// Without working equipment, no request is sent and the image keeps what it showed before.
		if(workingEquip==null){
			return;
		}
		// The loading indicator appears only when the database has no entry; otherwise the stored
		// image is shown at once while the request below runs.
		if(adviserEntryDB.getInfo(workingEquip.equipId)==null){
			((BaseActivity) getActivity()).showLoading();
		}else {
			// get wx_qr_code from local db
			getAdviserInfoLocal();
		}

		Map<String,Object> params=new HashMap<String, Object>();
		params.put("ei", workingEquip.equipId);
		AuthHttpAction authHttpAction=new AuthHttpAction(HttpMethodType.GET_CAR_ADVISER_INFO.URL, HttpMethodType.GET_CAR_ADVISER_INFO.method,
				params);
		authHttpAction.putParam("ei", workingEquip.equipId);
		authHttpAction.setHttpActionListener(new HttpActionListener<AdviserEntry>() {

			@Override
			public void onSuccess(final AdviserEntry result) {
				// A reply after the fragment has left its activity has nothing to show.
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final AdviserEntry result1= result;
						if (result1 != null) {
							result1.equipid = equipManager.getWorkingEquip().equipId;
							int d_w = getResources().getDisplayMetrics().widthPixels;
							// Example: a 1080 px wide screen gives 518.4 px, used for both width
							// and height, so the code is drawn as a square.
							final double dstWidth=d_w*0.48d;
							// RGB_565 takes 2 bytes per pixel and has no alpha; memory and disk
							// caching let a later load of the same URL skip the download.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							ImageLoader.getInstance().loadImage(result1.wx_qr_code, options, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
									super.onLoadingComplete(imageUri, view, loadedBitmap);
									// A null bitmap leaves the image view unchanged.
									if(loadedBitmap != null){
										iv2barcode_test.setImageBitmap(zoomImage(loadedBitmap, dstWidth, dstWidth));
									}
								}
							});
						}
					}
				});
				((BaseActivity) getActivity()).dismissLoading();
			}
			@Override
			public void onFailure(int errorCode, String message) {
				// Same guard as onSuccess: a failure after the fragment left its activity has no
				// indicator to hide.
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).dismissLoading();
			}
		});
		protocolManager.submit(authHttpAction);
	}

	private void getAdviserInfoLocal(){
		if(equipManager.getWorkingEquip()!=null){
			final String equipID=equipManager.getWorkingEquip().equipId;
			AdviserEntry result = adviserEntryDB.getInfo(equipID);
			if (result != null) {
				String wx_qr_code=result.wx_qr_code;
				// The file name is the text after the last slash, so ".../img/qr.png" gives
				// "qr.png"; with no slash, lastIndexOf gives -1 and the whole string is kept.
				final String fileName=wx_qr_code.substring(wx_qr_code.lastIndexOf("/")+1,wx_qr_code.length());
				File file = FileUtils.getFile(Environment.getExternalStorageDirectory()+ File.separator+"downCache/image/");
				// decodeFile returns null when the file is missing or cannot be decoded; the
				// drawable then has no bitmap and draws nothing.
				Bitmap bitmap=BitmapFactory.decodeFile(file.getAbsolutePath()+File.separator+fileName);
				BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
				iv2barcode_test.setImageDrawable(bd);
			}
		}
	}

	/**
	 * 来对二维码进行缩放
	 */
	public static Bitmap zoomImage(Bitmap bm, double newWidth, double newHeight) {
		// 获得图片的宽高
		float width = bm.getWidth();
		float height = bm.getHeight();
		// 计算缩放比例
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the aspect ratio is not kept; a 300x300
		// source scaled to 518.4 gets a factor of 1.728 on both axes.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
		return newbm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		equipManager = getManager(EquipManager.class);
		adviserEntryDB = getDatabase(AdviserEntryDB.class);
		protocolManager=getManager(ProtocolManager.class);
	}

	@Override
	public void onResume(){
		BaseApplication.getApplication().getCurrentActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onResume();
		// Called on every resume so the QR code follows any change of working equipment.
		getServiceQrcode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container,
				savedInstanceState);
		// Must precede initViews, which finds the QR image view by id in this layout.
		setContentView(R.layout.activity_shopping_move_inst);
		initViews();
		return contentView;
	}

	public boolean onBackPressed() {
		return true;
	}
}
