package com.pridatra.catchtoy.callback;

/**
 * Implemented by the play screens, which hand themselves to the tab fragments as their
 * LoadMoreListener: a pull at the top of a tab scrolls the screen back up (fullScrollUp).
 */
public interface MatchPlayCallback extends LoadMoreListener {
    void fullScrollUp();

    @Override
    default void loadMore() {
        fullScrollUp();
    }
}
