/*
 * Login screen in the left-menu frame: the button handler checks that both fields are filled, then
 * LoginTask calls ConfitAccountManager.login off the main thread. Back on the main thread, it
 * closes the screen on success or shows a failure toast.
 */
package jp.qualevel.procguide.yokohama2020;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;

/** ログイン画面 */
public class LoginActivity extends CommonLeftMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_login), 0);
		getLayoutInflater().inflate(R.layout.login, frameLayout);
	}

	public void onLoginBtnClick(View view)
	{
		String id = ((TextView)findViewById(R.id.login_id)).getText().toString();
		String password = ((TextView)findViewById(R.id.login_password)).getText().toString();
		// Empty input is refused here, before any network call.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.msg_login_empty, Toast.LENGTH_LONG).show();
			return;
		}
		new LoginTask().execute(id, password);
	}

	private class LoginTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return new ConfitAccountManager(LoginActivity.this).login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// login has already stored the token, so the screen that comes back can see the
				// new login state.
				finish();
			} else {
				Toast.makeText(LoginActivity.this, R.string.msg_login_fail, Toast.LENGTH_LONG).show();
			}
		}
	}
}
