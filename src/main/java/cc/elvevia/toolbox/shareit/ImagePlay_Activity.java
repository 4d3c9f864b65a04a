package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * 显示一张图片，路径由IMAGEPATH给出
 */
public class ImagePlay_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageplay);
		ImageView imageView = (ImageView) findViewById(R.id.imageview);
		String PATH = getIntent().getStringExtra("IMAGEPATH");
		if (PATH != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(PATH));
		}
	}
}
