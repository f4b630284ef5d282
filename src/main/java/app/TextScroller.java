/*
 * What the text and score screens share: the scroll offsets, the line breaking of their texts
 * ('>' starts a new line, and a line longer than the width wraps at spaces), the drawing of the
 * visible lines and the footer with its back button.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScroller
{
	/**
	 * How far the text is scrolled up, in pixels.
	 */
	public static int scrollY = 0;

	public static int scrollX = 0;

	/**
	 * Breaks text at each '>' and wraps every piece to width. Example: "a >b" gives the lines "a "
	 * and "b".
	 */
	public static Vector wrap(String text, Font font, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf('>', start);
			if (end < 0)
				end = text.length();
			String piece = text.substring(start, end);
			while (font.stringWidth(piece) > width)
			{
				int cut = piece.length();
				while (cut > 1 && font.stringWidth(piece.substring(0, cut)) > width)
				{
					int space = piece.lastIndexOf(' ', cut - 1);
					cut = space > 0 ? space : cut - 1;
				}
				lines.addElement(piece.substring(0, cut));
				piece = piece.substring(cut);
			}
			lines.addElement(piece);
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Moves scrollY by dy, kept between 0 and the part of the text below the view, which ends
	 * above the footer.
	 */
	public static void scroll(int dy, Vector lines, int height)
	{
		int max = lines.size() * AppConfig.bodyFont.getHeight() - (height - GameAssets.footerBar.getHeight() - 10);
		scrollY += dy;
		if (scrollY > max)
			scrollY = max;
		if (scrollY < 0)
			scrollY = 0;
	}

	/**
	 * A whole text screen: the background, the visible lines shifted up by scrollY and clipped
	 * above the footer, and the footer with its back button.
	 */
	public static void drawPage(Graphics g, int width, int height, Vector lines)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.drawImage(GameAssets.background, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0x000000);
		g.setFont(AppConfig.bodyFont);
		int lineHeight = AppConfig.bodyFont.getHeight();
		int bottom = height - GameAssets.footerBar.getHeight();
		g.setClip(0, 10, width, bottom - 10);
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), 10, 10 + i * lineHeight - scrollY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, width, height);
		drawFooter(g, width, height);
	}

	/**
	 * The footer bar twice, meeting at the centre, with the back button on the right half.
	 */
	public static void drawFooter(Graphics g, int width, int height)
	{
		g.drawImage(GameAssets.footerBar, width / 2, height, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(GameAssets.footerBar, width / 2, height, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(GameAssets.buttonBack, width / 2 + GameAssets.footerBar.getWidth() / 2, height - GameAssets.footerBar.getHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
