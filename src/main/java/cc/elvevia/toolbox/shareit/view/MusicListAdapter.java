/*
 * Binds MusicInfo records to apps_listitem rows with a fixed audio icon, the track name, and a
 * line that joins the singer with a readable size. The icon's listener toggles the track's Uri in
 * the caller's shared list and updates a local counter shown by the hosting Share_MusicActivity,
 * or, when multi-select mode is off, stores the path in SaveAllinfo and passes it to Send. Rows
 * are recycled through a ViewHolder, and every bind rewrites all four child views.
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
import cc.elvevia.toolbox.shareit.Share_MusicActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SoftWareUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private static final String TAG = "ShareIt";
	private static final int MUSIC_ADAPTER_COMPLEMENT = 3;
	private Context context;
	/**
	 * Kept by reference from the caller, so toggles made here change that list.
	 */
	private ArrayList<Uri> mutilItem;
	private List<MusicInfo> musiclist;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Counts toggles since construction, starting at 0 whatever mutilItem already held.
	 */
	private int selNum = 0;
	private Send send;

	public List<MusicInfo> getmusiclist() {
		return musiclist;
	}

	public void setAppslist(List<MusicInfo> appslist) {
		musiclist = appslist;
	}

	public MusicListAdapter(Context context, List<MusicInfo> musiclist, Handler handler, ArrayList<Uri> temparray) {
		this.context = context;
		this.musiclist = musiclist;
		this.handler = handler;
		this.mutilItem = temparray;
		// The context must be an Activity for the inflater, and a Share_MusicActivity for
		// updateSelNum.
		inflater = ((Activity) this.context).getLayoutInflater();
		send = new Send(context);
	}

	public List<MusicInfo> getMusiclist() {
		return musiclist;
	}

	public void setMusiclist(List<MusicInfo> musiclist) {
		this.musiclist = musiclist;
	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		return musiclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apps_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.Info = (TextView) convertView.findViewById(R.id.info);
			viewHolder.music_Icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.MusicName = (TextView) convertView.findViewById(R.id.appName);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MusicInfo info = musiclist.get(position);
		if (info!=null) {
			// In multi-select mode the check follows mutilItem, so a redrawn row keeps it.
			if (SaveAllinfo.getInstance().multiSelectMode) {
				viewHolder.selectIcon.setImageResource(mutilItem.contains(Uri.parse(info.getPATH()))
						? R.drawable.check_on : R.drawable.check_off);
			} else {
				viewHolder.selectIcon.setImageResource(R.drawable.send);
			}
			String size = info.getSize();
			// Long.parseLong throws on a non-numeric size; with MusicInfo's default "1" the line
			// shows the singer, the size label and the readable form of one byte.
			String info_ = info.getSonger() + " " + this.context.getString(R.string.size) + SoftWareUtils.getFileSizeReadable(Long.parseLong(size));
			viewHolder.MusicName.setText(info.getMusicName());
			viewHolder.Info.setText(info_);
			viewHolder.music_Icon.setImageResource(R.drawable.file_audio);
			// The listener is set again on each bind, so a recycled row's icon acts on the track
			// it now shows.
			viewHolder.selectIcon.setOnClickListener(new SendButtonClickListener(info));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView Info;
		public TextView MusicName;
		public ImageView music_Icon;
		public ImageView selectIcon;
	}

	private class SendButtonClickListener implements View.OnClickListener {
		private String path;

		public SendButtonClickListener(MusicInfo info) {
			this.path = info.getPATH();
		}

		@Override
		public void onClick(View view) {
			// A toggle flips only this icon; other rows pick up their state from mutilItem when
			// they are next drawn.
			if (SaveAllinfo.getInstance().multiSelectMode) {
				// 多选，更新视图
				Uri item_Uri = Uri.parse(path);
				ImageView selectIcon = (ImageView) view;
				if (mutilItem.contains(item_Uri)) {
					mutilItem.remove(item_Uri);
					selectIcon.setImageResource(R.drawable.check_off);
					selNum--;
				} else {
					mutilItem.add(item_Uri);
					selectIcon.setImageResource(R.drawable.check_on);
					selNum++;
				}
				updateSelNum();
			} else {
				// 单选，直接发送
				SaveAllinfo.getInstance().path = path;
				send.sendFile(path);
			}
		}
	}

	/**
	 * Formats selNum with already_select into the activity's label; the cast fails for any other
	 * activity type.
	 */
	public void updateSelNum() {
		TextView selNumText = ((Share_MusicActivity) context).getSelNumText();
		selNumText.setGravity(Gravity.RIGHT);
		selNumText.setText(String.format(context.getString(R.string.already_select), selNum));
		selNumText.setTextColor(context.getResources().getColor(R.color.orange));
	}

}
