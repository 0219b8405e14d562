/*
 * Moves one DownloadOperator through a waiting list and a running list capped at one entry, and
 * starts it once it reaches the running list. Both lists belong to the instance and only ever hold
 * the operator given to the constructor, so a fresh manager starts its operator on the first
 * downloadNextInQue call.
 */
package com.lannero.music.download.core;

import java.util.ArrayList;
import java.util.List;

public class DownloadOperatorManager {

    /**
     * Running-list capacity; downloadNext promotes only while fewer than this many operators are
     * running.
     */
    private static final int DOWNLOAD_MAX_COUNT = 1;
    private List<DownloadOperator> downloadingList = new ArrayList<DownloadOperator>();
    private List<DownloadOperator> downloadWaitingList = new ArrayList<DownloadOperator>();

    private DownloadOperator downloadOperator;

    public DownloadOperatorManager(DownloadOperator downloadOperator) {
        this.downloadOperator = downloadOperator;
    }

    /**
     * The operator is added only if equals matches nothing in either list, so repeated calls leave
     * a single entry.
     */
    public void addTaskToDownloadQue() {
        synchronized (downloadWaitingList) {
            boolean hasInQue = false;
            for (DownloadOperator operator : downloadWaitingList) {
                if (operator.equals(downloadOperator)) {
                    hasInQue = true;
                    break;
                }
            }

            for (DownloadOperator operator : downloadingList) {
                if (operator.equals(downloadOperator)) {
                    hasInQue = true;
                    break;
                }
            }
            if (!hasInQue) {
                downloadWaitingList.add(downloadOperator);
            }
        }
    }

    private void downloadNext() {
        if (downloadWaitingList.isEmpty()) {
            return;
        }

        if (downloadingList.size() < DOWNLOAD_MAX_COUNT) {
            downloadingList.add(downloadOperator);
            downloadWaitingList.remove(downloadOperator);
            downloadOperator.startDownload();
        }
    }

    /**
     * Removing the operator from the running list before downloadNext frees the one slot, so the
     * same operator can be promoted and started again.
     */
    public void downloadNextInQue() {
        addTaskToDownloadQue();
        synchronized (downloadWaitingList) {
            removeCurrentDownloadItem();
            downloadNext();
        }
    }

    public void removeCurrentDownloadItem() {
        if (downloadingList.contains(downloadOperator)) {
            downloadingList.remove(downloadOperator);
        }
    }
}
