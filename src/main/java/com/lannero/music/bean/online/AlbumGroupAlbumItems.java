/*
 * Typed list of AlbumGroupAlbumItem entries; it adds only a fixed serialVersionUID to ArrayList.
 */
package com.lannero.music.bean.online;

import java.util.ArrayList;

/**
 * @描述 专辑内部group界面专辑列表
 */

public class AlbumGroupAlbumItems extends ArrayList<AlbumGroupAlbumItem> {

    private static final long serialVersionUID = -4254427788741560811L;

}
