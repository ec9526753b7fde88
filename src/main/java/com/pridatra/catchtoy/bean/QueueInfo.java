package com.pridatra.catchtoy.bean;

/**
 * Answer of "appv1/room/game-queue": 0 means it is your turn, above 0 your place in the queue.
 */
public class QueueInfo {
    private int myQueuingIndex;

    public int getMyQueuingIndex() {
        return myQueuingIndex;
    }
}
