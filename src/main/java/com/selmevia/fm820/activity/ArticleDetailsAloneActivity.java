/*
 * Shows one article on its own by placing an ArticleDetailsFragment, built from the whole incoming
 * bundle, in a container. The fragment also serves as the back-press hook, so it hears about a
 * back press before the activity's default handling runs.
 */
package com.selmevia.fm820.activity;

import android.os.Bundle;

import com.selmevia.fm820.R;
import com.selmevia.fm820.fragment.ArticleDetailsFragment;

public class ArticleDetailsAloneActivity extends BaseActivity {

    private IFragmentOnBackPressed mIFragmentOnBackPressed;
    private Bundle mBundle;

    public interface IFragmentOnBackPressed {
        public void onBackPress();
    }

    @Override
    protected void onReceiveArguments(Bundle bun) {
        mBundle = bun;
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_details_alone);
    }

    @Override
    protected void onInitilizeView() {
        ArticleDetailsFragment articleDetailsFragment = ArticleDetailsFragment.newInstance(mBundle);
        startFragment(articleDetailsFragment, R.id.flArticleDetailsAloneContainer, false);
        mIFragmentOnBackPressed = articleDetailsFragment;
    }

    @Override
    public void onBackPressed() {
        // Null until onInitilizeView sets it; the default back handling runs either way.
        if (mIFragmentOnBackPressed != null) {
            mIFragmentOnBackPressed.onBackPress();
        }
        super.onBackPressed();
    }


}
