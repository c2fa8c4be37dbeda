/*
 * Builds the app's launcher activity under Robolectric after calling SettingActivityTest.server(),
 * then prints the action bar title and every shown text under R.id.frameLayout, depth first, with
 * compound buttons marked by their checked state.
 */
package jp.qualevel.procguide.yokohama2020;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: the host's part. Prints what the launcher activity shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		SettingActivityTest.server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached and isShown() can be true; the class comes from the launch intent, so it
		// follows the manifest.
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		System.out.println("== " + activity.getActionBar().getTitle());
		print(activity.findViewById(R.id.frameLayout));
	}

	/** The shown texts; (x) marks a checked button */
	private static void print(View view) {
		// Children print before the view itself; a view that is not a ViewGroup loops zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
		if (view instanceof TextView && view.isShown()) {
			String box = view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? "(x) " : "( ) " : "";
			System.out.println(box + ((TextView) view).getText());
		}
	}
}
