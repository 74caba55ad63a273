/*
 * Checks that creating the Application under Robolectric sets it up as the shared context
 * everywhere it is held. It also checks that the image loader is initialised, the selective crash
 * handler is the default uncaught handler and no user is logged in. Finally it checks that the
 * manifest's launcher activity becomes the current activity once set up.
 */
package com.evvenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnofen.core.Exceptions.SelectiveExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launchStartsEngineCrashHandlerImageLoaderAndLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        assertSame(app, AppContext.getInstance());
        assertSame(app, GameApplicationContext.mContext);
        assertSame(app, AppEngine.getInstance().getApp());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof SelectiveExceptionHandler);

        // The launcher class is looked up through the package manager rather than named, so the
        // test follows whatever the manifest declares. setup() then drives it through create,
        // start, resume and visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertSame(activity, BaseActivity.getCurrentActivity());
    }
}
