/*
 * Runs Preferences against Robolectric's application in a single test, because every step works on
 * the same instance from getInstance and its fields carry over between steps. init fills the
 * package and device fields first. storeSharedPreference then persists chosen fields, and
 * readSharedPreference restores them over values changed in memory. clearSharedPreference makes
 * the next read fall back to defaults.
 */
package com.velsavik.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Preferences: device facts, then store, read and clear. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void storedValuesReadBackAndClearBringsTheDefaults() throws Exception {
        Preferences p = Preferences.getInstance();
        p.init(RuntimeEnvironment.getApplication());
        assertEquals("com.velsavik.decor.gp.wechat", p.APP_PACKAGE);
        assertEquals("1.0", p.appVersion);
        assertEquals(p.screenWidth + "x" + p.screenHeight, p.resolution);
        // getDeviceId reads the IMEI, which needs READ_PHONE_STATE.
        String[] asked = p.context.getPackageManager().getPackageInfo(p.APP_PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));

        p.isRegistered = true;
        p.language = "ko";
        p.storeSharedPreference();
        // Overwriting the fields before the read proves that the values come back from storage,
        // not from memory.
        p.isRegistered = false;
        p.language = null;
        p.readSharedPreference();
        // Once a state has been stored, firstExecute reads false; after clearing, it reads true
        // again.
        assertFalse(p.firstExecute);
        assertTrue(p.isRegistered);
        assertEquals("ko", p.language);

        p.clearSharedPreference();
        p.readSharedPreference();
        assertTrue(p.firstExecute);
        assertFalse(p.isRegistered);
        // With nothing stored, language falls back to deviceSettingLanguage.
        assertEquals(p.deviceSettingLanguage, p.language);
    }
}
