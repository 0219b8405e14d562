/*
 * Adds the artists, introduction and reference strings and a list of Disk objects, which hold the
 * tracks, to what AbstractAlbum already carries: the id, name, images and artist.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractAlbum;

import java.util.List;

/**
 * An album with its discs and their tracks.
 */
public class AlbumDetail extends AbstractAlbum {

    private String artists;

    private String introduction;

    private String reference;

    /**
     * Null until set; the list is stored as given, so later changes to it show through getDisks.
     */
    private List<Disk> disks;

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public List<Disk> getDisks() {
        return disks;
    }

    public void setDisks(List<Disk> disks) {
        this.disks = disks;
    }
}
