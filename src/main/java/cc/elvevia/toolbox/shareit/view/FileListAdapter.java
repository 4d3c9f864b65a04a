/*
 * Shows one list row per FileInfo and handles taps on each row's side icon, as the app list does.
 * In multi-select mode, set in the shared SaveAllinfo flag, a tap adds or removes the file's URI
 * in the caller's mutilItem list and refreshes a count. Otherwise the path is recorded and sent
 * through Send. The type value chooses which host activity shows the count, and the row icon is
 * picked from the file's extension.
 */
package cc.elvevia.toolbox.shareit.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.R;
import cc.elvevia.toolbox.shareit.Share_FileActivity;
import cc.elvevia.toolbox.shareit.Share_ZipActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SoftWareUtils;

import cn.solratra.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;
	private List<FileInfo> fileList;
	private static final String TAG = "ShareIt";
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * The caller's own list, changed in place, so selections are seen by its owner as they happen.
	 */
	private ArrayList<Uri> mutilItem;
	private Send send;
	private int selNum = 0;
	/**
	 * 0 means the host is a Share_FileActivity; any other value means a Share_ZipActivity.
	 */
	private int type;

	public FileListAdapter(Context context, List<FileInfo> fileList,
			ArrayList<Uri> mutilItem, Handler handler, int type) {

		this.context = context;
		this.fileList = fileList;
		this.handler = handler;
		this.mutilItem = mutilItem;
		this.type = type;
		// The cast requires an Activity context.
		inflater = ((Activity) context).getLayoutInflater();
		send = new Send(context);
	}

	public List<FileInfo> getfileList() {
		return fileList;
	}

	public void setfileList(List<FileInfo> fileList) {
		this.fileList = fileList;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row clicks do nothing; all actions come from the select icon's listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private class ViewHolder {
		public TextView File_TITLE;
		public TextView File_Size;
		public ImageView File_icon;
		public ImageView selectIcon;
	}

	/**
	 * Runs parallel to icon: the suffix at index i selects icon[i], so both arrays must stay the
	 * same length and order.
	 */
	private String[] Suffixs = { "txt", "pdf", "doc", "docx", "ppt", "wps",
			"xls", "xlsx", "chm", "umd", "rar", "zip", "7z" };

	private int icon[] = { R.drawable.files, R.drawable.files,
			R.drawable.files, R.drawable.files, R.drawable.files,
			R.drawable.files, R.drawable.files, R.drawable.files,
			R.drawable.files, R.drawable.files, R.drawable.zip,
			R.drawable.zip, R.drawable.zip };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated with its views cached in a ViewHolder tag; a recycled row reuses
		// them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apps_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.File_TITLE = (TextView) convertView
					.findViewById(R.id.appName);
			viewHolder.File_icon = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.File_Size = (TextView) convertView
					.findViewById(R.id.info);
			viewHolder.selectIcon = (ImageView) convertView
					.findViewById(R.id.selectIcon);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FileInfo fileInfo = fileList.get(position);
		if (fileInfo != null) {
			// In multi-select mode the check follows mutilItem, so a redrawn row keeps it.
			if(SaveAllinfo.getInstance().multiSelectMode ){
				viewHolder.selectIcon.setImageResource(mutilItem.contains(Uri.parse(fileInfo.getPath()))
						? R.drawable.check_on : R.drawable.check_off);
			}else{
				viewHolder.selectIcon.setImageResource(R.drawable.send);
			}
			// The size is shown even when it is zero.
			String content = context.getString(R.string.size)
					+ SoftWareUtils.getFileSizeReadable(fileInfo.getSize());
			viewHolder.File_Size.setText(content);
			viewHolder.File_TITLE.setText(fileInfo.getTITLE());
			viewHolder.selectIcon.setOnClickListener(new SendButtonClickListener(fileInfo));
			// lastIndexOf takes only the final extension. Example: "a.tar.7z" gives "7z", which
			// matches index 12 and shows the zip icon. Paths with no dot skip the loop.
			int index = fileInfo.getPath().lastIndexOf(".");
			if (index >= 0) {
				String tem = fileInfo.getPath().substring(index + 1);
				for (int i = 0; i < Suffixs.length; i++) {
					// The match is case-sensitive, so "PDF" matches no entry.
					if (tem.equals(Suffixs[i]))
						viewHolder.File_icon.setImageResource(icon[i]);
				}
			}

		}
		return convertView;

	}

	private class SendButtonClickListener implements View.OnClickListener {
		private String path;

		public SendButtonClickListener(FileInfo fileInfo) {
			this.path = fileInfo.getPath();
		}

		/**
		 * The mode is read at tap time, so switching it after binding changes what the next tap
		 * does.
		 */
		@Override
		public void onClick(View v) {
			if (SaveAllinfo.getInstance().multiSelectMode) {
				Uri uri = Uri.parse(path);
				ImageView iv = (ImageView) v;
				// Example: the first tap adds the URI and selNum goes from 0 to 1; a second tap
				// removes it and selNum goes back to 0.
				if (mutilItem.contains(uri)) {
					mutilItem.remove(uri);
					iv.setImageResource(R.drawable.check_off);
					selNum--;
				} else {
					mutilItem.add(uri);
					iv.setImageResource(R.drawable.check_on);
					selNum++;
				}
				updateSelNum();

			} else {
				SaveAllinfo.getInstance().path = path;
				send.sendFile(path);
			}

		}
	}

	/**
	 * The cast depends on type, so the context must be the matching activity or the call throws
	 * ClassCastException.
	 */
	public void updateSelNum() {
		TextView selNumText;
		if(type==0)
		 selNumText = ((Share_FileActivity) context).getSelNumText();
		else
		 selNumText = ((Share_ZipActivity) context).getSelNumText();
		
		selNumText.setGravity(Gravity.RIGHT);
		selNumText.setText(String.format(context
				.getString(R.string.already_select), selNum));
		selNumText.setTextColor(context.getResources().getColor(R.color.orange));

		LogUtils.d(TAG, "context=" + context);

	}
}
