/*
 * STAND-IN for the ad SDK that the game was built against (an ad service is not rebuilt here).
 * It has only the members the game calls: it keeps the banner layout, colour and the two focus
 * flags, draws each banner as a plain band of the set colour (framed while focused), always has
 * both ads, counts the ad requests and records which ad was opened last.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AdsHelper
{
	private static final int TOP_HEIGHT = 16;

	private static final int BOTTOM_HEIGHT = 16;

	private static int width;

	private static int topY;

	private static int bottomY;

	private static int color;

	private static boolean topFocused;

	private static boolean bottomFocused;

	/** How many times the game asked for new ads. */
	public static int requests;

	/** "top" or "bottom" once that ad was opened, else null. */
	public static String opened;

	private AdsHelper()
	{
	}

	/**
	 * The top band starts at topY; the bottom band ends at bottomY.
	 */
	public static void layoutBanner(int screenWidth, int screenHeight, int top, int bottom)
	{
		width = screenWidth;
		topY = top;
		bottomY = bottom;
	}

	public static void setBannerColor(int rgb)
	{
		color = rgb;
	}

	public static void setTopAdActive(boolean active)
	{
		topFocused = active;
	}

	public static void setBottomAdActive(boolean active)
	{
		bottomFocused = active;
	}

	public static boolean isTopFocused()
	{
		return topFocused;
	}

	public static boolean isBottomFocused()
	{
		return bottomFocused;
	}

	public static void drawTopAd(Graphics g)
	{
		drawBand(g, topY, TOP_HEIGHT, topFocused);
	}

	public static void drawBottomAd(Graphics g)
	{
		drawBand(g, bottomY - BOTTOM_HEIGHT, BOTTOM_HEIGHT, bottomFocused);
	}

	private static void drawBand(Graphics g, int y, int height, boolean focused)
	{
		g.setColor(color);
		g.fillRect(0, y, width, height);
		if (focused)
		{
			g.setColor(0xFFFFFF);
			g.drawRect(0, y, width - 1, height - 1);
		}
	}

	public static boolean hasTopAd()
	{
		return true;
	}

	public static boolean hasBottomAd()
	{
		return true;
	}

	public static int getTopHeight()
	{
		return TOP_HEIGHT;
	}

	public static int getBottomHeight()
	{
		return BOTTOM_HEIGHT;
	}

	public static void openTopAd()
	{
		opened = "top";
	}

	public static void openBottomAd()
	{
		opened = "bottom";
	}

	public static void requestAd()
	{
		requests++;
	}
}
