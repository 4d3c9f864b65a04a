package unnamed;

public interface DownloadListener2 {
    /**
     * 下载开始
     */
    void onDownloadStart(String url);

    /**
     * 下载进度更新
     */
    void onProgressUpdate(String url, int downloaded, int total);

    /**
     * 下载完成
     */
    void onDownloadFinish(String url, String filePath);

    /**
     * 下载失败
     */
    void onDownloadError(String url, int code, String filePath);
}
