/*
 * Lists driving photos of one device, whose id arrives as the "mid" intent extra, one page at a
 * time and lets the user open them. obtainData asks CommEngine for a page. The result comes back
 * through mResourceInfoListener, registered on the ApplicationContext singleton, which replaces
 * the list contents with that page. Pulling down steps back one page and pulling up steps forward,
 * with curPage tracking the page number. Tapping a row opens the local copy if one exists;
 * otherwise a DownloadTask fetches the file into the app folder and then opens it. isDownLoading
 * flags block repeat taps on a row while its download is running.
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

public class PicActivity extends BaseNetActivity {
	
	private static final int socketPort = 6950;
	private static final String socketIP = "203.0.113.10";
	private static final int PAGE_SIZE = 10;
	private static final int PAGE_FIRST = 0;
	/**
	 * Static, so onCreate sets it back to the first page for each new instance of this activity.
	 */
	private static int curPage = 0;
	private static final String m_style = "jpg";
	private static final int NET_PARAMS_RESULT_COMMON_SUCCESS = 1;
	private static final int NET_PARAMS_RESULT_NO_RESOURCE = 9;
	/**
	 * Static holder for the local path of the most recently tapped photo.
	 */
	private static  String  mFilePath = "";
	private String mid;
	/**
	 * One flag per row of the current page; it is true while that row's download runs and is reset
	 * whenever a new page is requested.
	 */
	private static Boolean[] isDownLoading = new Boolean[PAGE_SIZE];
	private PullRefreshSwipeListview mPicListview;
	private DvrListAdapter mAdapter;
	protected CommEngine mCommEngine;
	private LinkedList<HashMap<String, String>> mListItem = new LinkedList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		
		for (int i = 0; i < PAGE_SIZE; i++)
		{
			isDownLoading[i] = false;
		}
		curPage = PAGE_FIRST;
		
		//从上一个页面获取参数
		mid = getIntent().getStringExtra("mid");
		
		initTitle();
		
		obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
		
		//绑定listview，并且设置adapter适配
		mPicListview = (PullRefreshSwipeListview) findViewById(R.id.pull_refresh_pic_list);
		mAdapter = new DvrListAdapter(this, mListItem);
		mAdapter.setDvrId(mid);
		mPicListview.setAdapter(mAdapter);
		ApplicationContext.getSingleInstance().mResourceInfoListener = mResourceInfoListener;
		
		//下拉刷新和上拉加载的处理
		mPicListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				
				if (mListItem != null) {
					mListItem.clear();
					mAdapter.notifyDataSetChanged();
				}
				
				// Pulling down on a later page loads the previous one: from curPage 2 it requests
				// page 1. On the first page it simply reloads page 0.
				if (curPage > 0) {
					//列表已清空，需要将是否在下载赋值为false。否则在下拉完成之后，不能点击缩略图
					for (int i = 0; i < PAGE_SIZE; i++)
					{
						isDownLoading[i] = false;
					}
					
					obtainData(getDeviceID(), m_style, PAGE_SIZE, --curPage);
					return;
				}
				obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				//在上拉加载的时候，也是需要重新加载列表的，所以显示界面之前需要重新刷新状态
				for (int i = 0; i < PAGE_SIZE; i++)
				{
					isDownLoading[i] = false;
				}
				
				// curPage is advanced before the reply arrives; if the server reports no resource
				// for that page, the listener steps it back again.
				obtainData(getDeviceID(), m_style, PAGE_SIZE, ++curPage);
			}

		});

		showLoading();
		
		obtainData(getDeviceID(), m_style, PAGE_SIZE, PAGE_FIRST);
		
		//设置listview item的事件
		mPicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view counts its header views in position, so they are subtracted to
				// index mListItem. With one header, a tap at position 3 reads item 2.
				position = position - mPicListview.getRefreshableView().getHeaderViewsCount();
				if (isDownLoading[position])
				{
					toast("正在加载中，请稍后！");
					return;
				}
				
				HashMap<String, String> hm = mListItem.get(position);
				String mFileID 		= hm.get("fileID");
				String mDirPath		= getFilePath();
				// The file name comes from the server's list data and is appended directly to the
				// storage folder, which ends in "/".
				String mTargetPath	= mDirPath + hm.get("name");
				
				File mFile = new File(mTargetPath);
				// A name such as "../x.jpg" resolves outside the folder, so the tap is refused
				// with a toast before any file is opened or written.
				if (!isInsideFolder(mDirPath, mFile))
				{
					toast("无法下载！");
					return;
				}
				mFilePath 			= mTargetPath;
				
				if (mFile.exists())
				{
					playShortVideo(mFilePath);
				}
				else
				{
					// The flag is set before the task starts so that a second tap on the same row
					// is refused until onPostExecute clears it.
					isDownLoading[position] = true;
					DownloadTask myTask = new DownloadTask(position, mFileID, mFilePath);
					myTask.execute();
				}
				
			}
		});
		
		
	}


	
	private void initTitle() {
		mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));;
		needBack("");
		setTitle("行车照片");
	}
	

	/**
	 * 调用SDK 获取列表数据
	 * @param devID		设备ID
	 * @param m_style	多媒体类型（video，jpg）
	 * @param p_size	每页显示数据
	 * @param p_cur		当前页
	 */
	protected void obtainData(String devID,String m_style,int p_size,int p_cur) 
	{
		// The engine is taken from the singleton on first use, so obtainData can be called before
		// any other setup.
		if (mCommEngine == null) {
			mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
		}
		
		mCommEngine.loadCarRecordItems(devID, m_style, p_size, p_cur);
	}
	
	/**
	 * 获取图片存储目录
	 * @return		图片地址路径
	 */
	private String getFilePath(){
		// Uses the external storage root when it is mounted and the app's internal files directory
		// otherwise, then appends the app folder to it.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		File sdDir = null;
		
		if (sdCardExist) {   //如果SD卡存在，则获取SD卡根目录
			sdDir = Environment.getExternalStorageDirectory();
		}else{   //如果SD卡不存在，则获取应用内部存储目录
			sdDir = getFilesDir();
		}
		
		String f_Path = sdDir.toString()+"/Velsabex";
		File root = new File(f_Path);
		if (!root.exists())
		{
			// The folder is created on demand so a download has somewhere to write; the result of
			// mkdirs is not checked.
			root.mkdirs();
		}
		return f_Path + "/";
		
	}
	
	/**
	 * 判断文件是否位于指定目录之内
	 * @param folder	目录路径
	 * @param file		文件
	 * @return			位于目录之内返回true
	 */
	private boolean isInsideFolder(String folder, File file) {
		try {
			// Canonical paths resolve ".." and links. The separator is appended so that
			// "/a/Velsabex2/x" does not match the base "/a/Velsabex".
			String base = new File(folder).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 显示图片的方法
	 * @param mPath		图片地址路径
	 */
	private void playShortVideo(String mPath){
		Uri mUri = Uri.parse("file://" + mPath);
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setDataAndType(mUri, "image/*");
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		try {
			startActivity(mIntent);
		} catch (Exception e) {
			toast("没有可用的播放器");
		}
	}
	/**
	 * 获取网络返回参数的回调函数的监听
	 */
	@SuppressWarnings("deprecation")
	private ResourceInfoListener mResourceInfoListener = new ResourceInfoListener() {
		
		@Override
		public void onReceiveGetFileListRet(int result, LinkedList<HashMap<String, String>> Items, String error) {
			// Both the pull spinner and the loading dialog are closed first, whatever the result.
			mPicListview.onRefreshComplete();
			dismissLoading();
			
			if ((NET_PARAMS_RESULT_COMMON_SUCCESS == result) && (Items != null))
			{
				if (Items.size() > 0)
				{
					
					// Each successful page replaces the whole list instead of being appended, so
					// the screen only ever shows one page.
					if (mListItem != null) {
						mListItem.clear();
					}
					mListItem.addAll(Items);
					mAdapter.notifyDataSetChanged();
				}else
				{
					if ((PAGE_FIRST == curPage) && (NET_PARAMS_RESULT_NO_RESOURCE == result))
					{
						mListItem.clear();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			else
			{
				// With no resource on page 0 there are no photos yet. On a later page, curPage is
				// stepped back to undo the advance made by the pull-up.
				if ((PAGE_FIRST == curPage) && (NET_PARAMS_RESULT_NO_RESOURCE == result))
				{
					toast("您还未拍摄照片！"+error);
				}
				else if (PAGE_FIRST != curPage && (NET_PARAMS_RESULT_NO_RESOURCE == result))
				{
					curPage--;
					toast("这是最后一页！"+error);
				}
			}
			
		}
		
		@Override
		public void onReceiveDeleteFileRet(int result, String msg) {
			mPicListview.onRefreshComplete();
			dismissLoading();
			toast("请求超时");
		}
	};
	
	/**
	 * 获取DVRid
	 * @return	dvrid
	 */
	public String getDeviceID(){
		return mid;
	}
	
	/*
	 * 在后台下载图片文件，完成后显示
	 * */
	@SuppressWarnings("rawtypes")
	public class DownloadTask extends AsyncTask<Void, Void, String>{

		private int mPos; 
		private String fileID;
		private String filePath;
		
		public DownloadTask(int pos, String id, String path)
		{
			mPos = pos;
			fileID = id;
			filePath = path;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			DownloadUtils nativeClass = new DownloadUtils();
			
			String errMsg;
			
			
			errMsg = nativeClass.downloadFile(getDeviceID(), fileID, filePath);
			
			
			return errMsg;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The row flag is cleared on every outcome so the row can be tapped again; this runs
			// on the main thread.
			isDownLoading[mPos] = false;
			
			// Only the string "0" counts as success; any other returned text shows the failure
			// toast.
			if (result.equals("0"))
			{
				playShortVideo(filePath);
			}
			else
			{
				toast("无法下载！");
			}

		}

	}



	@Override
	protected String getUmengName() {
		return null;
	}
	
}
