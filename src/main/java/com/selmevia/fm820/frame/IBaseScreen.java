package com.selmevia.fm820.frame;

import android.os.Bundle;

/**
 * Screens record themselves in an activity stack: addStack on entry, popStack on finish.
 * launchScreen starts another screen with zero or more option bundles.
 */
public interface IBaseScreen {


    /**
     * push the current {@link android.app.Activity} into {@link java.util.Stack}
     */
    void addStack();

    /**
     * pop the current {@link android.app.Activity} out of the {@link java.util.Stack} when calling finish()
     */
    void popStack();

    /**
     * onStart {@link android.app.Activity#startActivity(android.content.Intent)} this method is not for {@link android.app.Activity#startActivityForResult(android.content.Intent, int)}
     *
     * @param activity
     */
    void launchScreen(Class<?> activity, Bundle... options);



}
