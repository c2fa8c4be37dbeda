/*
 * Drives the settings screen under Robolectric with an AccountServer on the port of the app's
 * server URL. It checks the preferences, user database rows and server records that each action
 * leaves. Background work runs on real threads, so the tests poll with waitFor, and services that
 * Robolectric does not run are started by hand.
 */
package jp.qualevel.procguide.yokohama2020;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.yokohama2020.gcm.MessageReceivingService;
import server.AccountServer;

/** The jobs of the settings screen, through the app's own classes */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final GlobalPreferences pref = GlobalPreferences.getInstance(app);

	/** The account-server stand-in, on the port of the app's setting */
	static AccountServer server() throws Exception {
		// Only the port is taken from the URL, so the app's own calls reach this server.
		return AccountServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.confit_server_url)).getPort());
	}

	private static SettingActivity open() {
		// setup takes the activity through create, start and resume, so its views are attached and
		// isShown can be checked.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private SettingActivity openLoggedIn() throws Exception {
		// The server must run before login, and the login is asserted so that the screen opens
		// with a stored token.
		server();
		assertTrue(new ConfitAccountManager(app).login("taro", "secret"));
		return open();
	}

	private boolean isLogin() {
		return new ConfitAccountManager(app).isLogin();
	}

	private SQLiteDatabase userDb() {
		// The same user database file the DAOs open, so rows inserted here are the ones sync
		// reads.
		return new ConfitDatabaseOpenHelper(app, ConfitDatabaseOpenHelper.DbType.UserDb).getWritableDatabase();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	/** Idles the main looper until the condition holds: background work runs on real threads. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 250 rounds of 20 ms, about five seconds, idling the main looper each round so
		// posted callbacks run; the final assert fails the test if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The logout button, then the given button of each dialog that follows */
	private static void logout(Activity activity, int... buttons) {
		activity.findViewById(R.id.logout_button).performClick();
		for (int button : buttons) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Idling after each click lets its posted work show the next dialog before
			// getLatestAlertDialog looks for it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void opensLoggedOutWithDefaults() {
		SettingActivity activity = open();
		// The title is the settings label with its line breaks removed.
		assertEquals(activity.getString(R.string.dashboard_menu_settings).replace("\n", ""), activity.getActionBar().getTitle());
		assertEquals("1.0.0", text(activity, R.id.app_version));
		assertEquals(activity.getString(R.string.app_development_url), text(activity, R.id.homepage_link_label));
		assertEquals(activity.getString(R.string.label_participant_login), text(activity, R.id.login_button));
		assertTrue(activity.findViewById(R.id.planning_next_arrow).isShown() && activity.findViewById(R.id.login_frame).isShown());
		assertFalse(activity.findViewById(R.id.account_frame).isShown() || activity.findViewById(R.id.setting_acount_web).isShown());
		assertTrue(checked(activity, R.id.btn_font_size_small) && checked(activity, R.id.btn_lang_en));
		assertFalse(checked(activity, R.id.setting_pushnews));
	}

	@Test
	public void informationRowsOpenTheirPages() {
		SettingActivity activity = open();
		int[] rows = { R.id.homepage_link, R.id.terms_link, R.id.privacy_policy_link, R.id.userguide_link, R.id.planning_homepage_link };
		int[] urls = { R.string.app_development_url, R.string.app_terms_url, R.string.setting_privacy_policy_url, R.string.setting_userguide_url, R.string.setting_planning_url };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Action and data are joined so that one assert checks both for each row.
			assertEquals(Intent.ACTION_VIEW + activity.getString(urls[i]), intent.getAction() + intent.getDataString());
		}
	}

	@Test
	public void fontSizeAndLanguageAreStoredAndShownNextTime() {
		SettingActivity activity = open();
		activity.findViewById(R.id.btn_font_size_large).performClick();
		activity.findViewById(R.id.btn_lang_ja).performClick();
		assertEquals("FONT_SIZE_LARGE ja", pref.getAttribute("font_size") + " " + pref.getAttribute("display_lang"));
		// Each open builds a new activity, so these checks show the stored values are read back on
		// start.
		assertTrue(checked(open(), R.id.btn_font_size_large) && checked(open(), R.id.btn_lang_ja));
	}

	@Test
	public void loginRefusesAnEmptyFieldThenShowsTheUser() throws Exception {
		server();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		settings.get().findViewById(R.id.login_button).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_id)).setText("hanako");
		login.findViewById(R.id.login_submit).performClick();
		// Only the id is filled, so the empty-field toast shows and no request is made.
		assertEquals(login.getString(R.string.msg_login_empty), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_submit).performClick();
		// finish runs in onPostExecute, after the background login returns.
		waitFor(login::isFinishing);

		// The test expects pause and resume to make the screen reread the login state and load the
		// user info.
		SettingActivity activity = settings.pause().resume().get();
		waitFor(() -> text(activity, R.id.user_name).equals("hanako"));
		assertNotNull(((ImageView) activity.findViewById(R.id.user_image)).getDrawable());
		assertTrue(activity.findViewById(R.id.setting_acount_web).isShown() && !activity.findViewById(R.id.login_frame).isShown());
		// Row 0 of the left menu shows the user name stored by getUserInfo.
		assertEquals("hanako", ((ListView) activity.findViewById(R.id.left_menu)).getItemAtPosition(0));
	}

	@Test
	public void logoutWithNothingUnsyncedQueuesTheEndpoint() throws Exception {
		SettingActivity activity = openLoggedIn();
		pref.setAttribute("gcm_EndpointArn", "endpoint-1");
		String token = pref.getAttribute("user_token");
		// The negative button cancels, so the token stays.
		logout(activity, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(isLogin());
		// With no unsynced rows, the positive button logs out at once, and the endpoint is queued
		// with the old token and status "0".
		logout(activity, DialogInterface.BUTTON_POSITIVE);
		assertFalse(isLogin());
		assertTrue(activity.findViewById(R.id.login_frame).isShown());
		assertEquals(activity.getString(R.string.label_login), ((ListView) activity.findViewById(R.id.left_menu)).getItemAtPosition(0));
		assertEquals(1, DatabaseUtils.longForQuery(userDb(), "SELECT count(*) FROM endpoint_queue WHERE user_token = '" + token + "' AND endpoint_arn = 'endpoint-1' AND status = '0'", null));
	}

	@Test
	public void logoutSyncsUnsyncedItemsFirstAndStaysWhenRefused() throws Exception {
		SettingActivity activity = openLoggedIn();
		String token = pref.getAttribute("user_token");
		// synced defaults to 0, so this row counts as unsynced.
		userDb().execSQL("INSERT INTO status (type, kind, code) VALUES ('session', 'bookmark', 'S1')");
		ConfitSyncService service = Robolectric.buildService(ConfitSyncService.class).create().get();
		// bindService for this component then returns this instance's binder, so the screen sets
		// its handler on the same service the test starts.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfitSyncService.class), service.onBind(null));
		// The first pass uses a token the server refuses and the second the real one; user !=
		// token compares references, and the array holds the token object itself, so it is true
		// only on the first pass.
		for (String user : new String[] { "unknown", token }) {
			pref.setAttribute("user_token", user);
			logout(activity, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
			// the bind counts as a start too: sync()'s is the last
			List<Intent> started = shadowOf(app).getAllStartedServices();
			service.onStartCommand(started.get(started.size() - 1), 0, 1);
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> !progress.isShowing());
			// A refused sync keeps the login and leaves the row unsynced; an accepted one logs out
			// and marks the row synced.
			assertEquals(user != token, isLogin());
			assertEquals(user != token ? 1 : 0, DatabaseUtils.longForQuery(userDb(), "SELECT count(*) FROM status WHERE synced = 0", null));
		}
		// The server holds the rows as sent, each in noSyncRows order: type, kind, code.
		assertEquals("[[\"session\",\"bookmark\",\"S1\"]]", server().synced.get(token));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void accountWebRowsOpenTheirPagesOnlyOnline() throws Exception {
		SettingActivity activity = openLoggedIn();
		ViewGroup rows = activity.findViewById(R.id.setting_acount_web);
		String[] types = { "myprofile", "emailchange", "passchange", "message_setting", "share_setting" };
		for (int i = 0; i < 5; i++) {
			rows.getChildAt(i).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// The activity class comes from the started intent, and building it with that intent
			// keeps the extras, such as the page type.
			Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.frameLayout)).getChildAt(0);
			// The URL is built as in ConfitSocialActivity: server URL, "web/", the type, then the
			// token.
			assertEquals(activity.getString(R.string.confit_server_url) + "web/" + types[i] + "?token=" + pref.getAttribute("user_token"), shadowOf(page).getLastLoadedUrl());
		}
		// With no active network, each row only shows the failure toast and starts nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int i = 0; i < 5; i++) {
			rows.getChildAt(i).performClick();
			assertEquals(activity.getString(R.string.msg_fail_connect), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void pushNewsOnAndOff() throws Exception {
		server();
		SettingActivity activity = open();
		SharedPreferences c2dm = activity.getSharedPreferences("com.google.android.c2dm", 0);
		activity.findViewById(R.id.setting_pushnews).performClick();
		Intent start = shadowOf(activity).getNextStartedService();
		// Robolectric does not run started services, so the test runs the one the switch started.
		Robolectric.buildService(MessageReceivingService.class, start).create().startCommand(0, 1);
		// gcm_EndpointArn is stored only after the server answered, so its presence means
		// registration went through.
		waitFor(() -> pref.getAttribute("gcm_EndpointArn") != null);
		String arn = pref.getAttribute("gcm_EndpointArn");
		assertEquals(c2dm.getString("gcm_token_key", null), pref.getAttribute("gcm_token_key"));
		assertEquals("1 1", server().endpoints.get(arn) + " " + pref.getAttribute("endpointArn_flg"));

		activity = open();
		assertTrue(checked(activity, R.id.setting_pushnews));
		// Opening the screen with push already on starts no new registration.
		assertNull(shadowOf(activity).getNextStartedService());
		server().down = true;
		activity.findViewById(R.id.setting_pushnews).performClick();
		// With the server down, the switch shows a toast and stays on, both now and after
		// reopening.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		server().down = false;
		assertTrue(checked(activity, R.id.setting_pushnews) && checked(open(), R.id.setting_pushnews));
		activity.findViewById(R.id.setting_pushnews).performClick();
		// Switching off stops the registration service, clears the token in the c2dm preferences
		// and leaves "0" recorded on the server for the endpoint.
		assertEquals(start.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
		waitFor(() -> c2dm.getString("gcm_token_key", null) == null);
		assertEquals("0", server().endpoints.get(arn));
		assertFalse(checked(open(), R.id.setting_pushnews));
	}
}
