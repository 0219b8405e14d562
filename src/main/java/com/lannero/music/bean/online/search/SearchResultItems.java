/*
 * A list of SearchResultItem given its own type, with no added members.
 */
package com.lannero.music.bean.online.search;

import java.util.ArrayList;

public class SearchResultItems extends ArrayList<SearchResultItem> {

    private static final long serialVersionUID = 1L;
}
