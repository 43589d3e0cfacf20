/*
 * Checks RoleInfoUploader.uploadUserInfo against the local AccountServer. With a logged-in
 * account, the role is posted to api/role_info.php and success reaches the RecordingCallback. With
 * one empty field, a toast is shown and nothing is posted. setUp initialises SdkConfig and starts
 * the server, and tearDown stops it so each test gets its own.
 */
package com.dornebex.ui;

import android.app.Activity;

import com.dornebex.RecordingCallback;
import com.dornebex.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import qs921.deepsea.TestSupport;
import qs921.deepsea.util.Constants2;
import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static qs921.deepsea.TestSupport.idleUntil;
import static qs921.deepsea.TestSupport.startServer;

@RunWith(RobolectricTestRunner.class)
public class RoleInfoUploaderTest {
    private final RecordingCallback callback = new RecordingCallback();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.initSetting(activity);
        startServer();
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    @Test
    public void uploadSendsTheSignedRoleOfTheAccount() throws Exception {
        // The account name the server must receive comes from this login and is read back through
        // Constants2.userName.
        TestSupport.login(activity);
        RoleInfoUploader.uploadUserInfo(102, activity, "r7", "Hero", "12", "s1", "Server one", "300", "2",
                "1700000000", callback);
        // The upload reply arrives on the main looper later, so the looper runs until the callback
        // has recorded it.
        idleUntil(() -> !callback.calls.isEmpty());
        assertEquals(Collections.singletonList("upload true requestUploadUserInfo"), callback.calls);
        assertTrue(AccountServer.received("api/role_info.php").contains("role_name=Hero"));
        assertTrue(AccountServer.received("api/role_info.php").contains("uname=" + Constants2.userName));
    }

    @Test
    public void missingFieldToastsAndSendsNothing() {
        // Same arguments as the success case except that the last one is empty, which alone
        // triggers the missing-field toast; no login is needed because the server never sees a
        // request.
        RoleInfoUploader.uploadUserInfo(101, activity, "r7", "Hero", "12", "s1", "Server one", "300", "2",
                "", callback);
        assertEquals("角色参数缺失", ShadowToast.getTextOfLatestToast());
        assertNull(AccountServer.received("api/role_info.php"));
    }
}
