/*
 * Base screen with a left menu list and a content frame: onCreate sets the shared layout, and
 * subclasses then add their views to frameLayout. The action bar's home button shows and hides the
 * menu, and updateMenuList fills it from the login state and the stored user name.
 */
package jp.qualevel.procguide.yokohama2020;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.GlobalPreferences;

/** 左メニュー付き画面の基底; subclasses inflate into frameLayout */
public class CommonLeftMenuActivity extends Activity {

	/**
	 * Set only by onCreate after setContentView, so subclasses must call super.onCreate before
	 * using it.
	 */
	protected FrameLayout frameLayout;

	/** 0: account, 1: settings **/
	private ListView _menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_left_menu);
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
		_menuList = findViewById(R.id.left_menu);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		updateMenuList();
	}

	protected void setActionBar(String title, int icon) {
		getActionBar().setTitle(title);
		if (icon != 0) {
			getActionBar().setIcon(icon);
		}
	}

	/** The home button shows and hides the menu. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		// isShown is also false while a parent is hidden, so in that case the next press sets the
		// list to VISIBLE.
		_menuList.setVisibility(_menuList.isShown() ? View.GONE : View.VISIBLE);
		return true;
	}

	/** The account row: the name kept by the last getUserInfo, or the login label when logged out */
	protected void updateMenuList() {
		// "user_name" defaults to "", so a login made before getUserInfo has run shows an empty
		// row.
		String account = new ConfitAccountManager(this).isLogin() ? GlobalPreferences.getInstance(this).getAttribute("user_name", "") : getString(R.string.label_login);
		_menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] { account, getString(R.string.dashboard_menu_settings) }));
	}
}
