/*
 * Holds one track's display data; the four setters ignore null, so the getters return either a
 * supplied value or the non-null defaults, and the default size "1" still parses as a number in
 * the list adapter.
 */
package cc.elvevia.toolbox.shareit.view;

/**
 * 
 * Title MusicInfo Description 储存音乐的信息实体类
 */
public class MusicInfo {
	private int Id = 1;
	private String MusicName = "unknow";
	private String ALBUM = "";
	private String Songer = "未知歌手";
	private String PATH = "/";
	private String Duration = "1";
	private String Size = "1";
	private String Date_Modified = "1";
	private String Date_Added = "1";

	public void SetMusicName(String MusicName) {
		if (MusicName != null) {
			this.MusicName = MusicName;
		}
	}

	public void SetSonger(String Songer) {
		if (Songer != null) {
			this.Songer = Songer;
		}
	}

	public void SetSize(String Size) {
		if (Size != null) {
			this.Size = Size;
		}
	}

	public void SetPATH(String PATH) {
		if (PATH != null) {
			this.PATH = PATH;
		}
	}

	public String getSonger() {
		return Songer;
	}

	public String getMusicName() {
		return MusicName;
	}

	public String getSize() {
		return Size;
	}

	public String getPATH() {
		return PATH;
	}
}
