/*
 * Holds one cached value together with the time it was last stored and its lifetime in seconds;
 * MemSimpleExpiringCache compares the elapsed time against that lifetime, and a lifetime of zero
 * or less never expires.
 */
package my.base.cache;

import java.util.Date;

public class CacheObjectWrapper<V> {
    private V object;
    private Date refreshTime;
    private long expirTime = 0;// second

    public CacheObjectWrapper(V object, Date refreshTime, long expirTime) {
        super();
        this.object = object;
        // A null refresh time becomes the current time, so a freshly wrapped value starts with an
        // age of zero.
        if (null == refreshTime) {
            this.refreshTime = new Date();
        } else {
            this.refreshTime = refreshTime;
        }
        this.expirTime = expirTime;
    }

    public long getExpirTime() {
        return expirTime;
    }

    public V getObject() {
        return object;
    }

    public Date getRefreshTime() {
        return refreshTime;
    }

    public void setExpirTime(long expirTime) {
        this.expirTime = expirTime;
    }

    public void setObject(V object) {
        this.object = object;
    }

    public void setRefreshTime(Date refreshTime) {
        this.refreshTime = refreshTime;
    }

}
