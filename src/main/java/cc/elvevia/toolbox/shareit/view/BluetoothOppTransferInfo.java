/*
 * Holds one Bluetooth OPP transfer record as public, mutable fields, with no logic or checks of
 * its own.
 */
package cc.elvevia.toolbox.shareit.view;

public class BluetoothOppTransferInfo {
    public int mID;
    public int mStatus;
    public String mFileName;
    public String mDeviceName;
    public String mFileUri;
    public String mFileType;
    public int mDirection;
    public int mTotalBytes;
    public int mCurrentBytes;
    public Long mTimeStamp;
    public String mDestAddr;
}
