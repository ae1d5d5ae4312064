/*
 * Drives the game's activity and its push service under Robolectric, checking what each path
 * leaves behind: the content view, started and stopped services, the "tryClose" receiver, dialogs,
 * log lines and launcher broadcasts. Each activity test calls launch() first, then reaches the
 * running game through the static SingleEye.getObj() rather than the controller. Payment tests set
 * the static EgamePay.answer before paying, which picks whether pay reports success, cancel or
 * failure. Results are read back through the helpers at the end, from ShadowLog, the latest alert
 * dialog and the application shadow.
 */
package com.telmerex.singleeye.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.egame.terminal.paysdk.EgamePay;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SingleEyeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records the broadcasts, service starts and stops, and receiver registrations of the
	 * application, which the assertions below inspect.
	 */
	private final ShadowApplication system = shadowOf(app);

	/** Starts the game as the launcher does: its launch intent, then create, start and resume. */
	private ActivityController<SingleEye> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SingleEye.class, intent).create().start().resume();
	}

	/** The start: prints what the launched game holds. */
	@Test
	public void start() {
		SingleEye game = launch().get();
		Object view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// Pops the next stop request, so the activity's startup must have asked to stop
		// push_service.
		Intent stopped = system.getNextStoppedService();
		System.out.println("SingleEye started; content view: " + view + "; stopped service: "
				+ stopped.getComponent().getClassName() + "; tryClose receiver: " + hasCloseReceiver());
		// The GL view's constructor stores itself in a static field, so this equality shows that
		// the view from onCreateView became child 0 of the content frame.
		assertEquals(Cocos2dxGLSurfaceView.getInstance(), view);
		assertEquals(push_service.class.getName(), stopped.getComponent().getClassName());
		assertTrue(hasCloseReceiver());
	}

	@Test
	public void paidItemReachesNativeWithItsPrice() {
		launch();
		// With PAID, pay calls paySuccess straight away on this thread, so the dialog and log can
		// be checked on the next lines.
		EgamePay.answer = EgamePay.PAID;
		((SingleEye) SingleEye.getObj()).payForTransJava("trans", "item", "gem", 30);
		assertEquals("gem", EgamePay.request.get("toolsAlias"));
		assertEquals("支付成功", dialogMessage());
		// The logged line holds the price passed in (30) and 0 for success.
		assertEquals("toolsAlias 30 0", lastLog("cocos2dcpp"));
	}

	@Test
	public void failedOrCancelledPaymentReachesNativeAsMinusOne() {
		launch();
		SingleEye game = (SingleEye) SingleEye.getObj();
		EgamePay.answer = EgamePay.NOT_PAID;
		game.payForTransJava("trans", "item", "gem", 12);
		// NOT_PAID is 1, so the expected text ends with error code 1.
		assertEquals("支付失败：错误代码：" + EgamePay.NOT_PAID, dialogMessage());
		assertEquals("toolsAlias 12 -1", lastLog("cocos2dcpp"));
		// CANCELLED is -1; a cancel and a failure both reach native as -1, as the two log checks
		// show.
		EgamePay.answer = EgamePay.CANCELLED;
		game.payForTransJava("trans", "item", "gem", 6);
		assertEquals("支付已取消", dialogMessage());
		assertEquals("toolsAlias 6 -1", lastLog("cocos2dcpp"));
	}

	@Test
	public void exitDialogFinishesOnExitAndNotOnCancel() {
		SingleEye game = launch().get();
		((SingleEye) SingleEye.getObj()).exitGameBySDK();
		// Cancel runs callBack.cancel, after which the activity must still be alive; the same
		// dialog path is then opened again for Exit.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		((SingleEye) SingleEye.getObj()).exitGameBySDK();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesReachCheckTool() {
		SingleEye game = launch().get();
		((SingleEye) SingleEye.getObj()).showMoreGame();
		assertEquals("more games for " + game, lastLog("CheckTool"));
	}

	@Test
	public void closeStartsPushServiceAndKillsTheProcess() {
		launch();
		((SingleEye) SingleEye.getObj()).exitGame();
		assertEquals(push_service.class.getName(), startedService());
		// The kill is checked only after the main looper has run its pending tasks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(hasCloseReceiver());
	}

	@Test
	public void leavingStartsPushServiceAndUnregisters() {
		launch().pause().stop().destroy();
		assertEquals(push_service.class.getName(), startedService());
		assertFalse(hasCloseReceiver());
	}

	@Test
	public void pushServiceCountsSecondsAndWrapsAfterFiveDaysAndStopsWhenDestroyed() throws Exception {
		// Flags 0 and startId 1.
		ServiceController<push_service> service = Robolectric.buildService(push_service.class).create().startCommand(0, 1);
		assertEquals("push_service start", lastLog("push_service"));
		// mTimeCount is static, so it is read and written with a null receiver.
		Field count = push_service.class.getDeclaredField("mTimeCount");
		count.setAccessible(true);
		awaitCount(count, 1);
		// Five days in seconds is 432000; setting 432001 puts the counter past that limit, and it
		// is expected to wrap to 0.
		count.setLong(null, 60 * 60 * 24 * 5 + 1);
		awaitCount(count, 0);
		service.destroy();
		// The 50 ms pause lets any tick already in progress finish before the baseline is read.
		Thread.sleep(50);
		long stopped = count.getLong(null);
		// Waits longer than a one-second tick; an unchanged count shows that counting stopped with
		// the service.
		Thread.sleep(1100);
		assertEquals(stopped, count.getLong(null));
	}

	@Test
	public void volumeKeysChangeMusicAndOtherKeysGoToTheSuperclass() {
		SingleEye game = launch().get();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 leaves room for one step in each direction: up gives 6, then down gives 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Keys other than volume return what the superclass returns, which is false here.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void firstStartAddsTheShortcutAndLaterStartsDoNot() {
		// The first launch finds no shortcut and sends an uninstall broadcast and then an install
		// broadcast.
		assertFalse(launch().get().isHaveShortcut());
		List<Intent> sent = system.getBroadcastIntents();
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
		Intent install = sent.get(1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("SingleEye", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// Icon resources are named package:type/name.
		assertEquals("com.telmerex.singleeye.zy:drawable/icon", icon.resourceName);
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SingleEye.class.getName(), shortcut.getComponent().getClassName());
		// A second launch in the same test now sees the shortcut and sends nothing more, so the
		// count stays at 2.
		assertTrue(launch().get().isHaveShortcut());
		assertEquals(2, system.getBroadcastIntents().size());
	}

	private boolean hasCloseReceiver() {
		return system.hasReceiverForIntent(new Intent("tryClose"));
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The latest message logged under tag; the native stand-in logs dealDiamondTrans's arguments under cocos2dcpp. */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Takes the newest entry; an empty list for the tag throws IndexOutOfBoundsException.
		return logs.get(logs.size() - 1).msg;
	}

	private String startedService() {
		return system.getNextStartedService().getComponent().getClassName();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs any work that the click posted to the main looper before the test looks at
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitCount(Field count, long value) throws Exception {
		// The service counts on another thread, so this polls every 10 ms up to 300 times (about 3
		// s); the assertion then reports the real value if it never arrives.
		for (int i = 0; i < 300 && count.getLong(null) != value; i++) {
			Thread.sleep(10);
		}
		assertEquals(value, count.getLong(null));
	}
}
