package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileDownloadTask extends HttpTask {

    ConcurrentLinkedQueue<byte[]> chunkQueue = new ConcurrentLinkedQueue<byte[]>();
    boolean finished = false;
    Object lock = new Object();
    private FileOutputStream outputStream;
    private int totalLength;
    private int downloaded;
    private int receivedBytes;
    private String fileName;
    private long progressIntervalMs = 500L;
    private long lastProgressTime = 0L;

    @Override
    public void setRequest(String url, byte[] formData) {
        super.setRequest(url, formData);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.outputStream == null) {
            File checkFile = new File(this.getFilePath());
            if (checkFile.exists()) {
                // resume a partial download
                this.addHeader("Range", "bytes=" + checkFile.length() + "-");
            }

            try {
                this.outputStream = new FileOutputStream(checkFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void handleResponse(HttpResponse response) {
        try {
            HttpEntity entity = response.getEntity();
            byte[] buffer = new byte[4096];
            this.totalLength = (int) entity.getContentLength();
            this.downloaded = 0;
            new SaveWorker(this).start();
            InputStream content = entity.getContent();
            ByteArrayOutputStream chunkStream = new ByteArrayOutputStream();

            while (this.downloaded < this.totalLength) {
                int read = content.read(buffer);
                chunkStream.write(buffer, 0, read);
                this.downloaded += read;
                this.enqueueChunk(chunkStream.toByteArray());
                chunkStream.reset();
                if (this.isCancelled()) {
                    return;
                }
            }

            chunkStream.close();
            content.close();
        } catch (Throwable e) {
            throw rethrow(e);
        }

    }


    private synchronized String getFilePath() {
        if (this.fileName == null) {
            this.fileName = DownloadPathUtils.getSavePath(this.getUrl());
        }

        return this.fileName;
    }

    protected void writeChunk(byte[] data) throws IOException {
        this.receivedBytes += data.length;
        File file = null;
        if (this.outputStream == null) {
            file = new File(this.getFilePath());
            this.outputStream = new FileOutputStream(file, true);
        }

        this.outputStream.write(data);
        this.outputStream.flush();
        if (this.receivedBytes == this.totalLength) {
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }

            this.finished = true;
            this.notifyFinish();
        }

    }

    final void notifyError() {
        if (this.listener != null) {
            this.listener.onDownloadError(this.getUrl(), 0, this.fileName);
        }

    }

    private void notifyFinish() {
        if (this.listener != null) {
            this.listener.onDownloadFinish(this.getUrl(), this.fileName);
        }

    }

    private void enqueueChunk(byte[] data) {
        long now = System.currentTimeMillis();
        if (now - this.lastProgressTime > this.progressIntervalMs) {
            this.notifyProgress(this.downloaded, this.totalLength);
            this.lastProgressTime = now;
        }

        synchronized (this.lock) {
            this.chunkQueue.add(data);
            this.lock.notify();
        }

    }

    private void notifyProgress(int downloaded, int total) {
        if (this.listener != null) {
            this.listener.onProgressUpdate(this.getUrl(), downloaded, total);
        }

    }

    @Override
    protected void onFailure() {
        if (this.listener != null) {
            this.listener.onDownloadError(this.getUrl(), 0, this.getFilePath());
        }

    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
