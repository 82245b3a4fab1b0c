/*
 * Callback for stepping to the previous or next article page.
 */
package com.selmevia.fm820.common;

public interface IArticlePageSelectedListener {
    /**
     * 上一页
     */
    void onClickUpPage();

    /**
     * 下一页
     */
    void onCickNextPage();
}
