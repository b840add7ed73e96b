package cn.oa.android.app.component.util.bdvoice;

/**
 * Settings of the voice input dialog: its theme, the recognition domain (prop), the language and
 * the tones played at start, end and on tips.
 */
public class BDVoiceConfig {

	/** The dialog's default theme (light blue). */
	public static final int DIALOG_THEME = 0x01000000;
	/** Recognition domain: input (general dictation). */
	public static final int RECOGNITION_PROP = 20000;
	/** Mandarin Chinese. */
	public static final String LANGUAGE_CHINESE = "cmn-Hans-CN";

	public static boolean PLAY_START_SOUND = true;
	public static boolean PLAY_END_SOUND = true;
	public static boolean PLAY_TIPS_SOUND = true;

	public static String getCurrentLanguage() {
		return LANGUAGE_CHINESE;
	}
}
