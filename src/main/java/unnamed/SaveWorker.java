/*
 * Background writer for a FileDownloadTask. It waits on the owner's lock until chunks are queued,
 * then drains the queue one chunk at a time through writeChunk while holding the lock. It stops
 * once the owner's finished flag is set, and a write error sets that flag itself and reports
 * through notifyError.
 */
package unnamed;

import java.io.IOException;

class SaveWorker extends Thread
{

    final FileDownloadTask owner;

    public SaveWorker(FileDownloadTask owner)
    {
        super("SaveThread");
        this.owner = owner;
    }

    public void run()
    {
        while(!owner.finished) 
        {
            synchronized(owner.lock)
            {
                try
                {
                    // chunks queued before this thread first waits are written without a notify
                    if(owner.chunkQueue.isEmpty())
                        owner.lock.wait();
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            while(owner.chunkQueue.size() > 0) 
                synchronized(owner.lock)
                {
                    byte chunk[] = owner.chunkQueue.poll();
                    // Null or empty chunks are dropped without a write.
                    if(chunk == null || chunk.length == 0)
                        continue;
                    try
                    {
                        owner.writeChunk(chunk);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        owner.finished = true;
                        owner.notifyError();
                        break;
                    }
                    // Checked after each write, so a finish signalled under the lock ends draining
                    // before the queue is empty.
                    if(owner.finished)
                        break;
                }
        }
    }
}
