package jp.qualevel.procguide.yokohama2020;

/** プロフィール編集画面 (type myprofile) */
public class ConfitMyProfileActivity extends ConfitSocialActivity {
}
