/*
 * Holds the details of one video for the video list: id, size, title, thumbnail path, MIME type
 * and file path. The setters for MIME type, title and size ignore null or non-positive input, so
 * those fields keep "unknow", "unknow" and 0 until valid values arrive. The two path setters
 * accept null.
 */
package cc.elvevia.toolbox.shareit.view;

public class VideoInfo {
    private int ID = 1;

    private long SIZE = 0;// 文件的大小

    private String TITLE = "unknow";// 文件名

    private String Thumb_PATH;// 缩略地址

    private String MIME_TYPE = "unknow";// 文件的格式

    /**
     * Path of the video file; the adapter parses it into a Uri to select or send it.
     */
    private String DATA_PATH;

    public void SetMIME_TYPE(String MIME_TYPE) {
        if (MIME_TYPE != null) {
            this.MIME_TYPE = MIME_TYPE;
        }
    }

    public void SetId(int Id) {
        ID = Id;
    }

    public void SetTITLE(String TITLE) {
        if (TITLE != null) {
            this.TITLE = TITLE;
        }
    }

    public void SetSize(long Size) {
        if (Size > 0) {
            SIZE = Size;
        }

    }

    public void SetThumb_PATH(String Thumb_PATH) {
        this.Thumb_PATH = Thumb_PATH;
    }

    public void SetDATA_PATH(String DATA_PATH) {
        this.DATA_PATH = DATA_PATH;
    }

    public String getMIME_TYPE() {
        return MIME_TYPE;
    }

    public int getId() {
        return ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public long getSize() {
        return SIZE;
    }

    public String getThumb_PATH() {
        return Thumb_PATH;
    }

    public String getDATA_PATH() {
        return DATA_PATH;
    }

}
