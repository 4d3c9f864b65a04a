package unnamed;

/**
 * Device data sent in each request header.
 */
public class DeviceInfo
{
    /**
     * "wifi", the APN name of a mobile network, or "" (see NetUtil.getNetworkType).
     */
    public static String getNetworkType()
    {
        return NetUtil.getNetworkType(AppContextHolder.getInstance().getContext());
    }
}
