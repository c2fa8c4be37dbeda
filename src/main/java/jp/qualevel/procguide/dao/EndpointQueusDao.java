/*
 * Appends one row per save to endpoint_queue in the user database; SQLite fills the id column, so
 * repeated calls with the same values add separate rows.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;

/** サーバーへ送るエンドポイントの待ち行列 */
public class EndpointQueusDao {

	private final ConfitDatabaseOpenHelper _helper;

	public EndpointQueusDao(Context context) {
		_helper = new ConfitDatabaseOpenHelper(context, ConfitDatabaseOpenHelper.DbType.UserDb);
	}

	public void save(String userToken, String endpointArn, String status) {
		_helper.getWritableDatabase().execSQL("INSERT INTO endpoint_queue (user_token, endpoint_arn, status) VALUES (?, ?, ?)", new Object[] { userToken, endpointArn, status });
	}
}
