/*
 * Drives the settings screen: it restores font size, display language and push-news choices from
 * stored preferences into radio buttons and a check box, writes new choices back when they are
 * tapped, and shows the account section that matches the login state each time the screen resumes.
 * Logging out first checks the user database for unsynced bookmarks and schedule entries; if any
 * exist and the user confirms, a progress dialog is shown and the activity binds to
 * ConfitSyncService, whose connection callback attaches a ConfitSyncCallbackHandler and starts the
 * sync. onConfitSyncFinish then closes the dialog, releases the binding and, on success only,
 * queues the push endpoint, logs out and redraws the layout. The _bound flag is shared by the
 * connection callbacks, onPause and onConfitSyncFinish, so the binding is released only once.
 * Turning push news off stops the receiving service and clears the stored token on a background
 * task.
 */
package jp.qualevel.procguide.yokohama2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;
import jp.qualevel.procguide.yokohama2020.gcm.MessageReceivingService;

/**
 * 設定画面
 *
 */
public final class SettingActivity extends CommonLeftMenuActivity implements View.OnClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, AdapterView.OnItemSelectedListener {

	/** フォントサイズボタン **/
    private RadioButton _btnFontSizeSmall;
    private RadioButton _btnFontSizeMedium;
    private RadioButton _btnFontSizeLarge;

	/**
	 * Opens LoginActivity; in participant mode its label is replaced with the participant login
	 * text in onCreate.
	 */
	private Button _loginBtn;
	/**
	 * Looked up again on every reloadLayout call rather than in onCreate.
	 */
	private LinearLayout _loginFrame;
	private LinearLayout _homepageLink;

	private TextView _termsLink;

    private TextView _privacyPolicyLink;

	/** 通知設定ラジオグループ **/
	private RadioGroup _notificationRadioGroup;

	/** プログレスダイアログ */
	private ProgressDialog _progressDialog;

	/** 画面表示言語ボタン **/
	private RadioButton _btnLangJa;
	private RadioButton _btnLangEn;

	/** プランナー名ラベル **/
	private LinearLayout _planning;

	/** プランナーURLリンク **/
	private LinearLayout _planningHomepageLink;

	/** コンフィットとの同期サービス **/
	private ConfitSyncService _service = null;

	/** 同期がバインドされているかを判断するフラグ **/
	private boolean _bound;

	/** コンフィット同期用ServiceConnection **/
	private ServiceConnection _syncConnection = new ServiceConnection() {

		// Runs only after the bindService call in the logout confirmation; it attaches a callback
		// handler built on this activity so the service can report back through
		// onConfitSyncFinish.
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Local Service なので キャストする
			_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
			_service.setCallbackHandler(new ConfitSyncCallbackHandler(SettingActivity.this));
			_bound = true;

			// Sync is started only after the handler is attached and _bound is set, so the finish
			// event has somewhere to go and onConfitSyncFinish knows to unbind.
			sync();
		}

		// Detaches the callback handler so the service no longer reports to this activity, and
		// clears _bound so onPause and onConfitSyncFinish skip unbinding.
		@Override
		public void onServiceDisconnected(ComponentName className) {
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};

	/**
	 * プッシュ通知受信設定
	 */
	private CheckBox _pushNewsNotification;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // The menu label may contain line breaks; they are removed so the title fits on one line.
        setActionBar(getString(R.string.dashboard_menu_settings).replaceAll("\n", ""), 0);
	    getLayoutInflater().inflate(R.layout.setting, frameLayout);

        _homepageLink = findViewById(R.id.homepage_link);
        _termsLink = findViewById(R.id.terms_link);
        _privacyPolicyLink = findViewById(R.id.privacy_policy_link);
        _planning = findViewById(R.id.planning);
        _planningHomepageLink = findViewById(R.id.planning_homepage_link);

        _pushNewsNotification = findViewById(R.id.setting_pushnews);

		// ログイン状態による表示分岐
        ConfitAccountManager manager = new ConfitAccountManager(this);
        boolean login = manager.isLogin();
        // The web account section stays only when login is in use and the user is logged in; share
        // and private-message rows are then hidden one by one if their features are off.
        // reloadLayout repeats these checks on every resume.
        if ( AppSetting.appUseLogin() && login ) {
        	if ( ! AppSetting.appUseShare() ) {
        		findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
        	}
        	if ( ! AppSetting.appUsePrivateMessage() ) {
        		findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
        	}
        } else {
        	findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }

        // リンクの初期化
        _homepageLink.setOnClickListener(this);
        _termsLink.setOnClickListener(this);
        _privacyPolicyLink.setOnClickListener(this);

        // ユーザーガイドリンクの初期化
        findViewById(R.id.userguide_link).setOnClickListener(this);

        // ボタンの初期化
        _loginBtn = findViewById(R.id.login_button);
        // In participant mode the login button reads as a participant login; it still opens
        // LoginActivity either way.
        if(AppSetting.appUseParticipant()){
        	_loginBtn.setText(R.string.label_participant_login);
        }
        _loginBtn.setOnClickListener(this);
        findViewById(R.id.logout_button).setOnClickListener(this);

    	// フォントサイズボタン初期化
        _btnFontSizeSmall = findViewById(R.id.btn_font_size_small);
        _btnFontSizeMedium = findViewById(R.id.btn_font_size_medium);
        _btnFontSizeLarge = findViewById(R.id.btn_font_size_large);

        // The stored value is one of the three FONT_SIZE_ strings written by onFontSizeBtnClick;
        // any other stored value leaves all three buttons unchecked.
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);
		if (fontSize != null) {
			if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
				_btnFontSizeSmall.setChecked(true);
			}
			else
	        if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
				_btnFontSizeMedium.setChecked(true);
			}
			else
	        if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
				_btnFontSizeLarge.setChecked(true);
			}
		} else {
			// With nothing stored yet, small is shown as the default.
			_btnFontSizeSmall.setChecked(true);
		}


		// 画面表示言語の設定表示

		if(AppSetting.appUseSwitchLang()) {
			_btnLangJa = findViewById(R.id.btn_lang_ja);
			_btnLangEn = findViewById(R.id.btn_lang_en);

			// Any stored value other than "ja" checks English, so for example "en" checks the
			// English button.
			String langPref = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", null);
			if (langPref != null) {
				if ( langPref.equals("ja") ) {
					_btnLangJa.setChecked(true);
				} else {
					_btnLangEn.setChecked(true);
				}
			}
			else {
				// Only an exact match with the plain Japanese language or the Japan locale checks
				// Japanese; for example a device default of en_US checks English.
				Locale locale = Locale.getDefault();

				if ( locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN) ) {
					_btnLangJa.setChecked(true);
				}
				else {
					_btnLangEn.setChecked(true);
				}
			}

		}
		else {
			findViewById(R.id.label_display_lang).setVisibility(View.GONE);
			findViewById(R.id.display_lang_group).setVisibility(View.GONE);
		}

		// プランナー情報
		if (!TextUtils.isEmpty(getString(R.string.setting_planner_name))) {
			// The planner row is shown only when the planner name string is non-empty, and it
			// becomes a tappable link only when the planner URL string is also non-empty.
			_planning.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(getString(R.string.setting_planning_url))) {
				_planningHomepageLink.setOnClickListener(this);
				findViewById(R.id.planning_next_arrow).setVisibility(View.VISIBLE);
				findViewById(R.id.planner_homepage_label).setVisibility(View.VISIBLE);
			}
		}

		// 開発元URL
		((TextView) findViewById(R.id.homepage_link_label)).setText(R.string.app_development_url);

		// ログイン機能を使わない場合
		if (!AppSetting.appUseLogin()) {
			// Without login support the terms row and its separator are hidden.
			findViewById(R.id.terms).setVisibility(View.GONE);

			findViewById(R.id.separator_below_terms).setVisibility(View.GONE);
		}

		// プッシュニュースを使う場合
        if(AppSetting.appUsePushnews()) {

			// 前の状態を確認してチェックを付ける
			SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
			// A non-empty GCM token saved by the push service means push news is currently on.
			String tokenKey = sharedPreferences.getString("gcm_token_key",null);
			if (!TextUtils.isEmpty(tokenKey)) {
				// The check is set before the listener is attached, so restoring the state does
				// not start the service again.
				_pushNewsNotification.setChecked(true);
			}

			// Checking starts MessageReceivingService; unchecking stops it and clears the token
			// remotely and locally through NotificationStopTask.
			_pushNewsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Intent serviceIntent = new Intent(SettingActivity.this, MessageReceivingService.class);
					if (isChecked) {
						startService(serviceIntent);
					} else {
						stopService(serviceIntent);
						new NotificationStopTask().execute();
					}

				}
			});
		} else {
			findViewById(R.id.label_push_notification).setVisibility(View.GONE);
			findViewById(R.id.push_notification).setVisibility(View.GONE);
		}
		
		// バージョン表示
		String packageName = getPackageName();
		// If the package lookup fails, the version label stays empty.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
            CrashReport.notify(e);
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.app_version)).setText(version);
	}

	/**
	 * 無効/有効時の処理
	 * @param isEnable
	 */
	private void setEnableNotificationRadioGroup(boolean isEnable){
	    if(!isEnable){
	        _notificationRadioGroup.clearCheck();
	    }
	    for(int i=0;i<_notificationRadioGroup.getChildCount();i++){
	        _notificationRadioGroup.getChildAt(i).setEnabled(isEnable);
	    }
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Called on every resume, so returning from LoginActivity or the account screens shows the
		// current login state.
		reloadLayout();
		// アカウント情報の表示更新
        updateMenuList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbind from the service
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}
	}

	@Override
	public void onClick(View view)
	{
		// Dispatches by view id; the link branches open their URL string resources in an external
		// viewer through ACTION_VIEW.
		if (view.getId() == R.id.homepage_link) {
			// 開発元リンク
			Uri linkUri = Uri.parse(getString(R.string.app_development_url));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, linkUri);
			startActivity(webIntent);
		}
		else if(view.getId() == R.id.terms_link){
			Uri linkUri = Uri.parse(getString(R.string.app_terms_url));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, linkUri);
			startActivity(webIntent);
		}
		else if(view.getId() == R.id.privacy_policy_link){
			Uri linkUri = Uri.parse(getString(R.string.setting_privacy_policy_url));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, linkUri);
			startActivity(webIntent);
		}
		else if(view.getId() == R.id.userguide_link){
			Uri linkUri = Uri.parse(getString(R.string.setting_userguide_url));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, linkUri);
			startActivity(webIntent);
		}
		else if (view.getId() == R.id.login_button) {

			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

		} else if (view.getId() == R.id.logout_button) {

			// The actual logout happens only after OK; Cancel closes the dialog and changes
			// nothing.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.label_logout);
			alertDialogBuilder.setMessage(R.string.msg_logout_confit);
			alertDialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logout();
				}
			});

			alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 何もしない
				}
			});

			alertDialogBuilder.create();
			alertDialogBuilder.show();

		} else if (view.getId() == R.id.setting_share_setting) {
			// 共有設定画面に遷移
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.planning_homepage_link) {
            // プランナーリンク
            Uri linkUri = Uri.parse(getString(R.string.setting_planning_url));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, linkUri);
            startActivity(webIntent);
        }
	}

	/**
	 * This and the following button handlers take a View argument as layout click handlers do, and
	 * open their screen only when checkNetworkStatus finds a connection.
	 */
	public void onShareSettingBtnClick(View view) {
		if ( checkNetworkStatus() ){
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			startActivity(intent);
		}
	}

	public void onEditProfileBtnClick(View view) {

		if ( checkNetworkStatus() ){
			Intent intent = new Intent(this, ConfitMyProfileActivity.class);
			// The "strCONFIT_SOCIAL_TYPE" extra selects which page the target screen shows; the
			// sibling handlers pass "message_setting", "emailchange" and "passchange".
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "myprofile");
			startActivity(intent);
		}

	}

	public void onPrivatemessageSettingBtnClick(View view) {
		if ( checkNetworkStatus() ){
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "message_setting");
			startActivity(intent);
		}
	}

	public void onMailSettingBtnClick(View view) {
		if ( checkNetworkStatus() ){
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "emailchange");
			startActivity(intent);
		}
	}

	public void onPasswordSettingBtnClick(View view) {
		if ( checkNetworkStatus() ){
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "passchange");
			startActivity(intent);
		}
	}

	/**
	 * Shows a long toast and returns false when there is no connected active network, so callers
	 * simply skip navigation.
	 */
	public boolean checkNetworkStatus() {
		if ( !isNetWorkConnected() ) {
			Toast.makeText(this, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * アカウント画面の表示切り替え
	 */
	private void reloadLayout() {
		// Logged in: the login frame is hidden, the account frame and web account rows are shown,
		// and name and picture are loaded in the background. Logged out: the account rows are
		// hidden and the login frame is shown only when the app uses login.
		ConfitAccountManager manager = new ConfitAccountManager(this);
		_loginFrame = findViewById(R.id.login_frame);

		// ユーザー情報の表示
        if (manager.isLogin()) {
        	_loginFrame.setVisibility(View.GONE);
            findViewById(R.id.account_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_acount_web).setVisibility(View.VISIBLE);
            if ( !AppSetting.appUseShare() ) {
            	findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
            }
            if ( ! AppSetting.appUsePrivateMessage() ) {
    			findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
    		}
            // User info is fetched off the main thread; the result is applied in
            // GetUserInfoTask.onPostExecute.
            new GetUserInfoTask().execute();
        } else {
            if(!AppSetting.appUseLogin()){
            	_loginFrame.setVisibility(View.GONE);
            }else{
                 _loginFrame.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.account_frame).setVisibility(View.GONE);
            findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }
	}

	/**
	 * ユーザー情報の表示を更新する
	 */
	private void reloadUserInfo(ConfitUserInfo userInfo) {
		// A null result, for example when no user info could be obtained, leaves the previous name
		// and picture in place.
		if (userInfo == null) {
			return;
		}

		TextView userName = findViewById(R.id.user_name);
		ImageView userImage = findViewById(R.id.user_image);

		userName.setText(userInfo.getName());
		userImage.setImageDrawable(userInfo.getImage());
	}

	private void sync() {
		// The "booleanSHOW_SYNC_RESULT" extra is set to true on the command sent to the already
		// bound service.
		Intent intent = new Intent(this, ConfitSyncService.class);
		intent.putExtra("booleanSHOW_SYNC_RESULT", true);
		startService(intent);
	}

	private void logout() {
		// isNoSync returns true when unsynced items exist; in that case logout is deferred until a
		// sync finishes, otherwise it runs at once.
		if (isNoSync()) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle(R.string.label_logout);
			alertDialogBuilder.setMessage(R.string.msg_queue_synchronous);
			alertDialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This progress dialog stays open until onConfitSyncFinish dismisses it.
					_progressDialog = new ProgressDialog(SettingActivity.this);
					_progressDialog.setMessage(getResources().getText(R.string.label_synchronous));
					_progressDialog.setIndeterminate(true);
					_progressDialog.show();

					Intent intent = new Intent(SettingActivity.this, ConfitSyncService.class);
					// BIND_AUTO_CREATE creates the service if needed; the sync itself starts from
					// onServiceConnected.
					bindService(intent, _syncConnection, Context.BIND_AUTO_CREATE);
				}
			});
			alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 何もしない
				}
			});
			alertDialogBuilder.create();
			alertDialogBuilder.show();
		}
		else {
			// Queues the push endpoint before the account manager logs out and the layout is
			// switched to the logged-out view.
			insertEndpointData ();
		    ConfitAccountManager manager = new ConfitAccountManager(this);
		    manager.logout();
			reloadLayout();
		}
		// アカウント画面の表示更新
		updateMenuList();
	}

	@Override
	public void onConfitSyncFinish(boolean isSuccess) {
		// Called through ConfitSyncCallbackHandler once the sync started by logout ends.
		_progressDialog.dismiss();
		// The binding is released whether or not the sync succeeded.
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}

		// On failure the user stays logged in and only the dialog and binding are cleared, so
		// unsynced items are kept.
		if (isSuccess) {
			insertEndpointData ();
		    ConfitAccountManager manager = new ConfitAccountManager(this);
		    manager.logout();
			reloadLayout();

			// アカウント画面の表示更新
			updateMenuList();
		}
	}

	/*
	Endpointを保存
	 */
	private void insertEndpointData () {
		// Saves the stored endpoint ARN with status "0" together with the current user token into
		// the endpoint queue.
		EndpointQueusDao endpointQueusDao = new EndpointQueusDao (this);

		String user_token;
		String endpointArn;
		String userStatus = "0";

		GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());
		endpointArn = pref.getAttribute("gcm_EndpointArn");

		// Nothing is queued when no endpoint ARN has been stored.
		if(!TextUtils.isEmpty(endpointArn)) {
			user_token = pref.getAttribute("user_token");
			endpointQueusDao.save(user_token,endpointArn,userStatus);
		}
	}

	private boolean isNoSync() {
		// All three DAOs read the user database; the || chain stops at the first non-empty list,
		// so later queries are skipped.
		SessionStatusDao sessionStatusDao = new SessionStatusDao (this,ConfitDatabaseOpenHelper.DbType.UserDb);
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao (this,ConfitDatabaseOpenHelper.DbType.UserDb);
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao (this,ConfitDatabaseOpenHelper.DbType.UserDb);

		// 未同期のお気に入り、スケジュールが１件でもあればtrue
		return sessionStatusDao.bookmark_no_sync_list().size() > 0
				|| sessionStatusDao.schedule_no_sync_list().size() > 0
				|| subjectStatusDao.bookmarkNoSyncList().size() > 0
				|| subjectStatusDao.scheduleNoSyncList().size() > 0
				|| exhibitorStatusDao.getNoSyncBookmarkList().size() > 0;
	}

	private void insertCalendar (String calendarId) {
		String key;
		// A missing "alarm_time" becomes -1, which turns alarms off; for example "10" gives
		// hasAlarm 1 and passes 10 to insertAlarm. A non-numeric value throws
		// NumberFormatException, as does a non-numeric calendarId below.
		int alarmBefore = Integer.parseInt(
					GlobalPreferences.getInstance(getApplicationContext())
					.getAttribute("alarm_time", "-1"));
		boolean hasAlarm = alarmBefore >= 0;
		SubjectDao subjectDao = new SubjectDao (getApplicationContext());
		SessionDao sessionDao = new SessionDao (getApplicationContext());
		PlaceDao placeDao = new PlaceDao (getApplicationContext());
		PropertyDao propertyDao = new PropertyDao (getApplicationContext());
		// Each scheduled session either produces one event per subject or one event for the whole
		// session.
		for (Session session : sessionDao.scheduleList()) {
			// 公演時間・場所を非表示にするフラグが設定されている場合はカレンダーに登録しない
			if (session.isHideDatetimeAndPlace()) {
				continue;
			}
			// One DeviceCalendarInfo per session is reused; date, calendar, alarm flag, location
			// and description are shared, while title and times are overwritten for each event.
			Place place = placeDao.findById(session.getPlaceId());
			DeviceCalendarInfo deviceCalendarInfo = new DeviceCalendarInfo();
			deviceCalendarInfo.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
			deviceCalendarInfo.setCalID(Integer.parseInt(calendarId));
			deviceCalendarInfo.setHasAlarm(hasAlarm ? 1 : 0);
			deviceCalendarInfo.setEventLocation(place.getScreenPlace());
			deviceCalendarInfo.setDescription(getString(R.string.app_full_name));

			// Only the first subject is checked for start and end times; when it has both, every
			// subject is registered separately.
			ArrayList<Subject> subjects = subjectDao.scheduleList(session.getId(),true);

			// 演題に時間が設定されている場合は演題ごとに登録
			if(subjects.size() > 0 && !TextUtils.isEmpty(subjects.get(0).getStartTime()) && !TextUtils.isEmpty(subjects.get(0).getEndTime())){
				for (Subject subject : subjects) {
					key = "cal_event_subject_" + subject.getCode();
					// The key records that an event already exists, so calling this again does not
					// add duplicates; the session branch uses the same scheme with a session key.
					if (propertyDao.findByKey(key) == null) { // 既に登録したカレンダー情報がないこと
						long eventId;
						String alarmId;
						deviceCalendarInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
						deviceCalendarInfo.setStartTime(subject.getStartTime());
						deviceCalendarInfo.setEndTime(subject.getEndTime());
						eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), deviceCalendarInfo);
						// The alarm is attached to the event just created, using the same
						// alarmBefore minutes for every event.
						alarmId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, alarmBefore);
						Property property = new Property();
						property.setKey(key);
						// Stored as "eventId,alarmId", for example "123,45", the form
						// deleteCalendar splits apart.
						property.setValue(eventId + "," + alarmId);
						propertyDao.save(property);
					}
				}
				// Skips the session-level event so a session is never registered both ways.
				continue;
			}
			// それ以外はセッション単位で登録
			key = "cal_event_session_" + session.getCode();
			if (propertyDao.findByKey(key) == null) { // 既に登録したカレンダー情報がないこと
				long eventId;
				String alarmId;
				deviceCalendarInfo.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
				deviceCalendarInfo.setStartTime(session.getStartTime());
				deviceCalendarInfo.setEndTime(session.getEndTime());
				eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), deviceCalendarInfo);
				alarmId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, alarmBefore);
				Property property = new Property();
				property.setKey(key);
				property.setValue(eventId + "," + alarmId);
				propertyDao.save(property);
			}
		}
	}

	private void deleteCalendar () {
		// "cal_event_" is the common start of the subject and session keys written by
		// insertCalendar.
		PropertyDao propertyDao = new PropertyDao (getApplicationContext());
		Property[] eventIds = propertyDao.getProperties("cal_event_");
		if (eventIds == null) {
			return;
		}
		for (Property property : eventIds) {
			// For a value such as "123,45", data[0] is the event id 123 and data[1] the alarm id
			// "45"; the alarm is removed before its event.
			String[] data = StringUtils.splitBySpace(property.getValue(), ",", 2);
			DeviceCalendarUtils.deleteAlarm(getApplicationContext(), data[1]);
			DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(data[0]));
			// Removing the property lets insertCalendar register the same subject or session again
			// later.
			propertyDao.delete(property);
		}
	}

    public void onFontSizeBtnClick(View view) {
		// Only the preference is stored; nothing on this screen is redrawn with the new size.
		view.setPressed(true);
		if (view == _btnFontSizeSmall) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
		} else if (view == _btnFontSizeMedium) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
		} else if (view == _btnFontSizeLarge) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
		}
	}

    public void onDisplayLangBtnClick(View view){

		// Stores "ja" or "en" for the display language; the screen's text is not switched here.
		view.setPressed(true);

		if ( view == _btnLangJa )
		{
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
		}
		else if ( view == _btnLangEn )
		{
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
		}
	}


	private boolean isNetWorkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

		// No active network, as in airplane mode, counts as not connected.
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if ( activeInfo != null ) {
			return activeInfo.isConnected();
		}

		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Loads the logged-in user's name and picture on a background thread and shows them on the
	 * main thread.
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, ConfitUserInfo> {

		@Override
		protected ConfitUserInfo doInBackground(Void... params) {
	        ConfitAccountManager manager = new ConfitAccountManager(SettingActivity.this);
	        return manager.getUserInfo();
		}

		@Override
		protected void onPostExecute(ConfitUserInfo userInfo) {
			// The menu list is refreshed after the user info arrives, on top of the refresh
			// already done in onResume.
			reloadUserInfo(userInfo);
	         // アカウント画面の表示更新
	        updateMenuList();
		}
	}

	/**
	 * プッシュニュース停止処理
	 */
	private class NotificationStopTask extends AsyncTask<Void,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Void... voids) {

			// Any exception in the steps below is reported and turns the result into false,
			// leaving the later steps undone.
			try {
				//デバイストークン無効化処理
				ConfitAccountManager confitAccountManager = new ConfitAccountManager(getBaseContext());
				// Marks the device endpoint on the server side with "0" before the local token is
				// removed.
				confitAccountManager.updateEndpointArn("0");

				//端末トークン削除
				GlobalPreferences globalPreferences = GlobalPreferences.getInstance(getBaseContext());
				// The token is cleared both in the global preferences and in the c2dm shared
				// preferences that onCreate reads to restore the check box.
				globalPreferences.setAttribute("gcm_token_key",null);
				SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("com.google.android.c2dm",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("gcm_token_key",null);
				editor.commit();

				// Records locally that the endpoint is now marked off.
				globalPreferences.setAttribute("endpointArn_flg","0");

				return true;
			}
			catch (Exception e) {
                // ERROR
                CrashReport.notify(e);
				Logger.error("ERROR: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 失敗時はトークンが残るのでチェックを戻す
			if (!result) {
				// The token may still be stored, so the box is checked again to match.
				Toast.makeText(SettingActivity.this, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
				// Checking the box fires the change listener again, which restarts
				// MessageReceivingService.
				_pushNewsNotification.setChecked(true);
			}
		}
	}
}
