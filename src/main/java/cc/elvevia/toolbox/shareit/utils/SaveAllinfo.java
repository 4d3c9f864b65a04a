/*
 * Holds cached ShareIt data in one shared object: app, document, archive, music, image and video
 * lists split by source, an ad map keyed by integer, and flags for ads, search, connection state
 * and multi-select. Callers reach it through getInstance and read or write the public fields
 * directly, so every caller sees the changes made by any other.
 */
package cc.elvevia.toolbox.shareit.utils;

import android.app.Activity;

import cc.elvevia.toolbox.shareit.Ad;
import cc.elvevia.toolbox.shareit.view.FileInfo;
import cc.elvevia.toolbox.shareit.view.ImageInfo;
import cc.elvevia.toolbox.shareit.view.MusicInfo;
import cc.elvevia.toolbox.shareit.view.VideoInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import my.base.model.AppInfo;

/**
 * 该类保存了ShareIt的所有缓存数据
 */
public class SaveAllinfo {

    /**
     * Set on the first getInstance call and kept for as long as the class stays loaded, so the
     * lists persist between screens.
     */
    private static SaveAllinfo instance;
    /**系统App 列表*/
    public List<AppInfo> sys_apklist = new LinkedList<AppInfo>();
    /**用户App 列表*/
    public List<AppInfo> user_apklist = new LinkedList<AppInfo>();
    /**文档 列表*/
    public List<FileInfo> temp_fileList = new LinkedList<FileInfo>();
    /**压缩包 列表*/
    public List<FileInfo> temp_zipList = new LinkedList<FileInfo>();
    /**SD卡音乐 列表*/
    public List<MusicInfo> sd_musiclist = new LinkedList<MusicInfo>();
    /**手机自身的音乐 列表*/
    public List<MusicInfo> phone_musiclist = new LinkedList<MusicInfo>();
    /**SD卡照片 列表*/
    public List<ImageInfo> sd_imageList = new LinkedList<ImageInfo>();
    /**手机自身的照片 列表*/
    public List<ImageInfo> phone_imageList = new LinkedList<ImageInfo>();
    /**SD卡视频 列表*/
    public List<VideoInfo> sd_videoList = new LinkedList<VideoInfo>();
    /**手机自身的视频 列表*/
    public List<VideoInfo> phone_videoList = new LinkedList<VideoInfo>();
    /**广告*/
    public Map<Integer,Ad> adContext = new HashMap<Integer,Ad>();
    /**广告开关1*/
    public int AdBannerSwitch = 0;
    /**广告开关2*/
    public int AdListSwitch = 0;
    /**Wap3分配的空间ID*/
    public int wap3_cid = 0;
    /**包含的文档个数*/
    public int send_number = 1;
    /**保存的路径相关*/
    public String sDir = "";
    public String path = "";
    /**发送成功后要显示的message*/
    public String sucess_message = null;
    /**多选状况下的一些标志*/
    public boolean multiSelectMode = false;
    /**是否允许搜索*/
    public boolean SEARCH_EANBLE = true;
    /**是否连接成功*/
    public boolean CONNECTED = false;
    /**KUGO音频的处理方式， true—— 接受 ，false——拒绝*/
    public boolean KUGO = true;
    /**通用activity*/
    public Activity activity = null;
    
    /**
     * 获取单例，首次调用时创建
     */
    public static SaveAllinfo getInstance() {
        // The first call builds the object with empty lists and default flags, and each later call
        // returns that same object.
        if (instance == null) {
            instance = new SaveAllinfo();
        }
        return instance;
    }

}
