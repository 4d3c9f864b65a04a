/*
 * Shows the file-type filter settings screen and copies each checkbox change into the app's saved
 * settings. onCreate inflates the preference XML, looks up the checkbox for each file type by its
 * key, and attaches one shared listener to each. That listener updates the checkbox and writes its
 * key and new state through SettingSave.
 */
package cc.elvevia.toolbox.shareit;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import cc.elvevia.toolbox.shareit.utils.SettingSave;

public class File_sift_Activity extends PreferenceActivity{
	private final static String TAG = "ShareIt";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.files_sift);   
        PreferenceManager manager=getPreferenceManager();  
        // Each key must match one in R.xml.files_sift; a key that is not there gives null, which
        // the checks below skip.
        CheckBoxPreference txt_set =(CheckBoxPreference) manager.findPreference("file_txt");  	
        CheckBoxPreference pdf_set =(CheckBoxPreference) manager.findPreference("file_pdf");  			
        CheckBoxPreference doc_set =(CheckBoxPreference) manager.findPreference("file_doc");  
        CheckBoxPreference ppt_set =(CheckBoxPreference) manager.findPreference("file_ppt");  			
        
        CheckBoxPreference wps_set =(CheckBoxPreference) manager.findPreference("file_wps");  	
        CheckBoxPreference xls_set =(CheckBoxPreference) manager.findPreference("file_xls");  			
        CheckBoxPreference umd_set =(CheckBoxPreference) manager.findPreference("file_umd"); 
        
        if(pdf_set!=null)
        	pdf_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(txt_set!=null)
        	txt_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(doc_set!=null)
        	doc_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(ppt_set!=null)
        	ppt_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(wps_set!=null)
        	wps_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(xls_set!=null)
        	xls_set.setOnPreferenceChangeListener(PreferenceChangeListener);
        if(umd_set!=null)
        	umd_set.setOnPreferenceChangeListener(PreferenceChangeListener);
	}
	/**
	 * One listener serves all seven checkboxes; the preference key tells them apart when saving.
	 */
	private Preference.OnPreferenceChangeListener PreferenceChangeListener=new Preference.OnPreferenceChangeListener() {
	
		@Override
		public boolean onPreferenceChange(Preference preference,Object newValue) {
			final CheckBoxPreference CheckBox=(CheckBoxPreference)preference;		
			// Checkbox preferences deliver their new state as a Boolean.
			boolean value = (Boolean) newValue;
			String key=preference.getKey();
			CheckBox.setChecked(value);
			SettingSave.saveBooleanValue(File_sift_Activity.this,key,value);
			// Returning false tells the framework not to apply the change itself; the setChecked
			// call and the SettingSave write above apply it instead.
			return false;
		}		
	};
}
