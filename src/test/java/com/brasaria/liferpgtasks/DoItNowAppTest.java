/*
 * Checks that Robolectric starts the manifest's application class, that its static instance and
 * context accessors both return that same object, and that startup plants the silent log tree in
 * Timber.
 */
package com.brasaria.liferpgtasks;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class DoItNowAppTest {

    @Test
    public void manifestStartsTheApplicationWhichHandsOutItsContext() {
        DoItNowApp app = (DoItNowApp) RuntimeEnvironment.getApplication();
        assertSame(app, DoItNowApp.getInstance());
        assertSame(app, DoItNowApp.getAppContext());
        assertTrue(Timber.forest().contains(SilentLogTree.INSTANCE));
    }
}
