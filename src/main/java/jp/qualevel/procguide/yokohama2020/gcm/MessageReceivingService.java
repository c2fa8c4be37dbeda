/*
 * On each start, a new thread gets a push token from PushService, stores it in two preference
 * files and registers it with the account server through updateEndpointArn("1").
 */
package jp.qualevel.procguide.yokohama2020.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.GlobalPreferences;
import push.PushService;

/** プッシュ通知の登録: gets a device token, keeps it and registers the endpoint */
public class MessageReceivingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				try {
					String token = PushService.register();
					getSharedPreferences("com.google.android.c2dm", MODE_PRIVATE).edit().putString("gcm_token_key", token).commit();
					// updateEndpointArn reads "gcm_token_key" from GlobalPreferences, so the token
					// has to be stored there first.
					GlobalPreferences.getInstance(MessageReceivingService.this).setAttribute("gcm_token_key", token);
					new ConfitAccountManager(MessageReceivingService.this).updateEndpointArn("1");
				}
				catch (Exception e) {
					// A failure is only reported; the service is not stopped here.
					CrashReport.notify(e);
				}
			}
		}.start();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
