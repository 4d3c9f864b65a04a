/*
 * Describes one shared file by size, title, author, path and a numeric type, and can be passed
 * between Android components as a Parcelable. Setters ignore null strings and negative numbers, so
 * those fields keep their defaults. The parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them.
 */
package cc.elvevia.toolbox.shareit.view;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {

	private long SIZE = 0;
	private String TITLE = "unknow";
	private String AUTHOR = "unknow";
	private String PATH = "";
	private int TYPE = 1;

	public FileInfo() {
	}

	public FileInfo(Parcel in) {

		readFromParcel(in);
	}

	public void SetTITLE(String TITLE) {
		if (TITLE != null)
			this.TITLE = TITLE;
	}

	public void SetSize(long SIZE) {
		if (SIZE >= 0)
			this.SIZE = SIZE;
	}

	public void SetAUTHOR(String AUTHOR) {
		if (AUTHOR != null)
			this.AUTHOR = AUTHOR;
	}

	public void SetPath(String PATH) {
		if (PATH != null)
			this.PATH = PATH;
	}

	public void SetType(int TYPE) {
		if (TYPE >= 0)
			this.TYPE = TYPE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public long getSize() {
		return SIZE;
	}

	public String getAUTHOR() {
		return AUTHOR;
	}

	public String getPath() {
		return PATH;
	}

	public int getType() {
		return TYPE;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(SIZE);
		dest.writeString(TITLE);
		dest.writeString(AUTHOR);
		dest.writeString(PATH);
		dest.writeInt(TYPE);
	}

	public static final Parcelable.Creator<FileInfo> CREATOR = new Creator<FileInfo>() {

		@Override
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}

		@Override
		public FileInfo createFromParcel(Parcel in) {
			return new FileInfo(in);
		}
	};

	/**
	 * The reads must match writeToParcel: a long, three strings, then an int. Reordering either
	 * side would misread every following field. Values are assigned directly, so the setters' null
	 * and negative checks do not apply here.
	 */
	private void readFromParcel(Parcel in) {

		SIZE = in.readLong();
		TITLE = in.readString();
		AUTHOR = in.readString();
		PATH = in.readString();
		TYPE = in.readInt();

	}

}
