/*
 * Settings shared by every screen: the fonts the menus, texts, score display and dialogs draw
 * with, the More Games address, and the suffix that names this game's record stores.
 */
package app;

import javax.microedition.lcdui.Font;

public final class AppConfig
{
	protected static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	protected static Font lineFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	protected static Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	protected static Font hudFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/**
	 * Only its height is used: it sizes the question dialogs.
	 */
	protected static Font dialogBar = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	protected static String url = "http://www.samplestudio.example";

	protected static String recordSuffix = "FC";
}
