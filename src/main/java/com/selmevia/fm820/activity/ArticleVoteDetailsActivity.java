/*
 * Hosts ArticleVoteDetailsFragment in R.id.flContainerVote and hands it the launching extras
 * unchanged; PARAMS_ARTICLE_VOTE is the key that ArticleVoteResultActivity also uses to read its
 * vote.
 */
package com.selmevia.fm820.activity;

import android.os.Bundle;

import com.selmevia.fm820.R;
import com.selmevia.fm820.fragment.ArticleVoteDetailsFragment;

public class ArticleVoteDetailsActivity extends BaseActivity {
    public static final String PARAMS_ARTICLE_VOTE = "params_article_vote";
    private Bundle mBundle;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        this.mBundle = extras;
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_vote_details_container);
    }

    @Override
    protected void onInitilizeView() {
        ArticleVoteDetailsFragment fragment = ArticleVoteDetailsFragment.newInstance(mBundle);
        startFragment(fragment, R.id.flContainerVote, false);
    }

}
