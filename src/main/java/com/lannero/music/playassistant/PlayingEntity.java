/*
 * Holds what a track plays from: its OSS stream info and whether FLAC is marked. reset passes the
 * reset on to that info and clears the flag.
 */
package com.lannero.music.playassistant;

public class PlayingEntity {
	public boolean isPlayFlac; // 是否播放Flac
	public YunOssInfo yunOssInfo;

	public PlayingEntity() {
		this.yunOssInfo = new YunOssInfo();
		this.isPlayFlac = false;
	}
	
	public PlayingEntity(YunOssInfo yunOssInfo, boolean isPlayFlac) {
		this.yunOssInfo = yunOssInfo;
		this.isPlayFlac = isPlayFlac;
	}

	public void reset() {
		this.yunOssInfo.reset();
		this.isPlayFlac = false;
	}
}
