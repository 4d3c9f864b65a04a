package unnamed;

import cn.solratra.base.util.StringUtils;

/**
 * Lower-case hex text of bytes, and back.
 */
public class HexUtil
{
    public static String toHex(byte bytes[])
    {
        return StringUtils.byteArrayToHexString(bytes);
    }

    public static byte[] fromHex(String hex)
    {
        byte bytes[] = new byte[hex.length() / 2];
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return bytes;
    }
}
