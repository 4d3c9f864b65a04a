/*
 * Binds a list of ImageInfo records to apps_listitem rows, showing a title with an extension taken
 * from the MIME type, a readable size, a thumbnail and a select/send icon. Thumbnails are decoded
 * from disk on first bind and kept in a static, position-keyed map of soft references that all
 * instances share; notifyDataSetChanged empties that map before redrawing. The icon's listener
 * either toggles the item's Uri in the caller's selection list and refreshes the
 * Share_ImageActivity counter, or, outside multi-select mode, stores the path in SaveAllinfo and
 * hands it to Send.
 */
package cc.elvevia.toolbox.shareit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cc.elvevia.toolbox.shareit.Share_ImageActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SoftWareUtils;

import cn.solratra.base.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private static final String TAG = "ShareIt";
	/**
	 * The caller's list, kept by reference, so toggles made here show up in the list that was
	 * passed in; it holds Uris parsed from each item's data path.
	 */
	private ArrayList<Uri> mutilItem;
	private Context context;
	private List<ImageInfo> ImageList;
	private Handler handlers;
	private LayoutInflater inflater;
	/**
	 * Counts toggles made through this adapter: it starts at 0 and moves by one per click,
	 * whatever mutilItem held at construction.
	 */
	private int selNum = 0;
	private Drawable drawable;
	/**
	 * Static, so the cache outlives any one adapter and is keyed only by row position; soft
	 * references let the VM free thumbnails under memory pressure, after which getView decodes
	 * them again.
	 */
	private static Map<Integer, SoftReference<Bitmap>> thumbBitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();
	private Send send;

	public ImageListAdapter(Context context, List<ImageInfo> ImageList, Handler handlers, Drawable drawable, ArrayList<Uri> temparray) {
		this.context = context;
		this.ImageList = ImageList;
		this.handlers = handlers;
		this.drawable = drawable;
		this.mutilItem = temparray;
		// The context must be an Activity here, and updateSelNum further needs it to be a
		// Share_ImageActivity.
		inflater = ((Activity) this.context).getLayoutInflater();
		send = new Send(context);
	}

	public List<ImageInfo> getvideoList() {
		return ImageList;
	}

	public void setImageList(List<ImageInfo> ImageList) {
		this.ImageList = ImageList;
	}

	public List<ImageInfo> getImageList() {
		return this.ImageList;
	}

	@Override
	public int getCount() {
		return this.ImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Recycles only a non-null bitmap that is not yet recycled, so a second call on the same
	 * bitmap just logs.
	 */
	public void distoryBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			LogUtils.d(TAG, "bitmap.recycle()=" + bitmap.isRecycled());
		}
		LogUtils.d(TAG, " bitmap Recycled=" + (bitmap != null));
		if (bitmap != null) {
			LogUtils.d(TAG, " bitmap.isRecycled()=" + bitmap.isRecycled());
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.d(TAG, "position = " + position);
		ViewHolder viewHolder = null;
		ImageInfo imageInfo = this.ImageList.get(position);
		// A row is inflated and its child views are cached in a ViewHolder tag only when no
		// recycled view is offered; a recycled row reuses the holder and has every field
		// overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apps_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.Image_TITLE = (TextView) convertView.findViewById(R.id.appName);
			viewHolder.Image_thumbImage = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.Image_Size = (TextView) convertView.findViewById(R.id.info);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (imageInfo != null) {
			// In multi-select mode the check follows mutilItem, so a redrawn row keeps it.
			if (SaveAllinfo.getInstance().multiSelectMode) {
				viewHolder.selectIcon.setImageResource(mutilItem.contains(Uri.parse(imageInfo.getDATA_PATH()))
						? R.drawable.check_on : R.drawable.check_off);
			} else {
				viewHolder.selectIcon.setImageResource(R.drawable.send);
			}
			// Long.parseLong throws if the stored size is not a decimal integer string.
			String size = context.getString(R.string.size) + SoftWareUtils.getFileSizeReadable(Long.parseLong(imageInfo.getSize()));
			// The MIME subtype becomes the extension: title "beach" with type "image/jpeg" gives
			// "beach.jpeg", and a type without a slash leaves the title alone.
			int start = imageInfo.getMIME_TYPE().lastIndexOf("/");
			if (start >= 0) {
				viewHolder.Image_TITLE.setText(imageInfo.getTITLE() + "." + imageInfo.getMIME_TYPE().substring(start + 1));
			} else {
				viewHolder.Image_TITLE.setText(imageInfo.getTITLE());
			}
			viewHolder.Image_Size.setText(size);
			Bitmap bitmap = null;
			SoftReference<Bitmap> bitMapSoftReference = thumbBitmapMap.get(position);
			LogUtils.d(TAG, "bitMapSoftReference=" + (bitMapSoftReference != null));
			if (bitMapSoftReference != null) {
				bitmap = bitMapSoftReference.get();
				LogUtils.d(TAG,"BITMAP="+bitmap);
			}
			// Decoding runs when there is no cache entry or when its soft reference was cleared or
			// holds null.
			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 设置图片的属性
				options.outHeight = 45;
				options.outWidth = 45;
				// RGB_565 stores two bytes per pixel instead of four, which halves thumbnail
				// memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				String PATH;
				if (imageInfo.getThumb_PATH() != null) {
					PATH = imageInfo.getThumb_PATH();
				} else {
					PATH = SaveAllinfo.getInstance().sDir + imageInfo.getTITLE()+".png";
				}
				// A failed decode leaves bitmap null, so the row shows the default drawable passed
				// to the constructor.
				try {
					bitmap = BitmapFactory.decodeFile(PATH, options);
				} catch (Exception e) {
					LogUtils.d(TAG, "bitmap error = out of memorry!!!!!!!!");
					e.printStackTrace();
				}
				if(bitmap!=null){
					viewHolder.Image_thumbImage.setImageBitmap(bitmap);
				}else{
					viewHolder.Image_thumbImage.setImageDrawable(drawable);
				}
				// A null result is cached too; its reference yields null on the next bind, so the
				// decode is retried until it succeeds.
				thumbBitmapMap.put(position, new SoftReference<Bitmap>(bitmap));
				LogUtils.d(TAG,"bitmap="+bitmap);
				LogUtils.d(TAG,"PATH="+PATH);
			} else {
				viewHolder.Image_thumbImage.setImageBitmap(bitmap);
			}
			LogUtils.d(TAG, "bitmap  3t=" + bitmap);
			// A new listener is made on each bind, so a recycled row acts on the path of the item
			// it now shows.
			viewHolder.selectIcon.setOnClickListener(new SendButtonClickListener(imageInfo));
		}
		return convertView;
	}

	private class SendButtonClickListener implements View.OnClickListener {

		private String path;

		public SendButtonClickListener(ImageInfo imageInfo) {
			this.path = imageInfo.getDATA_PATH();
		}

		@Override
		public void onClick(View view) {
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
				// Outside multi-select mode the click sends at once, after the path has been
				// recorded in the SaveAllinfo singleton.
				send.sendFile(path);
			}
		}
	}

	/**
	 * Writes selNum through the already_select format string into the activity's label,
	 * right-aligned and orange; the cast fails unless the context is a Share_ImageActivity.
	 */
	public void updateSelNum() {
		TextView selNumText = ((Share_ImageActivity) context).getSelNumText();
		selNumText.setGravity(Gravity.RIGHT);
		selNumText.setText(String.format(context.getString(R.string.already_select), selNum));
		selNumText.setTextColor(context.getResources().getColor(R.color.orange));
	}

	private class ViewHolder {
		public TextView Image_TITLE;
		public TextView Image_Size;
		public ImageView Image_thumbImage;
		public ImageView selectIcon;
	}

	/**
	 * Drops every entry of the shared map, for all adapters; the bitmaps are not recycled here,
	 * only unreferenced.
	 */
	public void clearCache() {
		for (Iterator<Integer> iter = thumbBitmapMap.keySet().iterator(); iter.hasNext();) {
			iter.next();
			iter.remove();

		}
	}

	@Override
	public void notifyDataSetChanged() {
		clearCache();
		super.notifyDataSetChanged();
	}

}
