package unnamed;

import cn.solratra.base.util.StringUtils;

/**
 * Lower-case hex text of bytes, and back.
 */
public class HexUtil
{
    public static String toHex(byte abyte0[])
    {
        return StringUtils.byteArrayToHexString(abyte0);
    }

    public static byte[] fromHex(String s)
    {
        byte abyte0[] = new byte[s.length() / 2];
        for(int i = 0; i < abyte0.length; i++)
            abyte0[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return abyte0;
    }
}
