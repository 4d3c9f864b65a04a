package unnamed;

/**
 * Lower-case hex text of bytes, and back.
 */
public class HexUtil
{
    public static String toHex(byte abyte0[])
    {
        StringBuilder hex = new StringBuilder(abyte0.length * 2);
        for(int i = 0; i < abyte0.length; i++)
        {
            hex.append(Character.forDigit((abyte0[i] >> 4) & 0xf, 16));
            hex.append(Character.forDigit(abyte0[i] & 0xf, 16));
        }
        return hex.toString();
    }

    public static byte[] fromHex(String s)
    {
        byte abyte0[] = new byte[s.length() / 2];
        for(int i = 0; i < abyte0.length; i++)
            abyte0[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return abyte0;
    }
}
