/*
 * Keeps one shared play queue and a position in it, moves that position by play mode when
 * MusicService calls the listener methods, and finds the current track's stream address and
 * request headers. setPlayingMusicList loads a list and puts the position on a given id; it
 * rebuilds the shuffle order only when the ids differ from the held list. In album (FM) play,
 * albums come in a random order from createRandomList, and each album's tracks become the list in
 * turn. getPlayingPath tries a downloaded file, then the cached PlayingEntity, then a
 * PlaypathRouter lookup, and that entity also feeds getPlayingHeader. mMusicList, mMusicCurPos,
 * randomPosList with randomIndex, and the public static flags are state shared by all these steps.
 */
package com.lannero.music.playassistant;

import android.util.Log;

import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.Disk;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.MusicService;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.util.DataManager;
import com.lannero.music.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One eager instance, reached through getInstance; the three interfaces are the callbacks
 * MusicService uses to move the position, change the mode and start album play.
 */
public class PlayListManager implements MusicService.UpdateDbPlaylistListener, MusicService.UpdateMemoryPlaylistListener, MusicService.InitPlaylistListener {

    /**
     * Values of mPlayKey: getPlayingPath sets ONLINE_PLAY after an online lookup, and
     * initPlayinglist returns LOCAL_PLAY in both of its branches.
     */
    public static final int LOCAL_PLAY = 1;

    public static final int ONLINE_PLAY = 0;

    /**
     * 单曲循环
     */
    public static final int MODE_SINGLE_RECYCLE = 0;
    public static final int MODE_ORDER_PLAY = 1;
    public static final int MODE_LIST_RECYCLE = 2;
    /**
     * 随机播放
     */
    public static final int MODE_RANDOM_PLAY = 3;

    /**
     * Values of orderPlayerState: each step first resets it to NORMAL, order play sets LAST when
     * it stops at the end and FIRST when it stops at the start.
     */
    public final static int ORDER_PLAY_NORMAL = 0;
    public final static int ORDER_PLAY_FIRST = 1;
    public final static int ORDER_PLAY_LAST = 2;

    private static final PlayListManager mPlaylistMgr = new PlayListManager();
    private static int nextPos;

    /**
     * Set by updateLastSongPath when order play steps back past the first track.
     */
    public static boolean isTheFirstSong_MODE_ORDER_PLAY = false;
    /**
     * Set by updateNextSongPath on the first step past the last track in order play, so that a
     * second step wraps to the start; setPlayingMusicList and updataSkipSongPath clear it.
     */
    public static boolean isTheLastSong_MODE_ORDER_PLAY = false;

    /**
     * Same values as the MODE_ constants above; the two step switches use these names, while
     * changeRandomList tests MODE_RANDOM_PLAY, which is also 3.
     */
    public static final int PLAY_MODE_REPEAT_SINGLE = 0;
    public static final int PLAY_MODE_ORDER = 1;
    public static final int PLAY_MODE_REPEAT_ORDER = 2;
    public static final int PLAY_MODE_SHUFFLE = 3;

    /**
     * Albums for FM play, set by setPlayingAlbumList and indexed only through randomIndexArray.
     */
    private List<AbstractDomain> mAlbumList;

    /**
     * Null until a list is set; this is the caller's own list object, so removeMusic and
     * removeAlbum remove from that list in place.
     */
    private List<AbstractMusic> mMusicList;

    /**
     * 播放模式（随机，循环等）
     */
    private int mPlaymode = PLAY_MODE_ORDER;

    //在线(0),本地（1）
    private int mPlayKey = ONLINE_PLAY;

    private String mDeviceKey;

    private boolean isDeletePlayingMusic = false;

    /**
     * 当前专辑所在列表中的位置
     */
    private int mCurAlbumPos;
    /**
     * Slot in randomIndexArray of the album to load next; 0 marks the start of a new round.
     */
    private int mNextAlbumPos;

    /**
     * One-entry cache for getAlbumDetail, keyed by album id.
     */
    private AlbumDetail mCurAlbumDetail = null;

    private boolean isKwMusic = false;

    /**
     * 当前播放音乐所在列表中的位置
     */
    private int mMusicCurPos;

    private Object synObj = new Object();

    /**
     * Entity from the last online lookup; it starts empty and is null after a failed lookup.
     */
    private PlayingEntity mPlayingEntity;

    private Gson gson;

    public boolean isFMPlayer = false;

    private int orderPlayerState = ORDER_PLAY_NORMAL;

    /**
     * A permutation of positions 0 to size-1, shuffled only in shuffle mode; randomIndex is the
     * current track's place in it.
     */
    private List<Integer> randomPosList = new ArrayList<>();
    private int randomIndex = 0;

    /**
     * Random order of album indexes for FM play, built anew at the start of each round.
     */
    private int[] randomIndexArray;

    private PlayListManager()
    {
        mMusicCurPos = 0;
        mPlayingEntity = new PlayingEntity();
        gson = new Gson();
        // The mode the player stores, with the player's default of 1 (order) when unset.
        mPlaymode = DataManager.getInstance().getInt("playMode", PLAY_MODE_ORDER);
    }

    public List<AbstractMusic> getmMusicList() {
        return mMusicList;
    }

    /**
     * Unlike updatePlayMode, this does not reshuffle randomPosList.
     */
    public void setPlayMode(int mode){
        mPlaymode = mode;
    }

    /**
     *
     * @return 0 :在线播放 1：本地播放
     */
    public int getPlayKey(int playKey) {
        return mPlayKey;
    }

    public static PlayListManager  getInstance()
    {
        return mPlaylistMgr;
    }

    /**
     * Passes id 0, so the position goes to the first track unless a track has id 0.
     */
    public void setPlayingMusicList(List<AbstractMusic> musics)
    {
        setPlayingMusicList(musics, 0);
    }

    public void setPlayingAlbumList(List<AbstractDomain> albums)
    {
        mAlbumList = albums;
    }

    public void setPlayingMusicList(List<AbstractMusic> musics, long musicId)
    {
        isTheLastSong_MODE_ORDER_PLAY = false;
        mMusicCurPos =0;
        // musics must not be null, as size() is called on it before any check. The first track
        // with a matching id becomes the position, and with none the position stays 0.
        for (int i = 0; i < musics.size(); i++) {
            AbstractMusic music = musics.get(i);
            if(music.getId()== musicId)
            {
                mMusicCurPos = i;
                nextPos = mMusicCurPos;
                break;
            }
        }

        // The same ids in the same order keep the held list and its shuffle order, and only the
        // position changes; any other list replaces mMusicList and rebuilds randomPosList.
        if (!isMusicListSame(musics)) {

            mMusicList = musics;
            if (mMusicList != null) {
                replaceWithLocalMusic();
            }

            initRandomPosList();
        }
    }

    /**
     * @param musics
     * @return true, 列表一样；false，列表不一样
     */
    private boolean isMusicListSame(List<AbstractMusic> musics) {
        boolean result = true;
        if (mMusicList != null && mMusicList.size()!=0 && mMusicList.size() == musics.size()) {
            for (int i = 0; i < mMusicList.size(); i++) {
                Long id = mMusicList.get(i).getId();
                // A null id only matches another null id.
                if (id == null ? musics.get(i).getId() != null : !id.equals(musics.get(i).getId())) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public AbstractMusic getPlayingMusic()
    {
        // Null when no list is set or the position is out of range, for example after
        // setPlayingPos with any value.
        if (mMusicList == null || mMusicCurPos < 0 || mMusicCurPos >= mMusicList.size()) {
            return null;
        } else {
            return mMusicList.get(mMusicCurPos);
        }
    }

    public int getmMusicCurPos() {
        return mMusicCurPos;
    }

    public List<AbstractMusic> getPlayingMusicList()
    {
        return mMusicList;
    }

    public boolean isFmPlay() {
        return isFMPlayer;
    }

    /**
     * Order of sources: a downloaded file first, then the cached entity if its url matches the
     * track's playing path, otherwise a fresh online lookup. A failed lookup is logged and gives
     * no path, so no earlier track's url plays.
     */
    public String getPlayingPath() {
        String path;
        AbstractMusic curMusic;
        if (mMusicList == null || mMusicCurPos < 0 || mMusicCurPos >= mMusicList.size()) {
            path = null;
        } else {
            curMusic = mMusicList.get(mMusicCurPos);
            PlaypathRouter router = new PlaypathRouter(curMusic);
            boolean isNotBuffered = true;
            DownloadTask downloadTask = DownloadTaskManager.getInstance(AppContext.getMyContext()).queryDownLoadedTaskById(curMusic.getId());
            if (downloadTask != null) {
                // Built by plain concatenation, so save path "dir/" and file name "a" give
                // "dir/a.mp3".
                path = downloadTask.getSavePath() + downloadTask.getFileName() + ".mp3";
            } else if (mPlayingEntity != null
                    && mPlayingEntity.yunOssInfo.url != null
                    && mPlayingEntity.yunOssInfo.url.equals(curMusic.getPlayingPath())) {
                path = mPlayingEntity.yunOssInfo.url;
            } else {
                if (isNotBuffered) {
                    try {
                        // A new router is made for each call, so its detail cache does not carry
                        // over from one track to the next.
                        mPlayingEntity = router.getOnlinePlayingEntity(curMusic);
                        this.mPlayKey = ONLINE_PLAY;
                    } catch (Exception e) {
                        // Clearing the entity makes path null below and leaves getPlayingHeader
                        // with an empty map.
                        mPlayingEntity = null;
                        Log.e(PlayListManager.class.getSimpleName(), String.valueOf(e));
                    }
                }
                path = mPlayingEntity == null ? null : mPlayingEntity.yunOssInfo.url;
            }
        }

        return path;
    }

    public String getPlayingLyric() {
        String PlayingLyric = "";
        AbstractMusic curMusic;
        if (mMusicList == null || mMusicCurPos < 0 || mMusicCurPos >= mMusicList.size()) {
            PlayingLyric = null;
        } else {
            curMusic = mMusicList.get(mMusicCurPos);
            new PlaypathRouter(curMusic);
        }
        return PlayingLyric;
    }

    public PlayingEntity getPlayingEntity() {
        return mPlayingEntity;
    }

    /**
     * Each OSS header is added only when its value is non-null; with no entity the map is empty.
     */
    public Map<String, String> getPlayingHeader () {
        Map<String, String> headers = new HashMap<>();
        if (mPlayingEntity != null) {
            if(mPlayingEntity.yunOssInfo.getdate()!=null)
            {
                headers.put(YunOssInfoUtil.DATE, mPlayingEntity.yunOssInfo.getdate());
            }

            if(mPlayingEntity.yunOssInfo.getAuthorization()!=null)
            {
                headers.put(YunOssInfoUtil.AUTHOR, mPlayingEntity.yunOssInfo.getAuthorization());
            }

            if(mPlayingEntity.yunOssInfo.getXOssSecurity()!=null)
            {
                headers.put(YunOssInfoUtil.OSS_SECURITY, mPlayingEntity.yunOssInfo.getXOssSecurity());
            }

        }

        return headers;
    }

    /**
     * Returns 0 when there is no current track. getId gives a Long, so a null id throws while
     * unboxing, and the catch turns that into 0 as well.
     */
    public long getPlayingMusicId()
    {
        try {
            if (mMusicList == null || mMusicCurPos < 0 || mMusicCurPos >= mMusicList.size()) {
                return 0;
            } else {
                return mMusicList.get(mMusicCurPos).getId();
            }
        } catch (Exception e) {
            Log.e(PlayListManager.class.getSimpleName(), e.getLocalizedMessage());
        }

        return 0;
    }

    public synchronized boolean isKwMusic() {
        return isKwMusic;
    }

    public int getPlayingPos()
    {
        return mMusicCurPos;
    }

    /**
     * No range check; getPlayingMusic and getPlayingMusicId return null or 0 for an out-of-range
     * position.
     */
    public void setPlayingPos(int pos) { mMusicCurPos = pos;}

    public int getPlayMode() {
        return mPlaymode;
    }

    @SuppressWarnings("ConstantConditions")
    private synchronized void replaceWithLocalMusic() {

        List<String> ids = new ArrayList<>();
        if (mMusicList != null) {
            for (AbstractMusic music : mMusicList)
            {

            }
            StringBuilder sbWhere = new StringBuilder();
            if (ids.size() > 0) {
                sbWhere.append(" where id in ");
                String sId;
                for (int i = 0; i < ids.size(); i++) {
                    if (i == 0) {
                        sbWhere.append("(");
                    }
                    sId = ids.get(i);
                    sbWhere.append(sId+',');

                    if (i == ids.size() - 1) {
                        sbWhere.deleteCharAt(sbWhere.length()-1);
                        sbWhere.append(")");
                    }

                }
            }



        }

    }
    /**
     * Needs a non-empty mAlbumList set beforehand. It builds a fresh album order, loads the album
     * at mNextAlbumPos (0 when called from initPlayinglist), then moves the album slots on.
     */
    private void initFmMusicList()
    {
        int index;
        createRandomList(mAlbumList.size());
        index = randomIndexArray[mNextAlbumPos];
        setPlayingMusicList(getAlbumMusicList(index));
        changeNextAlbumCurPos();
    }

    /**
     * Needs a non-null mMusicList. Outside shuffle mode the list stays in order, so randomIndex
     * equals the position.
     */
    private void initRandomPosList()
    {
        randomIndex = 0;
        randomPosList.clear();
        for(int i=0; i<mMusicList.size(); i++)
        {
            randomPosList.add(i);
        }

        changeRandomList();
    }

    /**
     * After the shuffle, randomIndex is set to where the current track landed, so the next step
     * moves away from it. For example, [3,2,0,1] with position 2 gives randomIndex 1, and next
     * plays position 0. An empty list gives -1, and the next step then moves to index 0.
     */
    private void changeRandomList()
    {
        if(mPlaymode==MODE_RANDOM_PLAY)
        {
            Collections.shuffle(randomPosList);
            randomIndex = randomPosList.indexOf(mMusicCurPos);
        }
    }

    /**
     * Wrapping past the last album starts a new round; updateNextAlbum reshuffles the album order
     * as it takes the round's first album, so each album plays once per round and the playing one
     * keeps its place until then.
     */
    private void changeNextAlbumCurPos()
    {
        // For example, with 3 albums and next slot 2, current becomes 2 and next wraps to 0.
        mCurAlbumPos = mNextAlbumPos;
        if(++mNextAlbumPos > mAlbumList.size()-1) {
            mNextAlbumPos = 0;
        }
    }



    @SuppressWarnings("ConstantConditions")
    private List<AbstractMusic> getAlbumMusicList(int index) {
        List<AbstractMusic> rmusics = new ArrayList<>();

        AlbumDetail albumdetail = getAlbumDetail(index);
        if(albumdetail!=null)
        {
            List<Disk> disks = albumdetail.getDisks();
            if(disks!=null) {
                for(Disk d : disks){
                    rmusics.addAll(d.getMusics());
                }
            }

        }

        return rmusics;
    }

    /**
     * Fetches over HTTP on the calling thread only when the cached detail belongs to another
     * album. A blank response leaves mCurAlbumDetail as it was and returns it.
     */
    public AlbumDetail getAlbumDetail(int index) {
        long albumid = mAlbumList.get(index).getId();

        if (mCurAlbumDetail == null
                || mCurAlbumDetail.getId() != albumid) {

            String albumUrl = HttpHelper.getAlbumDetailUri(albumid);
            String albumJson = HttpHelper.getRequestResutlByGet(albumUrl);

            if (!StringUtil.isBlank(albumJson)) {
                mCurAlbumDetail = gson.fromJson(albumJson, new TypeToken<AlbumDetail>() {
                }.getType());
            }

        }
        return mCurAlbumDetail;
    }

    public AbstractDomain getPlayingAlbum()
    {
        // Maps the current album slot through the random order to an index in mAlbumList, so FM
        // play must have been set up first.
        int index = randomIndexArray[mCurAlbumPos];
        return mAlbumList.get(index);
    }

    public AlbumDetail getPlayingAlbumDetail()
    {
        int index = randomIndexArray[mCurAlbumPos];
        return  getAlbumDetail(index);
    }

    public boolean isTheLastSong()
    {
        // With 5 tracks, position 4 or more counts as last.
        return mMusicCurPos>=(mMusicList.size() - 1);
    }

    /**
     * Checks only the id of the final track; an empty list gives false.
     */
    public boolean isTheLastSong(long musicid) {
        int size = mMusicList.size();
        if (size == 0) {
            return false;
        } else {
            if (mMusicList.get(size-1).getId() == musicid) {
                return true;
            }
        }
        return false;
    }

    public boolean getIsDeletePlayingMusic() {
        return isDeletePlayingMusic;
    }

    /**
     *
     * 生成随机数组
     *
     */
    private void createRandomList(int size) {

        randomIndexArray = new int[size];
        int[] array = new int[size];

        int i;
        for (i = 0; i < size; i++)
            array[i] = i;

        int j;
        Random ran = new Random();
        for (i = 0; i < array.length; i++) {
            j = ran.nextInt(array.length - i);
            this.randomIndexArray[i] = array[j];
            array[j] = array[array.length - 1 - i];
        }

    }

    @Override
    public int initPlayinglist(boolean isFmPlay) {
        isFMPlayer = isFmPlay;
        if (isFMPlayer) {

            mMusicCurPos = 0;
            mNextAlbumPos = 0;
            mCurAlbumPos = 0;
            mPlaymode = PLAY_MODE_ORDER;
            initFmMusicList();
        }
        return LOCAL_PLAY;
    }

    @Override
    public boolean updateNextSongPath(boolean playNextByClick) {
        orderPlayerState = ORDER_PLAY_NORMAL;
        switch (mPlaymode)
        {
            // The position is unchanged and true is returned, so the same track plays again.
            case PLAY_MODE_REPEAT_SINGLE:
                break;
            case PLAY_MODE_ORDER:
               if(++mMusicCurPos>=mMusicList.size()) {
                    // In FM mode the position is left one past the end and OnlinePlayer is asked
                    // to move albums; updateNextAlbum resets the position to 0.
                    if(!Status.CURRENT_FM_MODE){
                        if(isTheLastSong_MODE_ORDER_PLAY){
                            isTheLastSong_MODE_ORDER_PLAY = false;
                            mMusicCurPos = 0;
                            return true;
                        }
                        isTheLastSong_MODE_ORDER_PLAY = true;
                        mMusicCurPos--;
                        orderPlayerState = ORDER_PLAY_LAST;
                        return playNextByClick;
                    } else{
                        OnlinePlayer.getInstance().changeToNextAlbumService();
                        return false;
                    }}

               break;
            case PLAY_MODE_REPEAT_ORDER:
                // For example, with 3 tracks position 2 wraps to 0.
                if(++mMusicCurPos>=mMusicList.size()) {
                    mMusicCurPos = 0;
                }
                break;
            case PLAY_MODE_SHUFFLE:
                // Walks randomPosList in a cycle; with one track or none, the position stays where
                // it is.
                if(mMusicList!=null && mMusicList.size()>1) {
                    randomIndex++;
                    if(randomIndex>=randomPosList.size()){
                        randomIndex=0;
                    }
                    mMusicCurPos = randomPosList.get(randomIndex);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void updataSkipSongPath(final int position) {
         isTheLastSong_MODE_ORDER_PLAY = false;
         mMusicCurPos=position;
    }

    @Override
    public void updateLastSongPath() {
        orderPlayerState = ORDER_PLAY_NORMAL;
        switch (mPlaymode)
        {
            case PLAY_MODE_REPEAT_SINGLE:
                break;
            case PLAY_MODE_ORDER:
                if (--mMusicCurPos < 0) {
                    isTheFirstSong_MODE_ORDER_PLAY = true;
                    mMusicCurPos = 0;
                    orderPlayerState = ORDER_PLAY_FIRST;
                }

               break;
            case PLAY_MODE_REPEAT_ORDER:
                if (--mMusicCurPos < 0) {
                    mMusicCurPos = mMusicList.size() - 1;
                }
                break;
            case PLAY_MODE_SHUFFLE:
                if(mMusicList==null) {
                    return;
                }
                if(mMusicList.size()>1) {
                    randomIndex--;
                    if(randomIndex<0){
                        randomIndex=randomPosList.size()-1;
                    }
                    mMusicCurPos = randomPosList.get(randomIndex);
                }else {
                    return;
                }

            default:
                break;
        }

    }

    @Override
    public void updatePlayMode(int playmode) {
        if (playmode != -1) {
            mPlaymode = playmode;
        } else {
            mPlaymode = (mPlaymode + 1) % 4;
        }

        changeRandomList();
    }

    @Override
    public void updateNextAlbum() {
        int index;
        mMusicCurPos = 0;
        if (mNextAlbumPos == 0) {
            createRandomList(mAlbumList.size());
        }
        index = randomIndexArray[mNextAlbumPos];
        setPlayingMusicList(getAlbumMusicList(index));
        changeNextAlbumCurPos();
    }

    @Override
    public void removeMusic(long id) {

        // The playing id is read before any removal so that isDeletePlayingMusic tells whether the
        // removed track was the one playing.
        long curPlayingMusicId = getPlayingMusicId();
        if (curPlayingMusicId == id) {
            isDeletePlayingMusic = true;
        } else {
            isDeletePlayingMusic = false;
        }
        // Out of the playing list; the position stays on the track that plays, or, for the
        // playing track itself, on the one before it (if any), so that next plays the one after.
        if (mMusicList != null) {
            // Walking backward keeps the indexes not yet visited valid when an entry is removed,
            // and removes every entry with this id.
            for (int i = mMusicList.size() - 1; i >= 0; i--) {
                if (mMusicList.get(i).getId() == id) {
                    if (i <= mMusicCurPos && mMusicCurPos > 0) {
                        mMusicCurPos--;
                    }
                    mMusicList.remove(i);
                }
            }
            // Indexes have shifted, so the position list is rebuilt, and in shuffle mode a new
            // order is drawn.
            initRandomPosList();
        }
    }

    @Override
    public void removeAlbum(long id) {
        AbstractMusic listMusic;
        if (mMusicList != null) {
            long curPlayingMusicId = getPlayingMusicId();
            isDeletePlayingMusic = false;
            // The position moves as in removeMusic, for each of the album's tracks.
            for (int i = mMusicList.size() - 1; i >= 0; i--) {
                listMusic = mMusicList.get(i);
                if (listMusic.getAlbumid() == id) {
                    if (listMusic.getId() == curPlayingMusicId) {
                        isDeletePlayingMusic = true;
                    }
                    if (i <= mMusicCurPos && mMusicCurPos > 0) {
                        mMusicCurPos--;
                    }
                    mMusicList.remove(i);
                }
            }
            initRandomPosList();
        }
    }

    /**
     * Plays a single track as a one-entry list with the position on it.
     */
    public void setPlayingMusic(RMusic obj)
    {
        List<AbstractMusic> musics = new ArrayList<AbstractMusic>();
        musics.add(obj);
        setPlayingMusicList(musics,obj.getId());
    }

}
