/*
 * Groups an article's configuration strings with its tag list, and maps category id strings to an
 * article type enum.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class ArticleConfig extends BaseEntity {

    public String time;
    public String  special;
    public String count;
    public List<ArticleTag> tag = new ArrayList<ArticleTag>();

    public enum ArticleType {
        NORMAL("0"),    //普通文章
        SPIT("9"),      //吐槽文章
        VOTE("8");      //投票文章

        private String value;

        ArticleType(String value) {
            this.value = value;
        }

        /**
         * Compares against "9" first, then "8"; any other string, null included, yields NORMAL.
         * For example, fromValue("8") gives VOTE and fromValue("3") gives NORMAL.
         */
        public static ArticleType fromValue(String categoryId) {
            return SPIT.getValue().equals(categoryId) ? SPIT : VOTE.getValue().equals(categoryId) ? VOTE : NORMAL;
        }

        public String getValue() {
            return this.value;
        }
    }

}
