/*
 * Sends unsynced bookmark and schedule rows to the account server on a worker thread. A client
 * binds to reach the service and set a ConfitSyncCallbackHandler, then starts it. Each start runs
 * sync and, only when a handler is set and the intent asks for it, posts the result before
 * stopping. Rows are marked synced only after the server accepted the whole batch, so a failure
 * leaves them to be sent again next time.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.StatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

/** 未同期のお気に入り・スケジュールをアカウントサーバーへ送る */
public class ConfitSyncService extends Service {

	public class ConfitSyncBinder extends Binder {
		public ConfitSyncService getService() {
			return ConfitSyncService.this;
		}
	}

	/**
	 * Written by the bound client and read on the worker thread, hence volatile; it is read once
	 * into a local so a change cannot null it between the check and the use.
	 */
	private volatile ConfitSyncCallbackHandler _callbackHandler;

	public void setCallbackHandler(ConfitSyncCallbackHandler handler) {
		_callbackHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ConfitSyncBinder();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				int success = sync() ? 1 : 0;
				ConfitSyncCallbackHandler handler = _callbackHandler;
				if (handler != null && intent.getBooleanExtra("booleanSHOW_SYNC_RESULT", false)) {
					handler.obtainMessage(0, success, 0).sendToTarget();
				}
				// Stopping with this startId leaves the service running while a later start is
				// still pending.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** Sends the unsynced rows and marks them synced when the server takes them. */
	private boolean sync() {
		StatusDao[] daos = { new SessionStatusDao(this, DbType.UserDb), new SubjectStatusDao(this, DbType.UserDb), new ExhibitorStatusDao(this, DbType.UserDb) };
		ArrayList<String[]> rows = new ArrayList<>();
		JSONArray items = new JSONArray();
		try {
			for (StatusDao dao : daos) {
				for (String[] row : dao.noSyncRows()) {
					rows.add(row);
					items.put(new JSONArray(row));
				}
			}
			ConfitAccountManager.call(this, "sync", new JSONObject().put("items", items).put("token", GlobalPreferences.getInstance(this).getAttribute("user_token")));
		}
		catch (Exception e) {
			Logger.error("sync: " + e);
			return false;
		}
		for (String[] row : rows) {
			// setSynced binds the row's own type, so the first DAO can mark rows of all three
			// types.
			daos[0].setSynced(row);
		}
		return true;
	}
}
