package cn.oa.android.app.component.editor.settings;

/**
 * The screen's size for the rich text editor, in pixels: the height leaves out the status bar.
 * Tools.getScreenConfig writes them; image scaling reads them.
 */
public class Global {

	public static int screenWidth = 720;
	public static int screenHeight = 1280;
	public static int statusBarHeight;
}
