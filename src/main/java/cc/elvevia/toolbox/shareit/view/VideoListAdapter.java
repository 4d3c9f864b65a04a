/*
 * Binds a list of VideoInfo to list rows, each showing the title with its MIME subtype, the
 * readable size, a thumbnail and a select icon. Thumbnails are decoded from their paths and kept
 * in a static soft-reference cache shared by all adapters. The select icon's listener reads
 * SaveAllinfo's multi-select flag. In that mode a tap adds or removes the file's Uri in mutilItem
 * and refreshes the count in Share_VieoActivity; otherwise the file is sent at once. The context
 * must be an Activity, and a Share_VieoActivity whenever the count is updated.
 */
package cc.elvevia.toolbox.shareit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.R;
import cc.elvevia.toolbox.shareit.Share_VieoActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SoftWareUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "ShareIt";
    private List<VideoInfo> videoList;
    private LayoutInflater inflater;
    private Drawable drawable;
    private static final int VIDEO_ADAPTER_COMPLEMENT = 4;
    private Context context;
    /**
     * Debug switch; when false the bitmap logging below is skipped.
     */
    private boolean D = false;
    private Handler handler;
    /**
     * Static and keyed by thumbnail path, so the cache is shared across adapter instances and a
     * row never shows another video's thumbnail after the list is sorted, filtered or rebuilt.
     */
    private static Map<String, SoftReference<Bitmap>> thumbBitmapMap = new HashMap<String, SoftReference<Bitmap>>();
    private ArrayList<Uri> mutilItem;
    private Send send;
    /**
     * Counts selections made through this adapter's icons, up on add and down on remove; it starts
     * at 0 for each adapter and nothing here resets it when mutilItem is cleared elsewhere.
     */
    private int selNum = 0;

    public VideoListAdapter(Context context, List<VideoInfo> videoList, Handler handler, Drawable drawable,
            ArrayList<Uri> mutilItem) {

        this.context = context;
        this.videoList = videoList;
        this.handler = handler;
        this.drawable = drawable;
        this.mutilItem = mutilItem;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
        send = new Send(context);
    }

    public List<VideoInfo> getvideoList() {
        return videoList;
    }

    /**
     * Replaces the list without notifying the view; callers must call notifyDataSetChanged for the
     * rows to change.
     */
    public void setvideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public List<VideoInfo> getVideolist() {
        return videoList;
    }

    public void setVideolist(List<VideoInfo> list) {
        this.videoList = list;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Empty, so rows react only through their select icon.
     */
    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Reuses the recycled row and its cached child views when the list offers one, so
        // findViewById runs only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apps_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.Video_TITLE = (TextView) convertView.findViewById(R.id.appName);
            viewHolder.Video_thumbImage = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.Video_Size = (TextView) convertView.findViewById(R.id.info);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = videoList.get(position);
        if (videoInfo != null) {
            // In multi-select mode the check follows mutilItem, so a redrawn row keeps it.
            if (SaveAllinfo.getInstance().multiSelectMode) {
                // Uri equality compares the parsed strings, so a row is checked when mutilItem
                // holds a Uri of the same path.
                viewHolder.selectIcon.setImageResource(mutilItem.contains(Uri.parse(videoInfo.getDATA_PATH()))
                        ? R.drawable.check_on : R.drawable.check_off);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.send);
            }
            String videoSize = context.getString(R.string.size) + SoftWareUtils.getFileSizeReadable(videoInfo.getSize());
            viewHolder.Video_Size.setText(videoSize);

            // 标题后接 MIME 类型的子类型作为扩展名
            int lastSlash = videoInfo.getMIME_TYPE().lastIndexOf("/");
            // E.g. title clip with MIME video/mp4 shows clip.mp4; the default unknow has no slash,
            // so the title shows alone.
            if (lastSlash >= 0) {
                viewHolder.Video_TITLE.setText(videoInfo.getTITLE() + "." + videoInfo.getMIME_TYPE().substring(lastSlash + 1));
            } else {
                viewHolder.Video_TITLE.setText(videoInfo.getTITLE());
            }

            Bitmap bitmap = null;
            // The soft reference can be cleared under memory pressure, so a hit can still yield
            // null and fall through to a new decode.
            SoftReference<Bitmap> sr = thumbBitmapMap.get(videoInfo.getThumb_PATH());
            if (sr != null) {
                bitmap = sr.get();
                if (D) {
                    Log.d(TAG, "BITMAP=" + bitmap);
                }
            }

            if (bitmap == null) {
                // Without a thumbnail path the row gets the shared default drawable and nothing is
                // cached.
                if (videoInfo.getThumb_PATH() != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outHeight = 45;
                    options.outWidth = 45;
                    // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for thumbnails
                    // that need no alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // decodeFile returns null for a missing or unreadable file; that null is then
                    // shown and cached, and the next lookup decodes again.
                    bitmap = BitmapFactory.decodeFile(videoInfo.getThumb_PATH(), options);
                    if (D) {
                        Log.d(TAG, "bitmap=" + bitmap);
                    }
                    if (D) {
                        Log.d(TAG, "getThumb_PATH()=" + videoInfo.getThumb_PATH());
                    }
                    viewHolder.Video_thumbImage.setImageBitmap(bitmap);
                    thumbBitmapMap.put(videoInfo.getThumb_PATH(), new SoftReference<Bitmap>(bitmap));
                } else {
                    viewHolder.Video_thumbImage.setImageDrawable(drawable);
                }
            } else {
                viewHolder.Video_thumbImage.setImageBitmap(bitmap);
            }
            // A fresh listener per bind captures this row's current path, so a recycled view never
            // acts on the video it showed before.
            viewHolder.selectIcon.setOnClickListener(new SendButtonClickListener(videoInfo));
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView Video_TITLE;
        public TextView Video_Size;
        public ImageView Video_thumbImage;
        public ImageView selectIcon;
    }

    /**
     * Copies the data path at bind time; the tap acts on that path even if the list is replaced
     * later.
     */
    private class SendButtonClickListener implements View.OnClickListener {

        private String path;

        public SendButtonClickListener(VideoInfo videoInfo) {
            path = videoInfo.getDATA_PATH();
        }

        @Override
        public void onClick(View v) {
            if (SaveAllinfo.getInstance().multiSelectMode) {
                ImageView mview = (ImageView) v;
                Uri uri = Uri.parse(path);
                // Toggles membership: a second tap on the same row removes the Uri and lowers
                // selNum again, so two taps leave the count where it started.
                if (mutilItem.contains(uri)) {
                    mutilItem.remove(uri);
                    mview.setImageResource(R.drawable.check_off);
                    selNum--;
                } else {
                    mutilItem.add(uri);
                    mview.setImageResource(R.drawable.check_on);
                    selNum++;
                }
                updateSelNum();

            } else {
                // Records the path in SaveAllinfo before sending the single file.
                SaveAllinfo.getInstance().path = path;
                send.sendFile(path);
            }

        }
    }

    /**
     * Writes selNum into the already_select text of the hosting Share_VieoActivity, right-aligned
     * in orange like the zero count set by Sub_same.
     */
    public void updateSelNum() {
        TextView tv = ((Share_VieoActivity) context).getSelNumText();
        tv.setGravity(Gravity.RIGHT);
        tv.setText(String.format(context.getString(R.string.already_select), selNum));
        tv.setTextColor(context.getResources().getColor(R.color.orange));
    }
}
