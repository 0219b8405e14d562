/*
 * Holds the app's shared settings as static fields: the server host and URLs built from it,
 * storage and cache folder paths, activity request and result codes, and remote-control key codes.
 * It also has helpers that build a device connection name and find mounted USB volumes. Many
 * fields are not final, so other code can change them at runtime. Derived strings such as the
 * share and upload URLs are built only once, when the class loads, from the values present at that
 * moment. Loading the class needs AppContext to already hold a context, because CACHEDIR and every
 * path built on it are computed then.
 */
package com.lannero.music.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.KeyEvent;

import com.lannero.music.app.AppContext;
import com.lannero.music.util.common.StorageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TConstant {
    public static final String PUBLICDATE = "(2015.5.24)";

    public static String Launcherurl = "api.music.example";// 主机地址   业务平台
    public static String HOST = "api.music.example";
    public static String InterfaceAddress = "interface2/";// 主机地址   业务平台
    public static String SHAREHTMLURL = TConstant.getHosturl() + "weixinshare/wechatalbum?id=";
    public static String MUSICSHAREHTMLURL = TConstant.getHosturl() + "weixinshare/wechatmusic?id=";
    /**
     * Evaluated when the class first loads, so AppContext must already hold a context; with no
     * external storage it is the internal cache dir.
     */
    public static final String CACHEDIR = StorageUtils.getDiskCacheDir(AppContext.getMyContext(), "") + "/";// 缓存目录
    /**
     * SAVEDIR and BOXDIR name the same folder on external storage; MUSICDIR, SCANFILE and
     * STORE_APP_DIR are built on SAVEDIR.
     */
    public static final String SAVEDIR = Environment.getExternalStorageDirectory() + "/xxbox1/";//存储根目录
    public static final String BOXDIR = Environment.getExternalStorageDirectory() + "/xxbox1/";//box根目录
    public static final String SCANFILE = SAVEDIR + "scan.txt";//扫描文件
    public static final String DATAMUSICDIR = "/mnt/usb_storage/USB_DISK0/udisk0/xxbox1/music/";//指定音乐下载
    public static final String DATACOVERDIR = "/mnt/usb_storage/USB_DISK0/udisk0/xxbox1/covercache/";//指定封面下载
    public static final String BOOTCACHEIMGDIR = "/bootcovercache/";//指定启动背景下载
    public static int cachebuffer = 100;
    public static String HARDWARE_TYPE = "box";
    //主机地址
    public static String HOSTURL = "http://" + HOST + "/";
    public static final String USBDIR = "/mnt/usb_storage";// USB目录
    public static final String MUSICDIR = SAVEDIR + "music/";// 音乐文件存放目录
    /**
     * These cache subfolders all sit under CACHEDIR, which already ends in a slash, so each of
     * these paths ends in a slash as well.
     */
    public static final String CACHECOVERIMGDIR = CACHEDIR + "covercache/";// 封面图片缓存目录
    public static final String LOCALCACHECOVERIMGDIR = CACHEDIR + "loaclcovercache/";// 封面图片缓存目录
    public static final String LRCDIR = CACHEDIR + "lyrics/";// 歌词文件缓存目录
    public static final String LOGDIR = CACHEDIR + "log/";// 文本信息缓存目录
    public static final String SYNCHORDIR = CACHEDIR + "syn/";// 时光相册缓存目录
    public static final String STARTDIR = CACHEDIR + "start/";// 启动画面缓存目录
    public static final String APPDIR = CACHEDIR + "app_update/";// apk缓存目录,应用升级
    public static final String CFGDIR = CACHEDIR + "cfg/";// 配置文件缓存目录
    public static final String STORE_APP_DIR = SAVEDIR + "app_store/";// 应用升级路径
    public static boolean istest = false;
    public static boolean isshowhost = false;
    /**
     * Fixed when the class loads, so changing HOST later does not update UPLOADURL, IMAGEURL or
     * APPURL.
     */
    public static String UPLOADURL = getHosturl() + "fea63n/0oesq3/boss/upload/";//图片
    public static boolean islauncher = true;
    public static String IMAGEURL = UPLOADURL + "images/";
    public static String APPURL = UPLOADURL + "app/";
    public static final String NETSETTING = "android.settings.WIFI_SETTINGS";
    public static final String DISPLAYSETTING = "android.settings.SCREEN_SETTINGS";
    public static final String SETTING_PROCESS = "android.settings.WIFI_SETTINGS";
    public static boolean DEVELOPER_MODE = false;

    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_OK = 2;
    public static final int REQUEST_COMPARISION_CLEAR = 20;// 清除对歌历史
    public static final int REQUEST_COMPARISION_DELETE = 21;// 删除对歌历史
    public static final int REQUEST_COMPARISION_HISTORY = 22;// 历史
    public static final int REQUEST_SORT_CODE = 23;// 排序
    public static final int REQUEST_FILTER_CODE = 24;// 筛选
    public static int REQUEST_PLAYLIST_DELETE = 100;// 删除播放列表
    public static int REQUEST_ALBUM_CACHE_DELETE = 101;// 删除相册缓存
    public static int REQUEST_MUSIC_CACHE_DELETE = 102;// 删除应用缓存
    public static int REQUEST_THEME_CACHE_DELETE = 103;// 删除主题缓存
    public static final int REQUEST_LESSPLAY_DELETE = 25;// 删除播放列表

    // 键族控制常量
    public static final int KEY_OK_ = KeyEvent.KEYCODE_DPAD_CENTER;//确定
    public static final int KEY_OK = KeyEvent.KEYCODE_ENTER;//确定
    public static final int KEY_MENU = KeyEvent.KEYCODE_MENU;
    public static int KEY_EXIT = KeyEvent.KEYCODE_BACK;//返回
    public static int KEY_REWIND = KeyEvent.KEYCODE_DEL;//快退
    public static int KEY_FORWORD = 68;///快进
    public static int KEY_STOP = -1;//停止
    public static int KEY_PREV = KeyEvent.KEYCODE_MEDIA_PREVIOUS;///上一首
    public static int KEY_NEXT = KeyEvent.KEYCODE_MEDIA_NEXT;//下一首
    public static int KEY_PLAY = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;//播放
    public static int KEY_LIST = 137;
    public static int KEY_PLAYNOW = 136;//待播
    public static int KEY_PLAYMODE = 138;//模式
    public static int KEY_YELLOW = 139;//精选
    public static int KEY_BLUE = 140;//蓝色
    public static int KEY_RED = 141;//红色
    public static int KEY_GREEN = 142;//绿色
    public static int KEY_HOME = 122;//桌面键
    public static int KEY_SEARCH = KeyEvent.KEYCODE_SEARCH;//搜索键

    /**
     * 扫描电视的名字
     */
    public static String getConnectName() {
        // Builds the name from the box type split on hyphens. For box type M1-A and device number
        // 12345678 it gives M1_1234. With no hyphen, a fixed prefix replaces the first part. The
        // device number must hold at least four characters, or substring throws.
        String name = "";

        String box_type = DeviceUtil.getBoxType();
        String[] pmInfos = box_type.split("-");
        if (pmInfos.length >= 2) {
            name = pmInfos[0] + "_" + DeviceUtil.getdeviceno().substring(0, 4);
        } else {
            name = "dFiM_" + DeviceUtil.getdeviceno().substring(0, 4);
        }
        return name;
    }

    /**
     * Uses the same split as getConnectName but adds no device suffix: M1-A gives M1, and a type
     * with no hyphen comes back whole.
     */
    public static String getConnectModelDetails() {
        String name = "";
        String box_type = DeviceUtil.getBoxType();
        String[] pmInfos = box_type.split("-");
        if (pmInfos.length >= 2) {
            name = pmInfos[0];
        } else {
            name = box_type;
        }
        return name;
    }

    /**
     * 主机地址
     */
    public static String getHosturl() {
        // Rebuilds the URL from HOST only when HOSTURL is null, which lets it work while static
        // fields are still initializing; a non-null HOSTURL is returned as it is.
        if (TConstant.HOSTURL == null) {
            HOSTURL = "http://" + TConstant.HOST + "/";
        }

        return HOSTURL;
    }

    public static File[] getUsbMountPoint() {
        List<File> listPaths = new ArrayList<File>();
        String[] paths = null;
        StorageManager mStorageManager = (StorageManager) AppContext.getMyContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is looked up by reflection because it is not public StorageManager
            // API. Any failure is caught and logged, and the paths gathered before it are still
            // returned, which may be none.
            Class<?> cls = Class.forName("android.os.storage.StorageManager");
            Method method = cls.getMethod("getVolumePaths");
            paths = (String[]) method.invoke(mStorageManager);
            for (int i = 0; paths != null && i < paths.length; i++) {
                String uPath = paths[i];
                if (uPath != null) {
                    // A path counts as USB when it contains one of these markers, as
                    // /mnt/usb_storage/USB_DISK0 does.
                    boolean isUSBMount = uPath.contains("usb")
                            || uPath.contains("USB")
                            || uPath.contains("sda/sd")
                            || uPath.contains("external_storage/sd")
                            || uPath.contains("mnt/uhost");
                    if (isUSBMount) {
                        File file = new File(uPath);
                        File[] fileArray = file.listFiles();
                        // Keeps only volumes that list at least one entry, which drops empty mount
                        // points; a folder that cannot be read lists as null and is dropped too.
                        if (fileArray != null && fileArray.length > 0) {
                            listPaths.add(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPaths.toArray(new File[listPaths.size()]);
    }

}
