/*
 * Pages through a device's mp4 recordings and plays them, downloading each file on first use. The
 * device id arrives as the "mid" extra, and obtainData asks the CommEngine for one page; results
 * come back asynchronously to mResourceInfoListener, registered on the ApplicationContext
 * singleton, which replaces the contents of the list shared with the adapter. The static curPage
 * tracks the page: pull-down steps back, pull-up steps forward, and a "no resource" reply on a
 * later page steps back again. Tapping a row plays the local copy if it exists, otherwise
 * DownloadTask fetches it and then plays it, with per-row flags blocking repeat taps meanwhile.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.listener.ResourceInfoListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.adapter.DvrListAdapter;
import com.velsabex.c1952d.ui.utils.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 短视频界面
 *
 */
public class ShortVideoActivity extends BaseNetActivity{
	private PullRefreshSwipeListview mShortVideoListview;
	private DvrListAdapter mAdapter;
	/**
	 * Filled lazily from the ApplicationContext singleton on the first obtainData call.
	 */
	protected CommEngine mCommEngine;
	private final static String m_style = "mp4"; //文件资源类型
	private static final String socketIP = "203.0.113.10";
	private static final int socketPort = 6950;
	/**
	 * Reply codes compared with msgid: 1 carries a page of items, 9 means there is no resource for
	 * the requested page.
	 */
	private static final int NET_PARAMS_RESULT_COMMON_SUCCESS=1;
	private static final int NET_PARAMS_RESULT_NO_RESOURCE=9;
	
	/**
	 * The adapter holds this same list instance, so the list is cleared and refilled in place and
	 * then notifyDataSetChanged is called.
	 */
	private LinkedList<HashMap<String, String>> mListItem = new LinkedList<HashMap<String,String>>();
	private String mid;
	
	private static final int PAGE_SIZE = 10;  //每页显示资源数目
	private static final int PAGE_FIRST = 0;  //第一页
	/**
	 * Static, so the page and download flags are shared by all instances; onCreate resets them.
	 */
	private static int curPage = PAGE_FIRST;
	private static String mFilePath = "";
	/**
	 * One flag per row of the current page, indexed by the row's position without header views.
	 */
	private static Boolean[] isDownLoading= new Boolean[PAGE_SIZE];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_video);
		
		// The Boolean array starts out as nulls, and unboxing isDownLoading[pos] on a tap would
		// throw without these false values.
		for(int i=0;i<PAGE_SIZE;i++){
			isDownLoading[i] = false;
		}
		curPage = PAGE_FIRST;
		
		mid = getIntent().getStringExtra("mid");
		initTitle();
		obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
		
		mShortVideoListview = (PullRefreshSwipeListview)findViewById(R.id.pull_refresh_short_video_list);
		//创建适配器
		mAdapter = new DvrListAdapter(this, mListItem);
		mAdapter.setDvrId(mid);
		mShortVideoListview.setAdapter(mAdapter);
		
		//data
		ApplicationContext.getSingleInstance().mResourceInfoListener = mResourceInfoListener;
		
		mShortVideoListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				if (mListItem != null) {
					mListItem.clear();
					mAdapter.notifyDataSetChanged();
				}
				// From page 2 a pull-down requests page 1; on the first page it reloads page 0.
				if(curPage>PAGE_FIRST){ 
					for(int i = 0; i < PAGE_SIZE; i++) 
					{ 
					    isDownLoading[i] = false; 
					}
					obtainData(getDeviceID(), m_style, PAGE_SIZE, --curPage);
				}else{
					obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				
				for(int i = 0; i < PAGE_SIZE; i++) 
				{ 
				    isDownLoading[i] = false; 
				}
				// curPage is raised before the request; if the server answers 9, the listener
				// lowers it again and reports the last page.
				obtainData(getDeviceID(), m_style, PAGE_SIZE, ++curPage);
			}
		});
		obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
		showLoading();
		mShortVideoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ListView positions count header views, so they are subtracted to index mListItem
				// and the flags.
				int pos = position-mShortVideoListview.getRefreshableView().getHeaderViewsCount();
				if(isDownLoading[pos])
					toast("正在加载中，请稍后！");
				else{
					HashMap<String, String> hm = mListItem.get(pos);
					String mFileID = hm.get("fileID");
					String dir = getFilePath();
					// The local file name is the server-supplied "name" appended to the app
					// directory.
					mFilePath = dir + hm.get("name");
					File mFile = new File(mFilePath);   //建立新文件
					// Canonical paths reject names that resolve outside the directory, such as
					// ones containing "..".
					if(!isInsideDir(dir, mFile)){
						toast("无法下载！");
						return;
					}
					if(mFile.exists()){
						try{
							playShortVideo(mFilePath);
						}catch(Exception e){
							toast("没有可用的播放器");
						}
					}
					else{
						// Set before the task starts and cleared in its onPostExecute, so taps on
						// this row in between only get a wait toast.
						isDownLoading[pos] = true;
						ShortVideoActivity.DownloadTask myTask = new ShortVideoActivity.DownloadTask(pos,mFileID,mFilePath);
						myTask.execute();
					}
				}
			}
		});
	}

	private void initTitle() {
		mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		needBack("");
		setTitle("短视频");
	}
	
	/**
	 * @param deviceID  设备ID
	 * @param m_style   文件资源类型： jpg/mp4
	 * @param p_size    每页显示资源数目
	 * @param pageNO    查询第几页
	 */
	protected void obtainData(String deviceID, String m_style, int p_size, int pageNO) {
		if(mCommEngine == null){
			mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
		}
		mCommEngine.loadCarRecordItems(deviceID, m_style, p_size, pageNO);
	}
	
	/**
	 * @return  文件路径
	 */
	private String getFilePath()
	{
		String f_Path;
		File sdDir;
		// External storage is used when mounted, otherwise the app's internal files directory; the
		// Acmedrive folder is created if absent.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist)
		{
			sdDir  = Environment.getExternalStorageDirectory() ;
		}
		else
		{
			sdDir = getFilesDir();
		}
		f_Path = sdDir.toString() + "/Acmedrive";
		File root = new File(f_Path);
		if (!root.exists()) 
		{
			root.mkdirs();
		}
		// The trailing slash lets callers append a file name directly.
		f_Path = f_Path +"/";
		return f_Path;
	}
	
	private boolean isInsideDir(String dir, File file) {
		try {
			// Appending the separator keeps a sibling such as "Acmedrive2/x" from passing the
			// prefix test; an IOException counts as outside.
			String base = new File(dir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * @param mPath 短视频路径
	 */
	private void playShortVideo(String mPath) {
		// If no app handles this file URI and type, startActivity throws, which both callers catch
		// and report as having no player.
		Uri uri = Uri.parse("file://"+mPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/AVI");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);////意思是新建一个task堆栈，不视原activity在什么堆栈
		startActivity(intent);
	}
	
	private ResourceInfoListener mResourceInfoListener = new ResourceInfoListener() {

		@Override
		public void onReceiveGetFileListRet(int msgid,
				LinkedList<HashMap<String, String>> mItems,String msg) {
			dismissLoading();
			mShortVideoListview.onRefreshComplete();// 停止刷新

			// Only msgid 1 with a non-empty list replaces the rows; an empty success list leaves
			// the current rows in place.
			if (NET_PARAMS_RESULT_COMMON_SUCCESS==msgid&& mItems != null) {
				if (mItems.size() > 0) {
					if (mListItem != null) {
						mListItem.clear();
					}
					mListItem.addAll(mItems);
					mAdapter.notifyDataSetChanged();
				} else {
					if (curPage == PAGE_FIRST && NET_PARAMS_RESULT_NO_RESOURCE == msgid) {//第一页没有数据
						mListItem.clear();
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Code 9 on the first page means no videos at all; on a later page the page
				// counter is stepped back.
				if (curPage == PAGE_FIRST && NET_PARAMS_RESULT_NO_RESOURCE == msgid) {
					toast("您还未拍摄短视频！"+msg);
				} else if (curPage != PAGE_FIRST && NET_PARAMS_RESULT_NO_RESOURCE == msgid) {
					curPage--;
					toast("这是最后一页！"+msg);
				}
			}  
		}

		@Override
		public void onReceiveDeleteFileRet(int msgid, String msg) {
			// Any delete reply ends the loading state and shows a timeout toast, whatever its
			// msgid.
			dismissLoading();
			mShortVideoListview.onRefreshComplete();//停止刷新
			toast("请求超时");
		}
	};
	
	/**
	 * 获取摄像头设备ID
	 */
	public String getDeviceID(){
		return mid;
	}
	
	// 异步任务下载文件
	public class DownloadTask extends AsyncTask<Void, Void, String>{
		private String fileID;
		private String filePath;
		private int mPos;
		
		public DownloadTask(int pos,String id,String path){
			mPos = pos;
			fileID = id;
			filePath = path;
		}
		
		@Override
		protected String doInBackground(Void... voids) {
			DownloadUtils downloadUtils = new DownloadUtils();
			// Runs off the UI thread; the returned string "0" is what onPostExecute treats as a
			// successful download.
			return downloadUtils.downloadFile(getDeviceID(),fileID,filePath);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The row's flag is cleared whatever the outcome, so the row can be tapped again.
			isDownLoading[mPos] = false;
			if(result.equals("0")){
				try{
					playShortVideo(filePath);
				}catch(Exception e){
					toast("没有可用的播放器");
				}
			}
			else{
				toast("无法下载！");
			}
		}
		
	}

	@Override
	protected String getUmengName() {
		return null;
	}

}
