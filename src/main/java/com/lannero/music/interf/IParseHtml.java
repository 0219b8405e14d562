package com.lannero.music.interf;

/**
 * What is read from a web page: its title, description and cover image.
 */
public interface IParseHtml {

    String getTitle();

    String getCoverImage();

    String getDescription();

    /**
     * The address of the page the other values were read from.
     */
    String getSourceUrl();
}
