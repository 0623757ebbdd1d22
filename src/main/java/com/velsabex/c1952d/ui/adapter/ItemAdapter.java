/*
 * Lists recorder files from an ICatchFile list. Each row shows the name, a date built from the
 * name's first eight characters, and the size in whole MB or KB. The icon comes from the name's
 * three-character suffix. Deleting asks for confirmation and removes the row only when
 * FileOperation.deleteFile returns true.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.wificam.customer.type.ICatchFile;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.views.WDialog;
import com.velsabex.c1952d.ui.views.video.settings.FileOperation;
import com.velsabex.zshare.ShareItem;
import com.velsabex.zshare.ZShareHelper;

import java.io.File;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * 视图容器
	 */
	private LayoutInflater layoutInflater;
	/**
	 * One FileOperation is kept per adapter and used for every delete.
	 */
	private FileOperation fileOperation = new FileOperation();
	private ItemAdapter mAdapter;

    /**
     * Held by reference, so removals here change the caller's list too.
     */
    public List<ICatchFile> mList;

	/**
	 * 自定义控件集合
	 */
	private static class ViewHolder {
		private ImageView image = null;
		private TextView name = null;
		private TextView time = null;
		private TextView size = null;
        private TextView del = null;
	}

	public ItemAdapter(Context context, List<ICatchFile> crFileList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mList = crFileList;
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
        // Uses the file handle as the row id, so ids stay stable when rows shift after a delete.
        return mList.get(position).getFileHandle();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position ;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_list_drivideo,null);
			// 获取控件对象
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.left_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String filename = mList.get(position).getFileName();
        // Case-sensitive suffix check: only "JPG" or "MP4" set an icon, and any other suffix keeps
        // the recycled image.
        String subUrl = filename.substring(filename.length()-3,filename.length());
		if("JPG".equals(subUrl)){
		    viewHolder.image.setImageResource(R.drawable.driving_icon);
		}else if("MP4".equals(subUrl)){
		    viewHolder.image.setImageResource(R.drawable.ic_short_video_list);
		}
		viewHolder.name.setText(mList.get(position).getFileName().toString());
		String names = mList.get(position).getFileName();
		// File names must be at least eight characters, with characters 0-3 as year, 4-5 as month
		// and 6-7 as day, or substring throws.
		String year = names.substring(0,4);
		String mouth = names.substring(4,6);
		String day = names.substring(6,8);
		viewHolder.time.setText(year+"-"+mouth+"-"+day);
		long size = mList.get(position).getFileSize();
		// Integer division truncates: 5,500,000 bytes shows as "5MB", and 2048 bytes as "2KB".
		if(size >= 1024*1024){
			viewHolder.size.setText(size/(1024*1024)+"MB");
		}else {
			viewHolder.size.setText(size/1024+"KB");
		}

        viewHolder.del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new WDialog(mContext).setContent("删除后将无法从行车记录仪中恢复，您确定删除吗？").setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
                    @Override
                    public void onClick(WDialog dialog, Button btn) {
                        // pos is the position captured when this row was bound;
                        // notifyDataSetChanged rebinds rows so later clicks use the updated
                        // positions.
                        boolean temp = fileOperation.deleteFile(mList.get(pos));
                        // On failure the row stays and a toast is shown, so the list keeps
                        // matching what deleteFile reports.
                        if(!temp) {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }else {
                            mList.remove(pos);
                            notifyDataSetChanged();
                        }
                    }
                }).setRightButton("取消", null).show();
            }
        });

		return convertView;
	}

    /**
     * Chooses external storage when mounted, otherwise internal files; it creates the subfolder if
     * missing and returns the path with a trailing "/".
     */
    private String getFilePath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = mContext.getFilesDir();
        }

        String f_Path = sdDir.toString() + "/Starway";
        File root = new File(f_Path);
        if(!root.exists() ) {
            root.mkdirs();
        }
        return f_Path + "/";
    }

    /**
     * Builds a type 1 share item carrying the given local image path and hands it to ZShareHelper.
     */
    private void share(String imagePath){
        ShareItem item = new ShareItem();
        item.type = 1;
        item.setTitle("星途车盒");
        item.setUrl("http://www.starway.example/");
        item.setImagePath(imagePath);
        ZShareHelper.share(mContext, item);
    }

}
