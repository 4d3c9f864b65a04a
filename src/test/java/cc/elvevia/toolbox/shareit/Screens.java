package cc.elvevia.toolbox.shareit;

import static org.robolectric.Shadows.shadowOf;
import static support.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ContextMenu;
import android.widget.ListView;

import cc.elvevia.toolbox.shareit.view.FileInfo;
import cc.elvevia.toolbox.shareit.view.ImageInfo;
import cc.elvevia.toolbox.shareit.view.MusicInfo;
import cc.elvevia.toolbox.shareit.view.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import my.base.model.AppInfo;

/** Test helpers: input put into Robolectric's storage and PackageManager, and what the list screens show. */
class Screens {

	/** A file of the given size under the storage folder. */
	static File storageFile(String path, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/** Installs a package whose file is a storage file of the given size. */
	static void install(String label, int size, boolean system) throws IOException {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "test." + label.toLowerCase();
		pkg.versionName = "2." + size;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.nonLocalizedLabel = label;
		pkg.applicationInfo.sourceDir = storageFile("../installed/" + label + ".apk", size).getPath();
		pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
	}

	/** The names a list screen shows, in order (the header row left out). */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			Object item = list.getAdapter().getItem(i + 1);
			if (item instanceof AppInfo) {
				names.add(((AppInfo) item).getAppName());
			} else if (item instanceof VideoInfo) {
				names.add(((VideoInfo) item).getTITLE());
			} else if (item instanceof MusicInfo) {
				names.add(((MusicInfo) item).getMusicName());
			} else if (item instanceof ImageInfo) {
				names.add(((ImageInfo) item).getTITLE());
			} else {
				names.add(((FileInfo) item).getTITLE());
			}
		}
		return names;
	}

	/** Types the text in the search bar until only the one name is listed, then clears it. */
	static void find(Activity activity, String text, String name) throws Exception {
		EditText edit = (EditText) activity.findViewById(R.id.autoSearchEdit);
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		idleUntil(() -> {
			edit.setText(text);
			return names(list).equals(Arrays.asList(name));
		});
		edit.setText("");
	}

	/** In multi-select, taps the row's icon; the row drawn anew still shows it chosen. */
	static void selectedRowStaysChecked(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		activity.findViewById(R.id.mutil_key).performClick();
		list.getAdapter().getView(position, null, list).findViewById(R.id.selectIcon).performClick();
		ImageView check = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.selectIcon);
		assertEquals(R.drawable.check_on, shadowOf(check.getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.mutil_key).performClick();
	}

	/** The context menu item with the given id, as chosen on the list row at the given position. */
	static MenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}
}
