/*
 * Lists the files stored on a connected dashcam in a pull-to-refresh list, and on a tap either
 * opens the local copy in an external viewer or downloads the file first. The "type" extra selects
 * the title, the listing filter (0 keeps /EVENT paths, 1 keeps /VIDEO paths, 2 keeps images) and
 * the MIME type used for viewing. Listing and downloads run on single-thread executors, and their
 * results come back to MyHandler on the UI thread as messages whose arg1 is the list position.
 * crFileList and isDownLoading are kept index-aligned, so one position addresses both. A
 * once-per-second timer polls the growing local file to drive the download progress dialog.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.lannotix.wificam.customer.ICatchWificamControl;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.ui.adapter.ItemAdapter;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.velsabex.c1952d.ui.views.video.SDKSession;
import com.velsabex.c1952d.ui.views.video.settings.FileOperation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DrivingVideoPlayActivity extends BaseNetActivity {
	private PullRefreshSwipeListview mDriveVideoListview;
	private MyHandler mHandler;
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_UNKNOWN = 4;
	/**
	 * Shared by the listing thread, the download thread and the dialog's cancel button, so a
	 * cancel acts on the download in progress.
	 */
	private FileOperation fileOperation = new FileOperation();
	private List<ICatchFile> fileList = null;//原始列表
	private List<ICatchFile> crFileList = new LinkedList<ICatchFile>();//处理加载后的列表
	private static String mFilePath = "";
	/**
	 * Message codes for MyHandler, posted through sendOkMsg by worker threads and the progress
	 * timer.
	 */
	private static final int _DOWNLOAD_PHOTO_DONE = 1;
	private static final int _DOWNLOAD_PHOTO_ERR = 2;
	private static final int _DOWNLOAD_PHOTO_TO_SD_DONE = 3;
	private static final int _DELETE_PHOTO_DONE = 4;
	private static final int _DOWNLOAD_PHOTO_PROGRESS_NOTIFY = 5;
	private static final int _CANCEL_PHOTO_DOWNLOAD_SUCCESS = 6;
	private static final int _DELETE_FAILED = 7;
	private static final int MODE_NORMAL = 1;
	private static final int MODE_DELETE = 2;
	private static final int MODE_DOWNLOAD = 3;
	/**
	 * Static, so it outlives this instance; the progress notifications only update the dialog
	 * while it is MODE_DOWNLOAD.
	 */
	private static int curMode = MODE_NORMAL;
	private ProgressDialog ingFrag;
	/**
	 * Replaced by a fresh single-thread executor for the listing and again for each download.
	 */
	private ExecutorService executor;
	private Future<Object> future;
	private Future<Object> getListFuture;
	public String downloadingFilename;
	/**
	 * Percentage from 0 to 100, rewritten by DownloadProcessTask on each timer tick.
	 */
	public long downloadProcess;
	public long downloadingFilesize;
	protected Timer downloadProgressTimer;
	private ItemAdapter adapter;
	private ICatchWificamControl cameraAction = null;
	private int type;
	private SharedPreferences driving_sp = null;
	/**
	 * One flag per crFileList entry, added by GetFileListThread as each file is kept, so it marks
	 * a position whose download is pending.
	 */
	private List<Boolean> isDownLoading = new ArrayList<Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving_video);
		// A missing extra defaults to 0, the /EVENT listing.
		type = getIntent().getIntExtra("type", 0);
		initTitle(type);
		mHandler = new MyHandler();
		driving_sp = getSharedPreferences("dri_video_list", MODE_PRIVATE);
		mDriveVideoListview = (PullRefreshSwipeListview) findViewById(R.id.pull_refresh_short_video_list);
		
		obtainData();
		mDriveVideoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Subtracts the header rows the pull-to-refresh view adds; with one header, tapped
				// position 1 maps to crFileList index 0.
				int pos = position
						- mDriveVideoListview.getRefreshableView().getHeaderViewsCount();
				// Blocks a second tap on the same row until the handler clears the flag on done,
				// error or cancel.
				if(isDownLoading.get(pos)){
					toast("正在加载中，请稍后！");	
					return;
				}
				// Null when the camera gives no name or the name would resolve outside the
				// download folder.
				String localPath = getLocalFilePath(crFileList.get(pos).getFileName());
				if (localPath == null) {
					toast("下载失败");
					return;
				}
				mFilePath = localPath;
				File mFile = new File(mFilePath);
				// An existing local copy is opened directly and never downloaded again.
				if (mFile.exists()) {
					playShortVideo(mFilePath);
				} else {
					isDownLoading.set(pos, true);
					showDownloadEnsureDialog(pos);
				
				}
			}

		});
	}

	/**
	 * Needs a saved DVR IP and an opened SDK session before the file listing is submitted;
	 * otherwise it only shows a toast.
	 */
	private void obtainData() {
		String dvr_ip = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.DVR_IP);
		if(!TextUtils.isEmpty(dvr_ip)){
			boolean result = SDKSession.prepareSession(this, dvr_ip);
			if(!result){
				toast("行车记录仪加载失败！");
			}else{
				executor = Executors.newSingleThreadExecutor();
				// The null check keeps the listing from being submitted twice by the same activity
				// instance.
				if(getListFuture == null && !executor.isShutdown()){
					getListFuture = executor.submit(new GetFileListThread(),null);
				}
				
			}
		}else{
			toast("行车记录仪加载失败！");
		}
	}

	/**
	 * Index values other than 0, 1 and 2 leave the title unchanged.
	 */
	private void initTitle(int index) {

		mActionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_drawable_setup_bg_top));
        needBack("");
		if (index == 0) {
			setTitle("短视频");
		} else if (index == 1) {
			setTitle("行车视频回放");
		} else if (index == 2) {
			setTitle("行车照片");
		}
        ActionItem item1 = ActionItem.make(mContext, ActionItem.LAYOUT.ICON, null, getResources().getDrawable(R.drawable.ic_user_check_update1));
        addRightActionItem(item1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing this screen also finishes the guide screen, whose onDestroy closes the multicast
		// socket and the camera session; after a process restore there may be no guide.
		if (DrivingVideoPlayGuideActivity.instance != null) {
			DrivingVideoPlayGuideActivity.instance.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * Uses external storage when it is mounted and the app's files dir otherwise, creates the
	 * Velsabex folder if needed, and returns it with a trailing slash.
	 */
	private String getFilePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = this.getFilesDir();
		}
		String f_Path = sdDir.toString() + "/Velsabex";
		File root = new File(f_Path);
		if (!root.exists()) {
			root.mkdirs();
		}
		return f_Path + "/";
	}

	/**
	 * Compares canonical paths so that a camera file name such as "../x.mp4" resolves outside the
	 * base folder and gives null. The returned path is the plain concatenation, not the canonical
	 * form.
	 */
	private String getLocalFilePath(String fileName) {
		if (fileName == null) {
			return null;
		}
		String base = getFilePath();
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(base + fileName).getCanonicalPath();
			if (!targetPath.startsWith(basePath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return base + fileName;
	}

	private void playShortVideo(String mPath) {
		Uri uri = Uri.parse("file://" + mPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type == 2 ? "image/*" : "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			toast("没有可用的播放器");
		}
	}

	/**
	 * mHandler was created on the UI thread in onCreate, so handleMessage always runs there, even
	 * when this is called from a worker or timer thread.
	 */
	private void sendOkMsg(int msgType, int mArg1, int mArg2, Object obj) {
		Message msg = mHandler.obtainMessage(msgType, mArg1, mArg2, obj);
		msg.sendToTarget();
	}

	@SuppressWarnings({ "deprecation" })
	public void showProgressDialog(int id) {
		// A new dialog is built on every call and replaces the ingFrag reference that the handler
		// later dismisses.
		ingFrag = new ProgressDialog(this);
		ingFrag.setCancelable(false);
		ingFrag.setTitle(id);
		if (id == R.string.dialog_deleting) {
			ingFrag.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} else if (id == R.string.dialog_downloading_single) {
			ingFrag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			ingFrag.setMax(100);
			ingFrag.setButton(
					getResources().getString(R.string.gallery_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// The cancel message is posted only when the SDK reports that the
							// cancel succeeded.
							if (fileOperation.cancelDownload() == true) {
								sendOkMsg(_CANCEL_PHOTO_DOWNLOAD_SUCCESS, 0, 0, null);
							}
						}
					});
		}
		ingFrag.show();
	}

	/**
	 * The dialog is shown before the timer starts, so the first tick at delay 0 already finds
	 * ingFrag. The download and the timer then run on separate threads.
	 */
	public void showDownloadEnsureDialog(int pos) {
		downloadProcess = 0;
		showProgressDialog(R.string.dialog_downloading_single);
		executor = Executors.newSingleThreadExecutor();
		future = executor.submit(new DownloadThread(pos),null);
		downloadProgressTimer = new Timer();
		downloadProgressTimer.schedule(new DownloadProcessTask(pos), 0, 1000);
	}
	//显示下载进度
	class DownloadProcessTask extends TimerTask {

		/**
		 * The local path and the camera's file size are read once, when the task is built.
		 */
		public DownloadProcessTask( int pos) {
			iPos = pos;
			fileName = getLocalFilePath(crFileList.get(iPos).getFileName());
			filesize = crFileList.get(iPos).getFileSize();
		}

		String fileName;
		long filesize;
		int iPos;

		@Override
		public void run() {
			File file = null;
			if (fileName != null) {
				file = new File(fileName);
			}

			if (file != null) {
				long len = file.length();
				// The long arithmetic keeps large files from overflowing; 2,500,000 of 10,000,000
				// bytes gives 25. A file that does not exist yet has length 0, which gives 0.
				downloadProcess = len * 100 / filesize;
			} else {
				downloadProcess = 0;
			}
			// arg2 carries the percentage for the horizontal dialog.
			sendOkMsg(_DOWNLOAD_PHOTO_PROGRESS_NOTIFY, iPos, (int)downloadProcess, null);
		}
	}

	private class DownloadThread implements Runnable {

		public DownloadThread(int pos) {
			iPos = pos;
		}

		int iPos;

		/**
		 * Also fills the public downloadingFilename and downloadingFilesize fields before it
		 * checks the path.
		 */
		public void run() {
			String fileName = crFileList.get(iPos).getFileName();
			downloadingFilename = getLocalFilePath(fileName);
			downloadingFilesize = crFileList.get(iPos).getFileSize();
			if (downloadingFilename == null) {
				sendOkMsg(_DOWNLOAD_PHOTO_ERR, iPos, 0, null);
				return;
			}
			File tempFile = new File(downloadingFilename);
			// A file that is already present is reported as done without contacting the camera.
			if (tempFile.exists()) {
				sendOkMsg(_DOWNLOAD_PHOTO_TO_SD_DONE, iPos, 0, null);
			} else {
				// Set before the blocking download so that progress ticks are applied while it
				// runs.
				curMode = MODE_DOWNLOAD;
				if (!fileOperation.downloadFile(crFileList.get(iPos),
						downloadingFilename)) {
					sendOkMsg(_DOWNLOAD_PHOTO_ERR, iPos, 0, null);
				} else {
					sendOkMsg(_DOWNLOAD_PHOTO_TO_SD_DONE, iPos, 0, null);
				}
			}

		}

	}
	
	class GetFileListThread implements Runnable {

		@Override
		public void run() {
			LinkedList<ICatchFile> videoFileList = new LinkedList<ICatchFile>();
			// Gets the camera client stored by SDKSession.prepareSession.
			cameraAction = SDKSession.getcameraActionClient();
			try {
				// Recording is stopped before the files are listed. Photos are requested by image
				// type, and videos by the unknown type, which the path filter below narrows.
				cameraAction.stopMovieRecord();
				if (type == 2) {
					fileList = fileOperation
							.getFileList(ICatchFileType.TYPE_IMAGE);
				} else {
					fileList = fileOperation
							.getFileList(ICatchFileType.TYPE_UNKNOWN);
				}
			} catch (Exception e) {
				// This runs on a worker thread, so the toast is posted to the UI thread and an
				// empty list is used when the listing throws.
				fileList = new ArrayList<ICatchFile>();
				DrivingVideoPlayActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(mContext, R.string.dialog_failed, Toast.LENGTH_SHORT ).show();
					}
				});
			}
			// Counts the kept files so each one gets a matching false flag at the same index in
			// isDownLoading.
			int i=0;
			for (int ii = 0; ii < fileList.size(); ii++) {
				if (type == 2
						&& fileList.get(ii).getFileType() == ICatchFileType.TYPE_IMAGE) {
					videoFileList.add(fileList.get(ii));
					isDownLoading.add(i, false);
					i++;
				}
				if (fileList.get(ii).getFileType() == ICatchFileType.TYPE_UNKNOWN) {
					String filePath = fileList.get(ii).getFilePath();
					// Files of size 0 are skipped, which also keeps the progress division off a
					// zero size.
					if (type == 0 && filePath.contains("/EVENT") && fileList.get(ii).getFileSize()>0) {
						videoFileList.add(fileList.get(ii));
						isDownLoading.add(i, false);
						i++;
					}
					if (type == 1 && filePath.contains("/VIDEO") && fileList.get(ii).getFileSize()>0) {
						videoFileList.add(fileList.get(ii));
						isDownLoading.add(i, false);
						i++;
					}
				}
			}
			// Cleared even when nothing matched, so a failed listing shows an empty list.
			crFileList.clear();
			if (videoFileList.size() >0){
			// Reverses the camera's order, so the last file listed becomes the first row.
			Collections.reverse(videoFileList);
			crFileList.addAll(videoFileList);
			}
			// The adapter is created and attached on the UI thread because list views may only be
			// changed there.
			DrivingVideoPlayActivity.this.runOnUiThread(new Runnable(){
				public void run() {
					adapter = new ItemAdapter(DrivingVideoPlayActivity.this, crFileList); 
					mDriveVideoListview.setAdapter(adapter);
				}
			});
		}
	   
   }

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int mMsgType = msg.what;
			int mArg1 = msg.arg1;
			switch (mMsgType) {
			case _DOWNLOAD_PHOTO_DONE:
				isDownLoading.set(mArg1, false);
				break;

			case _DOWNLOAD_PHOTO_TO_SD_DONE:
				// The progress timer is cancelled on done or error, so it stops posting
				// progress messages.
				if (downloadProgressTimer != null) {
					downloadProgressTimer.cancel();
				}
				// Dismissing the dialog before the toast clears the blocking dialog as soon as the
				// file is saved.
				if (ingFrag != null)
					ingFrag.dismiss();
				Toast.makeText(
						DrivingVideoPlayActivity.this,
						"Downloaded to" + getFilePath()
								+ crFileList.get(mArg1).getFileName(),
						Toast.LENGTH_SHORT).show();
				isDownLoading.set(mArg1, false);
				curMode = MODE_NORMAL;
				break;

			case _DOWNLOAD_PHOTO_ERR:
				if (downloadProgressTimer != null) {
					downloadProgressTimer.cancel();
				}
				// The failure toast is shown only when a dialog existed; the row flag and the mode
				// are reset in either case.
				if (ingFrag != null){
					ingFrag.dismiss();
					Toast.makeText(DrivingVideoPlayActivity.this, "下载失败",
							Toast.LENGTH_SHORT).show();
				}
				isDownLoading.set(mArg1, false);
				curMode = MODE_NORMAL;
				break;

			case _DELETE_PHOTO_DONE:
				if (ingFrag != null)
					ingFrag.dismiss();
				crFileList.remove(mArg1);
				break;

			case _DOWNLOAD_PHOTO_PROGRESS_NOTIFY:
				// Progress ticks that arrive before or after a download leave the dialog
				// untouched.
				if (curMode == MODE_DOWNLOAD && ingFrag != null) {
					ingFrag.setProgress((int)msg.arg2);
				}

				break;
			// Posted only by the dialog's cancel button, after a successful SDK cancel. The timer
			// is stopped and the row can be tapped again.
			case _CANCEL_PHOTO_DOWNLOAD_SUCCESS:
				ingFrag.dismiss();
				if (downloadProgressTimer!=null){
					downloadProgressTimer.cancel();
				}
				curMode = MODE_NORMAL;
				Toast.makeText(DrivingVideoPlayActivity.this,
						R.string.dialog_cancel_downloading_succeeded,
						Toast.LENGTH_SHORT).show();
				isDownLoading.set(mArg1, false);
				break;
			case _DELETE_FAILED:
				if (ingFrag != null)
					ingFrag.dismiss();
				Toast.makeText(DrivingVideoPlayActivity.this,
						R.string.dialog_delete_failed_single,
						Toast.LENGTH_SHORT).show();
				curMode = MODE_NORMAL;
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
