/*
 * Lists recorder files held as string maps with keys url, name, time, size and fileID, for the
 * device id given to setDvrId. The row icon comes from the url's last three characters. Sharing a
 * JPG uses the local copy in the storage folder; if that copy is missing, it is downloaded through
 * DownloadTask and shared when the task finishes. Sharing an MP4 builds a web link from the device
 * id and the url path. Deleting asks for confirmation, removes the row locally and sends a delete
 * request through the shared comm engine.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.DownloadUtils;
import com.velsabex.c1952d.ui.views.WDialog;
import com.velsabex.zshare.ShareItem;
import com.velsabex.zshare.ZShareHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class DvrListAdapter extends BaseAdapter {
	
	private Context mContext;
    /**
     * Device id from setDvrId; the video share link, the JPG download and the delete request all
     * use it, so it must be set before those actions.
     */
    private String mid;
	/**
	 * 视图容器
	 */
	private LayoutInflater layoutInflater;
    private static final String socketIP = "203.0.113.10";
    private static final int socketPort = 6950;
    /**
     * Static, so it holds the path of the most recent download started by any instance.
     */
    private static String mFilePath = "";
    private DvrListAdapter mAdapter;

	/**
	 * Each map needs url, name, time and size to bind a row, and fileID for download or delete; a
	 * url shorter than three characters makes the suffix substring throw.
	 */
	public LinkedList<HashMap<String, String>> mList;

	/**
	 * 自定义控件集合
	 */
	private static class ViewHolder {
		private ImageView image = null;
		private TextView name = null;
		private TextView time = null;
		private TextView size = null;
        private TextView share = null;
        private TextView del = null;
	}

	public DvrListAdapter(Context context, LinkedList<HashMap<String, String>> list) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mList = list;

	}
	
	public void setDvrId(String mid){
	    this.mid = mid;
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public HashMap<String, String> getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift after a delete.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position ;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_list_dvr,null);
			// 获取控件对象
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.left_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.share = (TextView) convertView.findViewById(R.id.share);
            viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The match is case-sensitive: only "JPG" or "MP4" set an icon, and any other suffix keeps
		// the recycled image.
		String subUrl = mList.get(pos).get("url").substring(mList.get(pos).get("url").length()-3,mList.get(pos).get("url").length());
		if("JPG".equals(subUrl)){
		    viewHolder.image.setImageResource(R.drawable.driving_icon);
		}else if("MP4".equals(subUrl)){
		    viewHolder.image.setImageResource(R.drawable.ic_short_video_list);
		}
		viewHolder.name.setText(mList.get(position).get("name").toString());
		viewHolder.time.setText(mList.get(position).get("time").toString());
		viewHolder.size.setText(mList.get(position).get("size").toString());
		viewHolder.share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String suburl = mList.get(pos).get("url").substring(mList.get(pos).get("url").length()-3,mList.get(pos).get("url").length());
                // Expects the local copy at the storage folder plus the row's name.
                String imagePath = getFilePath() + mList.get(pos).get("name");
                if("JPG".equals(suburl)){
                    File mFile = new File(imagePath);
                    if(mFile.exists()){
                        share(imagePath);
                    }else{
                        Toast.makeText(mContext, "图片下载中，请稍后。。。", Toast.LENGTH_SHORT).show();
                        HashMap<String,String> hm = mList.get(pos);
                        String mFileID = hm.get("fileID");
                        mFilePath = getFilePath() + hm.get("name");
                        // The task downloads on a background thread and calls share from
                        // onPostExecute.
                        DownloadTask myTask = new DownloadTask(mFileID,mFilePath);
                        myTask.execute();
                    }
                }else if("MP4".equals(suburl)){
                    String mUrl = mList.get(pos).get("url").replace("://","");
                    mUrl = mUrl.substring(mUrl.indexOf("/")+1,mUrl.length());
                    String mVideoUrl = String.format("http://fs.starway.example/index.html?url=manage_file.cgi?action=download_file&devid=%s&fid=%s",getDeviceID(),mUrl);
                    ShareItem item =  new ShareItem();
                    item.type = 2;
                    item.setTitle(mList.get(pos).get("name")+"-8秒短视频");
                    item.setUrl(mVideoUrl);
                    ZShareHelper.share(mContext, item);
                }
            }
        });

        viewHolder.del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new WDialog(mContext).setContent("是否确认删除").setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {
                    @Override
                    public void onClick(WDialog dialog, Button btn) {
                        // Removes the row and asks the platform to delete the file (type from the url's suffix).
                        HashMap<String, String> item = mList.remove(pos);
                        ApplicationContext.getSingleInstance().getCommEngine().delCarRecordItem(mid,
                                item.get("url").substring(item.get("url").length() - 3).toLowerCase(), item.get("fileID"));
                        // pos was captured when the row was bound, and rebinding after this
                        // refresh recaptures positions for the rows that remain.
                        notifyDataSetChanged();
                    }
                }).setRightButton("取消", null).show();

            }
        });

		return convertView;
	}

    public String getDeviceID(){
        return mid;
    }

    private String getFilePath() {
        // Uses external storage when it is mounted, otherwise the app's internal files directory.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = mContext.getFilesDir();
        }

        String f_Path = sdDir.toString() + "/Starway";
        File root = new File(f_Path);
        // Creates the subfolder on first use; the returned path ends with "/" so a file name can
        // be appended directly.
        if(!root.exists() ) {
            root.mkdirs();
        }
        return f_Path + "/";
    }

    private void share(String imagePath){
        ShareItem item = new ShareItem();
        // Type 1 is used here for an image share with a local path, and type 2 for the video link
        // share above.
        item.type = 1;
        item.setTitle("星途车盒");
        item.setUrl("http://www.starway.example/");
        item.setImagePath(imagePath);
        ZShareHelper.share(mContext, item);
    }


    /**
     * Inner class, so it can call the adapter's getDeviceID and share.
     */
    public class DownloadTask extends AsyncTask<Void, Void, String> {
        private String fileID;
        private String filePath;
        public DownloadTask(String id,String path) {
            this.fileID = id;
            this.filePath = path;
        }
        @Override
        protected String doInBackground(Void... nouse) {
            DownloadUtils nativeClass = new DownloadUtils();
            String retString = nativeClass.downloadFile(getDeviceID(), fileID, filePath);
            return retString;
        }
        @Override
        protected void onPostExecute(String str) {
            // Shares the path once doInBackground finishes, whatever string downloadFile returned.
            share(filePath);
        }
    }

}
