package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    /** First run: guide, then MainActivity and its four tabs; a later run goes straight to MainActivity. */
    @Test
    public void startsThroughGuideThenMainAndEachTabShowsItsFragment() {
        assertEquals(Arrays.asList(
                "WelcomeActivity",
                "GuideActivity",
                "MainActivity > HomeFragment",
                "MainActivity > HomeFragment",
                "MainActivity > FindFriendsFragment",
                "MainActivity > EducateDayFragment",
                "MainActivity > MyAccountFragment",
                "WelcomeActivity",
                "MainActivity > HomeFragment"), StartApp.walk(false));
    }
}
