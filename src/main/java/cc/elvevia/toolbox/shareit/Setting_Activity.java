/*
 * Lets the user pick one of four size-filter levels for each of six file types (music, image,
 * video, apk, file, zip) and stores the choices through SettingSave. onCreate attaches one shared
 * listener to six spinners, loads the stored codes ("filter_NO" or "filter_1" to "filter_3") into
 * the static value array, and shows the matching description in each type's TextView. Clicking a
 * setting row goes through ClickHandler, which clears READ, preselects the stored level and opens
 * that spinner. The listener then records the new code in value and updates the TextView, and
 * onPause writes all six codes back under the keys in setItem. Index 0 to 5 means the same type in
 * value, setItem and every per-type array.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SettingSave;

import cn.solratra.base.util.LogUtils;

public class Setting_Activity extends Activity {
	/**
	 * Stays true until ClickHandler first runs, and while true the spinner listener ignores
	 * selections. This keeps the callbacks a Spinner fires when its adapter is set and laid out
	 * from overwriting the loaded codes with position 0.
	 */
	private boolean READ = true;
	private static String TAG = "ShareIt";
	private boolean LOAD = true;
	private TextView Music_setting_sort, Image_setting_sort,
			Vedio_setting_sort, Apk_setting_sort, File_setting_sort,
			zip_setting_sort;
	private Spinner spinner_music, spinner_image, spinner_video, spinner_apk,
			spinner_file, spinner_zip;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate replaces the initial
	 * entries with stored codes before any are read. Each entry ends up as one of filter_NO,
	 * filter_1, filter_2 or filter_3.
	 */
	private static String[] value = { "FILTER_MUSIC", "FILTER_IMAGE",
			"FILTER_VIDEO", "FILTER_APK", "FILTER_FILE", "FILTER_ZIP" };

	/**
	 * Keys passed to SettingSave, in the same type order as value.
	 */
	private String[] setItem = { "FILTER_MUSIC", "FILTER_IMAGE",
			"FILTER_VIDEO", "FILTER_APK", "FILTER_FILE", "FILTER_ZIP" };

	private TextView homepage;
	private OnClickListener homepageClicListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Instrumentation's synchronous key methods cannot be called from the main application
			// thread, so the BACK press is injected from a new thread. The effect is the same as
			// the user pressing BACK.
			new Thread() {
				@Override
				public void run() {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				}
			}.start();
		}

	};
	private OnItemSelectedListener spinner_SelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> spinner, View view,
				int position, long id) {
			spinner.setSelection(position);
			LogUtils.d(TAG, "onItemSelected");
			// Selections are handled only after ClickHandler has cleared READ; see READ.
			if (READ == false) {
				// Each case builds the four descriptions in spinner order, stores the code for the
				// position and shows its description. For example, position 1 on the apk spinner
				// stores "filter_1" in value[3] and shows the filter_apk10M text.
				switch (spinner.getId()) {
				case R.id.spinner_music:
					String[] music_siltValue = {
							Setting_Activity.this
									.getString(R.string.filter_musicNO),
							Setting_Activity.this
									.getString(R.string.filter_music10k),
							Setting_Activity.this
									.getString(R.string.filter_music100k),
							Setting_Activity.this
									.getString(R.string.filter_music1M) };
					value[0] = filter_values(position);
					set_courent_Silt_Value(Music_setting_sort, music_siltValue,
							position);
					break;
				case R.id.spinner_image:
					String[] image_SlitValue = {
							Setting_Activity.this
									.getString(R.string.filter_imageNO),
							Setting_Activity.this
									.getString(R.string.filter_image50k),
							Setting_Activity.this
									.getString(R.string.filter_image500k),
							Setting_Activity.this
									.getString(R.string.filter_image1M) };
					set_courent_Silt_Value(Image_setting_sort, image_SlitValue,
							position);
					value[1] = filter_values(position);
					break;
				case R.id.spinner_video:
					String[] video_SlitValue = {
							Setting_Activity.this
									.getString(R.string.filter_videoNO),
							Setting_Activity.this
									.getString(R.string.filter_video10k),
							Setting_Activity.this
									.getString(R.string.filter_video100k),
							Setting_Activity.this
									.getString(R.string.filter_video1M) };
					value[2] = filter_values(position);
					set_courent_Silt_Value(Vedio_setting_sort, video_SlitValue,
							position);
					break;
				case R.id.spinner_apk:
					String[] apk_SiltValue = {
							Setting_Activity.this
									.getString(R.string.filter_apkNO),
							Setting_Activity.this
									.getString(R.string.filter_apk10M),
							Setting_Activity.this
									.getString(R.string.filter_apk50M),
							Setting_Activity.this
									.getString(R.string.filter_apk100M) };
					value[3] = filter_values(position);
					set_courent_Silt_Value(Apk_setting_sort, apk_SiltValue,
							position);
					LogUtils.d(TAG, "save apk");
					break;
				case R.id.spinner_file:
					String[] file_SiltValue = {
							Setting_Activity.this
									.getString(R.string.filter_fileNO),
							Setting_Activity.this
									.getString(R.string.filter_file50K),
							Setting_Activity.this
									.getString(R.string.filter_file100k),
							Setting_Activity.this
									.getString(R.string.filter_file500K) };
					value[4] = filter_values(position);
					set_courent_Silt_Value(File_setting_sort, file_SiltValue,
							position);
					break;
				case R.id.spinner_zip:
					String[] zip_SiltValue = {
							Setting_Activity.this
									.getString(R.string.filter_zipNO),
							Setting_Activity.this
									.getString(R.string.filter_zip1M),
							Setting_Activity.this
									.getString(R.string.filter_zip5M),
							Setting_Activity.this
									.getString(R.string.filter_zip10M) };
					value[5] = filter_values(position);
					set_courent_Silt_Value(zip_setting_sort, zip_SiltValue,
							position);
					LogUtils.d(TAG, "LOAD=" + LOAD);
					break;
				default:
					break;
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> spinner) {

		}

		/**
		 * 根据spinner的点击位置获取选择大小。
		 * 
		 * @param position
		 *            点击的位置。
		 * @return 返回选择大小的字符串。
		 */
		private String filter_values(int position) {
			// Maps position 0 to 3 to its code, so 2 gives "filter_2". A position outside 0 to 3
			// falls back to "filter_NO".
			String[] value = new String[] { "filter_NO", "filter_1",
					"filter_2", "filter_3" };
			for (int i = 0; i < 4; i++) {
				if (position == i) {
					return value[i];
				}
			}
			return "filter_NO";
		}

		/**
		 * 根据spinner的点击位置设置显示出来的选择的文件类型限制大小。
		 * 
		 * @param textView
		 *            需要设置值的控件。
		 * @param discribe
		 *            文字描述内容
		 * @param position
		 *            选择位置
		 */
		private void set_courent_Silt_Value(TextView textView,
				String[] discribe, int position) {
			// discribe must have an entry at position. Each caller passes a four-item array,
			// matching the four spinner positions.
			textView.setText(discribe[position]);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_setting);
		// 得到TextView对象
		Music_setting_sort = (TextView) findViewById(R.id.Music_setting_sort);
		Image_setting_sort = (TextView) findViewById(R.id.Image_setting_sort);
		Vedio_setting_sort = (TextView) findViewById(R.id.Vedio_setting_sort);
		Apk_setting_sort = (TextView) findViewById(R.id.Apk_setting_sort);
		File_setting_sort = (TextView) findViewById(R.id.File_setting_sort);
		zip_setting_sort = (TextView) findViewById(R.id.zip_setting_sort);

		homepage = (TextView) findViewById(R.id.silt_homepage);
		homepage.setOnClickListener(homepageClicListener);

		spinner_music = (Spinner) findViewById(R.id.spinner_music);
		spinner_image = (Spinner) findViewById(R.id.spinner_image);
		spinner_video = (Spinner) findViewById(R.id.spinner_video);
		spinner_apk = (Spinner) findViewById(R.id.spinner_apk);
		spinner_file = (Spinner) findViewById(R.id.spinner_file);
		spinner_zip = (Spinner) findViewById(R.id.spinner_zip);

		// Listeners are attached before the adapters are set. The selection callbacks that follow
		// from setting adapters therefore arrive while READ is still true and are ignored.
		spinner_music.setOnItemSelectedListener(spinner_SelectedListener);
		spinner_image.setOnItemSelectedListener(spinner_SelectedListener);
		spinner_video.setOnItemSelectedListener(spinner_SelectedListener);
		spinner_apk.setOnItemSelectedListener(spinner_SelectedListener);
		spinner_file.setOnItemSelectedListener(spinner_SelectedListener);
		spinner_zip.setOnItemSelectedListener(spinner_SelectedListener);
		set_Spinner(spinner_music, R.string.music_silt, R.array.filter_music);
		set_Spinner(spinner_image, R.string.image_silt, R.array.filter_image);
		set_Spinner(spinner_video, R.string.video_silt, R.array.filter_video);
		set_Spinner(spinner_apk, R.string.apk_silt, R.array.filter_apk);
		set_Spinner(spinner_file, R.string.file_silt, R.array.filter_file);
		set_Spinner(spinner_zip, R.string.zip_silt, R.array.filter_zip);
		// Loads each stored code into value, so later clicks preselect the saved level. If nothing
		// changes, onPause writes the same codes back.
		for (int i = 0; i < setItem.length; i++) {
			value[i] = SettingSave.getFilterValue(this, setItem[i]);
		}
		first_setting();
		LogUtils.d(TAG, "LOAD=" + LOAD);
		LogUtils.d(TAG, "oncreat");
	}

	/**
	 * 根据保存的值设置控件上显示的文字描述。
	 * 
	 * @param textView
	 *            需要设置的控件
	 * @param discribe
	 *            文字描述
	 * @param value
	 *            要设置的值
	 */
	private void initial_courent_Silt_Value(TextView textView,
			String[] discribe, String value) {
		String[] filter_value = new String[] { "filter_NO", "filter_1",
				"filter_2", "filter_3" };
		// If value matches none of the four codes, the TextView keeps the text from the layout.
		// value must not be null, because equals is called on it.
		for (int i = 0; i < filter_value.length; i++) {
			if (value.equals(filter_value[i])) {
				textView.setText(discribe[i]);
			}
		}
		LogUtils.d(TAG, "value =" + value);

	}

	/**
	 * 当此activity第一个启动的时候，设置相应的值。
	 */
	private void first_setting() {
		// These arrays follow the same type order as setItem, so index i pairs a TextView with its
		// descriptions and its key.
		TextView[] textview = { Music_setting_sort, Image_setting_sort,
				Vedio_setting_sort, Apk_setting_sort, File_setting_sort,
				zip_setting_sort };
		String[] music_siltValue = {
				this.getString(R.string.filter_musicNO),
				this.getString(R.string.filter_music10k),
				this.getString(R.string.filter_music100k),
				this.getString(R.string.filter_music1M) };
		String[] image_SlitValue = {
				this.getString(R.string.filter_imageNO),
				this.getString(R.string.filter_image50k),
				this.getString(R.string.filter_image500k),
				this.getString(R.string.filter_image1M) };
		String[] video_SlitValue = {
				this.getString(R.string.filter_videoNO),
				this.getString(R.string.filter_video10k),
				this.getString(R.string.filter_video100k),
				this.getString(R.string.filter_video1M) };
		String[] apk_SiltValue = {
				this.getString(R.string.filter_apkNO),
				this.getString(R.string.filter_apk10M),
				this.getString(R.string.filter_apk50M),
				this.getString(R.string.filter_apk100M) };
		String[] file_SiltValue = {
				this.getString(R.string.filter_fileNO),
				this.getString(R.string.filter_file50K),
				this.getString(R.string.filter_file100k),
				this.getString(R.string.filter_file500K) };
		String[] zip_SiltValue = {
				this.getString(R.string.filter_zipNO),
				this.getString(R.string.filter_zip1M),
				this.getString(R.string.filter_zip5M),
				this.getString(R.string.filter_zip10M) };
		String[][] discribe = { music_siltValue, image_SlitValue,
				video_SlitValue, apk_SiltValue, file_SiltValue, zip_SiltValue };
		for (int i = 0; i < setItem.length; i++) {

			// Reads from SettingSave again rather than from the value array onCreate just filled;
			// both use the same keys.
			String value = SettingSave.getFilterValue(this, setItem[i]);
			initial_courent_Silt_Value(textview[i], discribe[i], value);

		}

		LogUtils.d(TAG, "SET ITEM 2");

	}

	public void ClickHandler(View target) {
		// Clearing READ here enables the spinner listener from now on; nothing sets it back to
		// true.
		READ = false;
		switch (target.getId()) {
		case R.id.Music_setting:
			set_spinnte_Item(spinner_music, value[0]);
			break;
		case R.id.Image_setting:
			set_spinnte_Item(spinner_image, value[1]);
			break;
		case R.id.Vedio_setting:
			set_spinnte_Item(spinner_video, value[2]);
			break;
		case R.id.Apk_setting:
			set_spinnte_Item(spinner_apk, value[3]);
			break;
		case R.id.File_setting:

			set_spinnte_Item(spinner_file, value[4]);
			break;
		case R.id.Zip_setting:

			set_spinnte_Item(spinner_zip, value[5]);
			break;

		}
	}

	/**
	 * 当按button时，设置相应的spinner的选中项并弹出选择框。
	 * 
	 * @param spinner
	 *            需要设置的spinner
	 * @param value
	 *            对应的值
	 */
	private void set_spinnte_Item(Spinner spinner, String value) {
		LogUtils.d(TAG, "value = " + value);
		// For example, "filter_3" selects position 3, while an unmatched value leaves the current
		// selection. Because READ is already false, a changed selection here may itself reach the
		// listener, which stores the same code.
		String[] filter_value = new String[] { "filter_NO", "filter_1",
				"filter_2", "filter_3" };
		for (int i = 0; i < filter_value.length; i++) {
			if (value.equals(filter_value[i])) {
				spinner.setSelection(i);
			}

		}
		// performClick opens the spinner's dropdown at once, so the row click leads straight to
		// the choice list.
		spinner.performClick();

	}

	/**
	 * 初始化并设置spinner的显示。
	 * 
	 * @param spinner
	 *            需要设置的spinner。
	 * @param title
	 *            spinner的title。
	 * @param content
	 *            可选择的内容。
	 */
	private void set_Spinner(Spinner spinner, int title, int content) {
		// The prompt is the dropdown's title. The string-array resource supplies the options,
		// whose order must match the codes filter_NO to filter_3 and the description arrays.
		spinner.setPromptId(title);
		ArrayAdapter<CharSequence> music_adapter = ArrayAdapter
				.createFromResource(this, content,
						android.R.layout.simple_spinner_item);
		music_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(music_adapter);

	}

	/**
	 * onStart, onResume and onStop only call the superclass and log.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "onStart");

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving in onPause stores the choices every time the activity leaves the foreground,
		// including after the homepage BACK press.
		for (int i = 0; i < value.length; i++) {
			SettingSave.saveFilterValue(this, setItem[i], value[i]);
		}
		LogUtils.d(TAG, "onPause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(TAG, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop");
	}

	public void onDestory() {
		super.onDestroy();
		LogUtils.d(TAG, "onDestroy");
	}

	public void onReStart() {
		super.onRestart();
		LogUtils.d(TAG, "onRestart");

	}
}
