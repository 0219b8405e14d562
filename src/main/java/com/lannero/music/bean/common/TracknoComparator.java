/*
 * Orders music items by ascending track number.
 */
package com.lannero.music.bean.common;

import java.util.Comparator;

public class TracknoComparator implements Comparator<AbstractMusic> {

    public TracknoComparator() {
    }

    @Override
    public int compare(AbstractMusic lhs, AbstractMusic rhs) {
        // Track 3 against track 5 gives -2, so track 3 comes first; equal numbers give 0.
        return lhs.getTrackno() - rhs.getTrackno();
    }
}
