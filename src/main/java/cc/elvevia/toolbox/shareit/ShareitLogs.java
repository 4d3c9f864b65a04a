/*
 * Holds the constants that a content provider and its clients share for a log database: the
 * database file name and version, the table names, the column names of the logs table, the content
 * URIs built from the authority, and the MIME types for a directory and for a single item. Both
 * classes have private constructors, so they only hold constants.
 */
package cc.elvevia.toolbox.shareit;

import android.net.Uri;
import android.provider.BaseColumns;

public class ShareitLogs{
	
	public static final class uLog  implements BaseColumns{  
		// ================================ Database Table/columns definition 
		private uLog(){}
	
		
		public static final String NAME = "Name";
		public static final String VERSION = "Version";
		public static final String PATH="path";
		public static final String RESULT="result";
		public static final String TYPE="type";
		public static final String SIZE="size";
		/**
		 * Sort clause used by default: rows ordered by the size column, largest first.
		 */
		public static final String DEFAULT_SORT_ORDER="size DESC";
			
		/**
		 * Both URIs take the outer class's AUTHORITY, so changing it moves every provider path at
		 * once.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+"/logs");
		public static final Uri CONTENT_QURY = Uri.parse("content://" + AUTHORITY+"/qury");

		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.uninstall.log";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.uninstall.log";
	}

	// ================================ Database info
	public static final int DATABASE_VERSION = 1;
	public static final String AUTHORITY = "com.yiplayer.toolbox.shareit.ShareitLogs";
	public static final String TABLE_NAME = "logs";
	public static final String TABLE_QURY = "qury";
	public static final String DATABASE_NAME="log.db" ;

	private ShareitLogs() {}

}
