/*
 * Drives TouTiao's advertise hooks against a TeaAgent that records each call in TeaAgent.events as
 * a list of its name and arguments. setUp clears that shared static list, so each test reads its
 * own calls from index 0. The tests cover init gated by the phone-state permission, where the app
 * label comes from, the login and registration events, the payment events and the lifecycle calls.
 */
package com.RalvoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoTest {
	private final TouTiao touTiao = new TouTiao();
	private Activity activity;

	@Before
	public void setUp() {
		TeaAgent.events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void advertiseInitStartsAgentOnlyWithPhoneStateGranted() {
		// Without READ_PHONE_STATE init records nothing; after the grant the same call records
		// init with the app label, 0 and "default".
		touTiao.advertiseInit(activity);
		assertTrue(TeaAgent.events.isEmpty());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		touTiao.advertiseInit(activity);
		assertEquals(Arrays.asList("init", "deepsea", 0, "default"), TeaAgent.events.get(0));
	}

	@Test
	public void advertiseInitTakesALiteralAppLabel() {
		ApplicationInfo app = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		// With labelRes 0 the label comes from nonLocalizedLabel, so init passes the literal
		// "Tower".
		app.labelRes = 0;
		app.nonLocalizedLabel = "Tower";
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		touTiao.advertiseInit(activity);
		assertEquals(Arrays.asList("init", "Tower", 0, "default"), TeaAgent.events.get(0));
	}

	@Test
	public void loginReportsLogin() {
		touTiao.login(activity);
		assertEquals(Arrays.asList("login", "login", true), TeaAgent.events.get(0));
	}

	@Test
	public void activeReportsRegistration() {
		touTiao.active(activity);
		assertEquals(Arrays.asList("register", "registration", true), TeaAgent.events.get(0));
	}

	@Test
	public void paymentStartAndFinishReportContentThenPurchaseInWholeUnits() {
		AdvertisePaymentInfo info = new AdvertisePaymentInfo();
		info.name = "gems";
		info.contentId = "42";
		info.success = true;
		// The purchase reports the amount divided by 100 with the remainder dropped: 1999 gives
		// 19.
		info.amount = 1999;

		touTiao.callPayment(activity, info);
		touTiao.paymentFinish(activity, info);
		assertEquals(Arrays.asList("viewContent", "callpayment", "gems", "42"), TeaAgent.events.get(0));
		// Only the 0, the success flag and the whole-unit amount are filled; the other purchase
		// fields stay null even though name and contentId are set.
		assertEquals(Arrays.asList("purchase", null, null, null, 0, null, null, true, 19),
				TeaAgent.events.get(1));
	}

	@Test
	public void paymentFinishReportsAProductWhoseIdIsNoNumber() {
		AdvertisePaymentInfo info = new AdvertisePaymentInfo();
		// A contentId that is not a number must not stop the report; 600 gives 6 whole units.
		info.contentId = "gems_60";
		info.success = true;
		info.amount = 600;

		touTiao.paymentFinish(activity, info);
		assertEquals(Arrays.asList("purchase", null, null, null, 0, null, null, true, 6),
				TeaAgent.events.get(0));
	}

	@Test
	public void resumeAndPauseReachAgent() {
		touTiao.onResume(activity);
		touTiao.onPause(activity);
		// Both calls arrive in order, each with the activity passed through.
		assertEquals(Arrays.asList(Arrays.asList("onResume", activity), Arrays.asList("onPause", activity)),
				TeaAgent.events);
	}
}
