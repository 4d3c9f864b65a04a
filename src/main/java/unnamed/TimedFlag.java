/*
 * Plain holder that pairs an enabled flag with an expiry time value.
 */
package unnamed;

public class TimedFlag
{

    public long expireTime;
    public boolean enabled;
}
