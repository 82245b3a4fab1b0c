/*
 * Plain holder for the fields shown for one article in a list: image address, block name, title,
 * read count kept as text, and whether it is a favourite.
 */
package com.selmevia.fm820.Entity.descriptor;

public class ArticleDescriptor {
    public String imgUrl;
    public String blockName;
    public String articleTitle;
    public String readCount;
    public boolean isFavorite;

    public ArticleDescriptor() {
    }

    public ArticleDescriptor(String imgUrl, String blockName, String articleTitle, String readCount, boolean isFavorite) {
        this.imgUrl = imgUrl;
        this.blockName = blockName;
        this.articleTitle = articleTitle;
        this.readCount = readCount;
        this.isFavorite = isFavorite;
    }
}
