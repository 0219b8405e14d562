/*
 * A list of BoutiqueAlbumItem given its own type, with no added members.
 */
package com.lannero.music.bean.online;

import java.util.ArrayList;

public class BoutiqueAlbumItems extends ArrayList<BoutiqueAlbumItem> {

    private static final long serialVersionUID = 1L;
}
