/*
 * Shows one list row per AppInfo entry and handles taps on each row's side icon. The shared
 * SaveAllinfo multiSelectMode flag decides what a tap does. In multi-select mode it adds or
 * removes the app file's URI in the caller's mutilItem list and updates a selection count on the
 * hosting Share_ApkActivity. Otherwise it records the path in SaveAllinfo and passes it to Send.
 * The context must be an Activity for the inflater, and a Share_ApkActivity for the count to show.
 */
package cc.elvevia.toolbox.shareit.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import cc.elvevia.toolbox.shareit.Share_ApkActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SoftWareUtils;

import java.util.ArrayList;
import java.util.List;

import my.base.model.AppInfo;

public class ApkListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	private Context context;
	private List<AppInfo> appslist;
	private static final String TAG = "ShareIt";
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * This is the caller's own list, changed in place here, so the owner sees every selection as
	 * it is made.
	 */
	private ArrayList<Uri> mutilItem;
	private Send send ;
	/**
	 * Counts net toggles made through this adapter's icons since it was built; it starts at zero
	 * whatever mutilItem already holds.
	 */
	private int selNum =0 ;
	
	public ApkListAdapter(Context context,List<AppInfo> appslist,ArrayList<Uri> mutilItem,Handler handler) {
		this.context=context;
		this.appslist=appslist;
		this.handler  =handler;
		this.mutilItem= mutilItem;
		// The cast throws ClassCastException if the context is not an Activity.
		inflater=((Activity)context).getLayoutInflater();
		// One Send instance is made here and reused for every single-file send.
		send = new Send(context);
	}
	
	public List<AppInfo> getAppslist() {
		return appslist;
	}

	/**
	 * Only swaps the backing list; rows redraw only once the adapter is notified of a data change.
	 */
	public void setAppslist(List<AppInfo> appslist) {
		this.appslist = appslist;
	}

	@Override
	public int getCount() {
		return appslist.size();
	}

	@Override
	public Object getItem(int position) {
		return appslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
		// a recycled row reuses that holder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.apps_listitem, null);
			viewHolder=new ViewHolder();
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.icon);
			viewHolder.info=(TextView)convertView.findViewById(R.id.info);
			viewHolder.appName=(TextView)convertView.findViewById(R.id.appName);
			viewHolder.selectIcon=(ImageView)convertView.findViewById(R.id.selectIcon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		
		final AppInfo appInfo = appslist.get(position);
		
		if(appInfo!=null){
			
			// In multi-select mode a row shows whether its file's URI is in mutilItem, so a
			// recycled or redrawn row keeps its check.
			if(SaveAllinfo.getInstance().multiSelectMode ){
				viewHolder.selectIcon.setImageResource(mutilItem.contains(Uri.parse(appInfo.getInstallPath()))
						? R.drawable.check_on : R.drawable.check_off);
			}else{
				viewHolder.selectIcon.setImageResource(R.drawable.send);
			}
			
			// A fresh listener is set on each bind, so a recycled row always acts on the path of
			// the item it now shows.
			viewHolder.selectIcon.setOnClickListener(new SendButtonClickListener(appInfo));
			
			String appinfo=null;
			// Example: a size of 0 gives "Unknow size" and a missing version adds "Unknow". A
			// positive size gives the size label, the readable size and a space, then the version
			// label, the name and a newline.
			if(appInfo.getSize()>0){
				appinfo = context.getString(R.string.size) +
				SoftWareUtils.getFileSizeReadable(appInfo.getSize()) + " ";
			}else{
				appinfo ="Unknow size";
			}
			if(appInfo.getVersionName()!=null)
				appinfo +=context.getString(R.string.versionName)+appInfo.getVersionName()+"\n";
			else
				appinfo+="Unknow";
			
			if(appinfo!=null)
				viewHolder.info.setText(appinfo);
			
			if(appInfo.getAppName().trim()!=null)
			viewHolder.appName.setText(appInfo.getAppName().trim());
			
			// The icon comes from the package's application icon via PackageManager if package
			// info exists. Failing that it uses a positive resource id, or the launcher icon if
			// that id is not found. Otherwise it shows the launcher icon.
			if(appInfo.getPkgInfo()!=null){
				
				PackageManager pm = context.getPackageManager();
				Drawable drawable = appInfo.getPkgInfo().applicationInfo.loadIcon(pm);
				viewHolder.icon.setImageDrawable(drawable);
				
			}else if(appInfo.getIconID()>0) {
				
				Resources res = context.getResources();
				try{
					Drawable drawable = res.getDrawable(appInfo.getIconID());
					viewHolder.icon.setImageDrawable(drawable);
				}catch (Resources.NotFoundException e) {
					viewHolder.icon.setImageResource(R.drawable.ic_launcher);
				}
			}else
			{
				viewHolder.icon.setImageResource(R.drawable.ic_launcher);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the four child views, so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		
		public TextView appName;
		public TextView info;
		public ImageView icon;
		public ImageView selectIcon;
	}
	

	/**
	 * Keeps the install path taken at bind time; the mode is read only when the icon is tapped.
	 */
	private class SendButtonClickListener implements View.OnClickListener {
		
		private String path;
		public SendButtonClickListener(AppInfo appInfo) {
			this.path = appInfo.getInstallPath();
		}

		@Override
		public void onClick(View v) {
			if(SaveAllinfo.getInstance().multiSelectMode ){
				Uri uri = Uri.parse(path);
				ImageView iv = (ImageView)v;
				// Uri equality compares the parsed string, so parsing the same path again finds
				// the stored entry. Example: the first tap adds it and selNum goes from 0 to 1; a
				// second tap removes it and selNum goes back to 0.
				if(mutilItem.contains(uri)){
					mutilItem.remove(uri);
					iv.setImageResource(R.drawable.check_off);
					selNum--;
				}else{
					mutilItem.add(uri);
					iv.setImageResource(R.drawable.check_on);
					selNum++;
				}
				updateSelNum();
				
			}else{
				// The path goes into the shared SaveAllinfo singleton before Send is called.
				SaveAllinfo.getInstance().path=path;
				send.sendFile(path);
			}
		}
	}
	
	/**
	 * Writes selNum into the already_select format string on the activity's count view, aligned
	 * right and coloured orange.
	 */
	public void updateSelNum(){
		TextView selNumText =((Share_ApkActivity)context).getSelNumText();
		selNumText.setGravity(Gravity.RIGHT);
		selNumText.setText(String.format(context.getString(R.string.already_select), selNum));
		selNumText.setTextColor(context.getResources().getColor(R.color.orange));
	}
	
}
