/*
 * Always opens the "share_setting" page, whatever the intent extra says.
 */
package jp.qualevel.procguide.yokohama2020;

/** 共有設定画面 */
public class PrivacySettingActivity extends ConfitSocialActivity {

	@Override
	protected String getSocialType() {
		return "share_setting";
	}
}
