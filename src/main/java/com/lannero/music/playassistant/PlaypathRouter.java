/*
 * Resolves a track's online stream address. getMusicDetail fetches the track's detail over HTTP on
 * the calling thread and parses it with Gson. The MP3 and FLAC methods turn that detail's listen
 * or play url into a stream uri held in the router's own PlayingEntity. mMusicDetail is a
 * one-entry cache keyed by id: the MP3 and FLAC methods fetch only for a new id, while
 * getOnlinePlayingEntity fetches on each call.
 */
package com.lannero.music.playassistant;

import com.lannero.music.Network.QueryTask;
import com.lannero.music.Network.RequestResult;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.MusicDetail;
import com.lannero.music.helper.http.HttpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PlaypathRouter {
	
	public enum MusicStyle {
		LOCAL_MUSIC, KW_OL_MUSIC, DFIM_OL_MP3, DFIM_OL_FLAC
	}
	
	private final String TAG = PlaypathRouter.class.getSimpleName();

	private PlayingEntity mPlayingEntity;
	private AbstractMusic mPlayingMusic;
	
	private Gson mGson;
	private String mDeviceKey;
	private MusicStyle mMusicStyle;
	private MusicDetail mMusicDetail;
	private boolean cannotAccess;
	private Object synObj;

	public PlaypathRouter(AbstractMusic music) {
		mGson = null;
		mDeviceKey = "guest";
		mMusicStyle = MusicStyle.DFIM_OL_MP3;
		mMusicDetail = null;
		cannotAccess = false;
		mPlayingEntity = new PlayingEntity();
		mPlayingMusic = music;
		synObj = new Object();
		mGson = new Gson();
	}

	
	/**
	 * Null when the status is not 200 or the request throws, so no earlier track's detail stands
	 * for this one.
	 */
	public MusicDetail getMusicDetail(long musicId) {
		mMusicDetail = null;
		try {
			String requesturl = HttpHelper.getMusicDetailUri(String.valueOf(musicId));
			RequestResult qr = QueryTask.doGetInSameThread(requesturl);
			if (qr.getCode() == 200) {
				mMusicDetail = mGson.fromJson(qr.getResult(), new TypeToken<MusicDetail>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMusicDetail;
	}
	
	public PlayingEntity getDfimMP3PlayingEntity(long musicId) {
		if (mMusicDetail == null
				|| musicId != mMusicDetail.getId()) {
			mMusicDetail = getMusicDetail(musicId);
		}
		
		if (mMusicDetail != null) {
			mPlayingEntity.yunOssInfo.url = HttpHelper.getMP3StreamUri(mMusicDetail.getListenurl());
		}
		
		return mPlayingEntity;
	}
	
	/**
	 * Fetches the detail for a different id only, then points the entity at the FLAC stream.
	 */
	public PlayingEntity getDfimFlacPlayingEntity(long musicId) {
		cannotAccess = false;
		if (mMusicDetail == null
				|| mMusicDetail.getId() != musicId) {
			mMusicDetail = getMusicDetail(musicId);
		}
		
		if (mMusicDetail != null) {
			mPlayingEntity.yunOssInfo.url = HttpHelper.getFlacStreamUri(mMusicDetail.getPlayurl());
		}
		
		return mPlayingEntity;
	}
	
	/**
	 * get online playing url
	 * @param music
	 * @return
	 */
	public PlayingEntity getOnlinePlayingEntity(AbstractMusic music) {
		if ((mMusicDetail = getMusicDetail(music.getId())) != null) {
			// isPlayFlac only records whether a non-empty play url exists; the url filled in below
			// is the MP3 stream.
			mPlayingEntity.isPlayFlac = !mMusicDetail.getPlayurl().equals("");
			// The url is set only when none is set yet and the kw id is 0; otherwise the entity
			// comes back with its url unchanged, which is null for a new router. Since the detail
			// was just fetched for this id, the MP3 step reuses it.
			if (mPlayingEntity.yunOssInfo.url == null
					&& mMusicDetail.getKwId() == 0) {
				mPlayingEntity = getDfimMP3PlayingEntity(music.getId());
			}
		}
		return mPlayingEntity;
	}
	
	@Deprecated
	public PlayingEntity getLocalPlayPath(AbstractMusic music) {
		return null;
	}
	
	public PlayingEntity getPlayingEntity() {
		return mPlayingEntity;
	}
}
