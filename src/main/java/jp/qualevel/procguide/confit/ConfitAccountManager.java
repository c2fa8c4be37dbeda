/*
 * Keeps the account-server login state in GlobalPreferences and reaches the server through call,
 * which posts JSON to the configured URL plus a path and parses the JSON reply. login stores the
 * returned token under "user_token". isLogin, getUserInfo and updateEndpointArn read that token
 * back, so they send a real one only after a successful login. logout clears just the token and
 * the stored name.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.yokohama2020.R;

/** アカウントサーバーとの通信 */
public class ConfitAccountManager {

	private final Context _context;
	private final GlobalPreferences _pref;

	public ConfitAccountManager(Context context) {
		_context = context;
		_pref = GlobalPreferences.getInstance(context);
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(_pref.getAttribute("user_token"));
	}

	/** false when the server refuses or can't be reached */
	public boolean login(String id, String password) {
		try {
			// A reply without "token" throws JSONException here, so nothing is stored and login
			// returns false.
			_pref.setAttribute("user_token", call(_context, "login", new JSONObject().put("id", id).put("password", password)).getString("token"));
			return true;
		}
		catch (IOException | JSONException e) {
			Logger.error("login: " + e);
			return false;
		}
	}

	public void logout() {
		_pref.setAttribute("user_token", null);
		_pref.setAttribute("user_name", null);
	}

	/** Keeps the name for the left menu; null when it fails. */
	public ConfitUserInfo getUserInfo() {
		try {
			JSONObject user = call(_context, "user", new JSONObject().put("token", _pref.getAttribute("user_token")));
			// The name is stored before the image is fetched, so a failed image download still
			// leaves the name for the menu while this method returns null.
			_pref.setAttribute("user_name", user.getString("name"));
			try (InputStream in = new URL(user.getString("image")).openStream()) {
				return new ConfitUserInfo(user.getString("name"), Drawable.createFromStream(in, null));
			}
		}
		catch (IOException | JSONException e) {
			Logger.error("getUserInfo: " + e);
			return null;
		}
	}

	/** Registers ("1") or stops ("0") this device's push endpoint. */
	public void updateEndpointArn(String flag) throws IOException, JSONException {
		JSONObject result = call(_context, "endpoint", new JSONObject().put("flag", flag)
				.put("device_token", _pref.getAttribute("gcm_token_key")).put("user_token", _pref.getAttribute("user_token")));
		// Both keys are written only after the server answered with an endpoint_arn; any failure
		// goes to the caller and leaves the old values.
		_pref.setAttribute("gcm_EndpointArn", result.getString("endpoint_arn"));
		_pref.setAttribute("endpointArn_flg", flag);
	}

	/** Posts JSON to the account server and returns its JSON answer. */
	static JSONObject call(Context context, String path, JSONObject body) throws IOException, JSONException {
		// The path is appended as is, so the configured URL has to end where the path begins.
		HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.confit_server_url) + path).openConnection();
		// Requesting output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(path + ": HTTP " + connection.getResponseCode());
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
