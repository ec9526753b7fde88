package com.pridatra.catchtoy.callback;

/**
 * Implemented by the play screens, which hand themselves to the tab fragments as their
 * LoadMoreListener: a pull at the top of a tab scrolls the screen back up (applyTheme).
 */
public interface MatchPlayCallback extends LoadMoreListener {
    void applyTheme();

    @Override
    default void loadMore() {
        applyTheme();
    }
}
