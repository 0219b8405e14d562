/*
 * Central access to the greenDAO database. One instance, built when the class loads, opens my_db
 * on a background thread, and each query or write goes through a DAO taken from a new DaoSession.
 * Reads hold the shared read lock and writes hold the exclusive write lock of one
 * ReentrantReadWriteLock, so many reads can run at once while a write runs alone. initialize must
 * come first; any method that needs the DaoMaster waits for the opening thread if it has not
 * finished.
 */
package com.lannero.music.helper;

import android.content.Context;
import android.util.Log;

import com.lannero.music.db.Album;
import com.lannero.music.db.AlbumDao;
import com.lannero.music.db.DaoMaster;
import com.lannero.music.db.DaoSession;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.db.DownloadTaskDao;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListDao;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.db.PlayListMusicDao;
import com.lannero.music.db.RMusic;
import com.lannero.music.db.RMusicDao;
import com.lannero.music.download.bean.DownloadState;

import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DBManager {
    private static final String TAG = "DBManager";
    private static final String DB_NAME = "my_db";

    /**
     * Created eagerly, so getInstance never returns null, but the database is usable only after
     * initialize.
     */
    private static DBManager INSTANCE = new DBManager();

    /**
     * Assigned only inside the opening thread that initialize starts.
     */
    private DaoMaster.DevOpenHelper mHelper;

    private DaoMaster mDaoMaster;

    /**
     * Kept so that getDaoMaster can join it when the database is not yet open.
     */
    private Thread mInitThread;

    /**
     * Read locks can be held by several threads together; the write lock excludes all others.
     * Reentrancy lets insert(List) take the write lock again through insertPlayListMusics.
     */
    private ReentrantReadWriteLock mReentrantLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock mReadLock = mReentrantLock.readLock();
    private ReentrantReadWriteLock.WriteLock mWriteLock = mReentrantLock.writeLock();

    public static DBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opening runs off the calling thread; once the thread has set mHelper, later calls do
     * nothing.
     */
    public void initialize(final Context context) {
        if(this.mHelper == null) {
            mInitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mHelper = new DfDevOpenHelper(context, DB_NAME, null);
                    // getWritableDatabase creates or upgrades the file here, on the background
                    // thread.
                    mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
                }
            });
            mInitThread.start();
        }
    }

    /**
     * Blocks on the opening thread only while mDaoMaster is still null. If the join is
     * interrupted, the trace is printed and mDaoMaster is returned as it stands, possibly still
     * null.
     */
    public DaoMaster getDaoMaster() {
        if(mDaoMaster == null) {
            Log.e(TAG, "initialize  not finish!");
            try {
                mInitThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mDaoMaster;
    }

    /**
     * Operations queued on the returned async session run outside this class's read and write
     * locks.
     */
    public AsyncSession getAsyncSession() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        AsyncSession asyncSession = mDaoSession.startAsyncSession();
        return asyncSession;
    }

    /**
     * Each call builds a new DaoSession, so entities loaded by separate calls do not share
     * greenDAO's per-session identity cache.
     */
    public RMusicDao getRMusicDao() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getRMusicDao();
    }

    public AlbumDao getAlbumDao() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getAlbumDao();
    }

    /**
     * Returns every row; an empty table gives an empty list.
     */
    public List<RMusic> getAllRMusics() {
        try {
            mReadLock.lock();
            RMusicDao rMusicdao = getRMusicDao();
            List<RMusic> rMusicList = rMusicdao.loadAll();
            return rMusicList;
        } finally {
            mReadLock.unlock();
        }
    }

    public List<Album> getAllAlbums() {
        try {
            mReadLock.lock();
            AlbumDao albumDao = getAlbumDao();
            List<Album> albums = albumDao.loadAll();
            return albums;
        } finally {
            mReadLock.unlock();
        }

    }

    /**
     * Matches on the Id property; unique() returns null when no row matches.
     */
    public RMusic getRMusicById(long id) {
        try {
            mReadLock.lock();
            RMusicDao rMusicDao = getRMusicDao();
            QueryBuilder<RMusic> qb = rMusicDao.queryBuilder();
            qb.where(RMusicDao.Properties.Id.eq(id));
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }
    }

    public Album getAlbumById(long id) {
        try {
            mReadLock.lock();
            AlbumDao albumDao = getAlbumDao();
            QueryBuilder<Album> qb = albumDao.queryBuilder();
            qb.where(AlbumDao.Properties.Id.eq(id));
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * insertOrReplace overwrites any row with the same key and returns the row id.
     */
    public long insert(com.lannero.music.db.RMusic rMusic) {
        try {
            mWriteLock.lock();
            RMusicDao rMusicDao = getRMusicDao();
            return rMusicDao.insertOrReplace(rMusic);
        } finally {
            mWriteLock.unlock();
        }

    }

    public long insert(com.lannero.music.db.Album album) {
        try {
            mWriteLock.lock();
            AlbumDao albumDao = getAlbumDao();
            return albumDao.insertOrReplace(album);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Deleting a key that has no row changes nothing.
     */
    public void deleteRMusicById(long id) {
        try {
            mWriteLock.lock();
            RMusicDao rMusicDao = getRMusicDao();
            rMusicDao.deleteByKey(id);
        } finally {
            mWriteLock.unlock();
        }
    }

    public void deleteAlbumById(long id) {
        try {
            mWriteLock.lock();
            AlbumDao albumDao = getAlbumDao();
            albumDao.deleteByKey(id);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Writes the entity's fields to the row with its key, so the entity must already carry that
     * key.
     */
    public void updateRMusic(RMusic newRMusic) {
        try {
            mWriteLock.lock();
            RMusicDao rMusicDao = getRMusicDao();
            rMusicDao.update(newRMusic);
        } finally {
            mWriteLock.unlock();
        }
    }

    public void updateAlbum(Album newAlbum) {
        try {
            mWriteLock.lock();
            AlbumDao albumDao = getAlbumDao();
            albumDao.update(newAlbum);
        } finally {
            mWriteLock.unlock();
        }
    }


    /**
     * Exposes the shared locks so code outside this class can hold them around its own DAO calls;
     * every lock taken must be unlocked.
     */
    public ReentrantReadWriteLock.ReadLock getReadLock() {
        return mReadLock;
    }

    public ReentrantReadWriteLock.WriteLock getWriteLock() {
        return mWriteLock;
    }


    public PlayListDao getPlayListDao() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getPlayListDao();
    }

    public PlayListMusicDao getPlayListMusicDao() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getPlayListMusicDao();
    }

    public List<PlayList> getAllPlayLists() {
        try {
            mReadLock.lock();
            PlayListDao playListDao = getPlayListDao();
            List<PlayList> playLists = playListDao.loadAll();
            return playLists;
        } finally {
            mReadLock.unlock();
        }

    }

    /**
     * Filters on the PlayListId column rather than on the primary key; greenDAO's unique() throws
     * if more than one row matches.
     */
    public PlayList getPlayListById(long id) {
        try {
            mReadLock.lock();
            PlayListDao playListDao = getPlayListDao();
            QueryBuilder<PlayList> qb = playListDao.queryBuilder();
            qb.where(PlayListDao.Properties.PlayListId.eq(id));
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }

    }

    /**
     * Returns the track links stored under one playlist, or an empty list when there are none.
     */
    public List<PlayListMusic> getPlayListMusicsByPlayListId(long playlistId) {
        try {
            mReadLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            QueryBuilder<PlayListMusic> qb = playListMusicDao.queryBuilder();
            qb.where(PlayListMusicDao.Properties.PlayListId.eq(playlistId));
            return qb.list();
        } finally {
            mReadLock.unlock();
        }

    }

    /**
     * Looks up the link for one track in one playlist by PlayListId and TrackId together.
     */
    public PlayListMusic getPlayListMusic(long playListId,long id){
        try {
            mReadLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            QueryBuilder<PlayListMusic> qb = playListMusicDao.queryBuilder();
            qb.where(PlayListMusicDao.Properties.PlayListId.eq(playListId),PlayListMusicDao.Properties.TrackId.eq(id));
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }
    }

    public long insert(com.lannero.music.db.PlayList playList) {
        try {
            mWriteLock.lock();
            PlayListDao playListDao = getPlayListDao();
            return playListDao.insertOrReplace(playList);
        } finally {
            mWriteLock.unlock();
        }

    }

    public long insert(com.lannero.music.db.PlayListMusic playListMusic) {
        try {
            mWriteLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            return playListMusicDao.insertOrReplace(playListMusic);
        } finally {
            mWriteLock.unlock();
        }

    }
    /**
     * Saves all playlists in one transaction first, then the tracks of each playlist in a separate
     * transaction per playlist.
     */
    public void insert(List<PlayList> playLists) {
        try {
            mWriteLock.lock();
            PlayListDao playListDao = getPlayListDao();
            playListDao.insertOrReplaceInTx(playLists);

            for(PlayList playList:playLists)
            {
                // Each track gets its owning playlist's PlayListId, so
                // getPlayListMusicsByPlayListId can find it later.
                for(PlayListMusic playListMusic:playList.getPlayListTrack())
                    playListMusic.setPlayListId(playList.getPlayListId());

                // Takes the write lock again on the same thread; the reentrant lock allows this.
                insertPlayListMusics(playList.getPlayListTrack());
            }
        } finally {
            mWriteLock.unlock();
        }

    }
    public void insertPlayListMusics(List<PlayListMusic> playListMusics) {
        try {
            mWriteLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            playListMusicDao.insertOrReplaceInTx(playListMusics);
        } finally {
            mWriteLock.unlock();
        }

    }






    /**
     * Removes only the playlist row by its key; PlayListMusic rows stored under it are left
     * untouched.
     */
    public void deletePlayListById(long id) {
        try {
            mWriteLock.lock();
            PlayListDao playListDao = getPlayListDao();
            playListDao.deleteByKey(id);
        } finally {
            mWriteLock.unlock();
        }

    }

    /**
     * Deletes this one entity, matched by its key, inside a transaction.
     */
    public void deletePlayListMusic(PlayListMusic music)
    {
        try{
            mWriteLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            playListMusicDao.deleteInTx(music);
        }finally {
            mWriteLock.unlock();
        }
    }


    /**
     * Empties the whole playlist table; track links are cleared separately by
     * deleteAllPlayListMusics.
     */
    public void deleteAllPlayList()
    {
        try{
            mWriteLock.lock();
            PlayListDao playListDao = getPlayListDao();
            playListDao.deleteAll();
        }finally {
            mWriteLock.unlock();
        }
    }

    public void deleteAllPlayListMusics()
    {
        try{
            mWriteLock.lock();
            PlayListMusicDao playListMusicDao = getPlayListMusicDao();
            playListMusicDao.deleteAll();
        }finally {
            mWriteLock.unlock();
        }
    }


    public void updatePlayList(PlayList newPlayList) {
        try{
            mWriteLock.lock();
            PlayListDao playListDao = getPlayListDao();
            playListDao.update(newPlayList);
        }finally {
            mWriteLock.unlock();
        }

    }

    /*******************DownloadTask related********************************/
    public DownloadTaskDao getDownloadTaskDao() {
        DaoMaster mDaoMaster = getDaoMaster();
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession.getDownloadTaskDao();
    }

    public List<DownloadTask> getAllDownloadTasks() {
        try {
            mReadLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            List<DownloadTask> downloadTaskList = downloadTaskDao.loadAll();
            return downloadTaskList;
        } finally {
            mReadLock.unlock();
        }

    }

    /**
     * Returns tasks in any state but FINISH, sorted by state ordinal from high to low; for
     * example, tasks with ordinals 0, 2 and 1 come back as 2, 1, 0.
     */
    public List<DownloadTask> getAllUnFinishDownloadTasks() {
        try {
            mReadLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            QueryBuilder<DownloadTask> qb = downloadTaskDao.queryBuilder();
            qb.where(DownloadTaskDao.Properties.DownloadState.notEq(DownloadState.FINISH.ordinal()));
            qb.orderDesc(DownloadTaskDao.Properties.DownloadState);
            return qb.list();
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Matches the stored ordinal of FINISH, so the order of the DownloadState enum must stay fixed
     * once rows exist.
     */
    public List<DownloadTask> getAllFinishedDownloadTasks() {
        try {
            mReadLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            QueryBuilder<DownloadTask> qb = downloadTaskDao.queryBuilder();
            qb.where(DownloadTaskDao.Properties.DownloadState.eq(DownloadState.FINISH.ordinal()));
            return qb.list();
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Looks up a task by its DownloadUrl column and returns null when none matches.
     */
    public DownloadTask getDownloadTaskByKey(String downloadUrl) {
        try {
            mReadLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            QueryBuilder<DownloadTask> qb = downloadTaskDao.queryBuilder();
            qb.where(DownloadTaskDao.Properties.DownloadUrl.eq(downloadUrl));
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }
    }

    public DownloadTask getDownloadTaskByMusicId(long musicId) {
        try {
            mReadLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            QueryBuilder<DownloadTask> qb = downloadTaskDao.queryBuilder();
            // Only a finished download stands for the track; a partial file does not play.
            qb.where(DownloadTaskDao.Properties.MusicId.eq(musicId), DownloadTaskDao.Properties.DownloadState.eq(DownloadState.FINISH.ordinal()));
            // Returns null when the track has no finished download.
            return qb.unique();
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Replaces any task that has the same key and returns its row id.
     */
    public long insert(com.lannero.music.db.DownloadTask downloadTask) {
        try {
            mWriteLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            return downloadTaskDao.insertOrReplace(downloadTask);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * The key is a String, matched against the task's primary key.
     */
    public void deleteDownloadTaskByKey(String key) {
        try {
            mWriteLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            downloadTaskDao.deleteByKey(key);
        } finally {
            mWriteLock.unlock();
        }

    }
    /**
     * Overwrites the stored row that has the same key as the given task.
     */
    public void updateDownloadTask(DownloadTask newDownloadTask) {
        try{
            mWriteLock.lock();
            DownloadTaskDao downloadTaskDao = getDownloadTaskDao();
            downloadTaskDao.update(newDownloadTask);
        }finally {
            mWriteLock.unlock();
        }

    }

}
