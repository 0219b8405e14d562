/*
 * Online album bean that adds a string kwid and a second name, cn_name, to what AbstractAlbum
 * provides.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractAlbum;

public class Album extends AbstractAlbum {

    private String kwid;
    private String cn_name;//专辑中文名

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getKwid() {
        return kwid;
    }
    public void setKwid(String kwid) {
        this.kwid = kwid;
    }
}
