package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

/**
 * One page of appv2/show/index: the shows and the page count.
 */
public class PlayerShowListEntity {

    private List<PlayerShowEntity> showList;
    private PagesBean pages;

    public List<PlayerShowEntity> getShowList() {
        return showList;
    }

    public PagesBean getPages() {
        return pages;
    }

    public static class PagesBean {

        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }
}
