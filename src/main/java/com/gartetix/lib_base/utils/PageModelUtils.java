package com.gartetix.lib_base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of pageSize items, numbered from 1; the last page holds what is
 * left. getNextPage walks through them, starting after the page set with setPage.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PageModelUtils {

    private final List list;
    private final int pageSize;
    private final int totalPages;
    /** The page that getNextPage returned last; 0 before the first. */
    private int page;

    public PageModelUtils(List list, int pageSize) {
        this.list = list;
        this.pageSize = pageSize;
        this.totalPages = pageSize <= 0 ? 0 : (list.size() + pageSize - 1) / pageSize;
    }

    public List getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNextPage() {
        return page < totalPages;
    }

    /** The items of the given page, a copy; empty for a page that does not exist. */
    public List getObjects(int page) {
        if (page < 1 || page > totalPages) return new ArrayList();
        int from = (page - 1) * pageSize;
        return new ArrayList(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /** Moves on to the next page and returns its items. */
    public List getNextPage() {
        page++;
        return getObjects(page);
    }
}
