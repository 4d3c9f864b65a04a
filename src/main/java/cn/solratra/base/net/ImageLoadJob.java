/*
 * Mutable holder for one image load: an id, the target ImageView, the source URL, the resulting
 * Bitmap and a finished flag. ImageLoadMonitorThread reads the id into its messages and polls
 * isFinished to decide when to stop reporting progress.
 */
package cn.solratra.base.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoadJob {
	private int id=0;
	private Bitmap bitmap;
	private ImageView imageView;
	private String imgUrl="";
	private boolean isFinished = false;

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public ImageView getImageView() {
		return imageView;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isFinished(){
		return isFinished;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setFinished(boolean isFinished){
		this.isFinished=isFinished;
	}
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
