/*
 * Shows the checkbox preferences from the zip_sift XML and saves each change through SettingSave
 * under the preference's own key. One listener serves the file_zip, file_rar and file_zZ boxes. It
 * applies the new value to the box itself, stores it, and returns false, so the framework's own
 * update for that change is rejected and setChecked is what changes the box.
 */
package cc.elvevia.toolbox.shareit;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import cc.elvevia.toolbox.shareit.utils.SettingSave;

public class Zip_sift_Activity extends PreferenceActivity {

	private final static String TAG = "ShareIt";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 从XML中读出prefs
		addPreferencesFromResource(R.xml.zip_sift);
		PreferenceManager mPreferenceManager = getPreferenceManager();

		CheckBoxPreference zip_set = (CheckBoxPreference) mPreferenceManager.findPreference("file_zip");
		CheckBoxPreference rar_set = (CheckBoxPreference) mPreferenceManager.findPreference("file_rar");
		CheckBoxPreference zZ_set = (CheckBoxPreference) mPreferenceManager.findPreference("file_zZ");

		// A key missing from the XML yields null, and that box gets no listener.
		if (zip_set != null) {
			zip_set.setOnPreferenceChangeListener(PreferenceChangeListener);
		}
		if (rar_set != null) {
			rar_set.setOnPreferenceChangeListener(PreferenceChangeListener);
		}
		if (zZ_set != null) {
			zZ_set.setOnPreferenceChangeListener(PreferenceChangeListener);
		}
	}

	private OnPreferenceChangeListener PreferenceChangeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,Object newValue) {
            CheckBoxPreference CheckBox = (CheckBoxPreference) preference;
            // A CheckBoxPreference passes its new state as a Boolean, so this cast relies on the
            // listener being attached only to checkboxes.
            boolean value = (Boolean) newValue;
            String key = preference.getKey();
            CheckBox.setChecked(value);
            SettingSave.saveBooleanValue(Zip_sift_Activity.this,key, value);
            // Returning false stops the framework from applying the change a second time after
            // setChecked above.
            return false;
		}

	};
}
