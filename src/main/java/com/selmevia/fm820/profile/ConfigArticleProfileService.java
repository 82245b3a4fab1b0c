/*
 * Keeps the current ArticleConfig in preferences through one shared PrefAccessor, storing and
 * reading it as an object under a fixed key.
 */
package com.selmevia.fm820.profile;

import android.content.Context;

import com.selmevia.fm820.Entity.ArticleConfig;

public class ConfigArticleProfileService {

    private static final String PREF_CURRENT_ARTICLE_CONFIG = "current_article_config";
    private PrefAccessor mPrefAccessor;
    private static ConfigArticleProfileService instance;
    private Context context;

    private ConfigArticleProfileService(Context context) {
        this.mPrefAccessor = new PrefAccessor(context);
    }

    /**
     * Builds the instance on the first call, using the context given then; later calls return that
     * instance and ignore their own context.
     */
    public static ConfigArticleProfileService getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigArticleProfileService.class) {
                instance = new ConfigArticleProfileService(context);
            }
        }
        return instance;
    }

    public void updateCurrentArticleConfig(ArticleConfig articleConfig) {
        mPrefAccessor.saveObject(PREF_CURRENT_ARTICLE_CONFIG, articleConfig);
    }

    /**
     * Casts whatever object is stored under the key to ArticleConfig.
     */
    public ArticleConfig getCurrentArticleConfig() {
        return (ArticleConfig)mPrefAccessor.getObject(PREF_CURRENT_ARTICLE_CONFIG);
    }

}
