/*
 * Lays out and draws a vertical list of item images under an optional title, highlighting the
 * selected row. It moves the selection with up and down keys, wrapping at both ends and shifting
 * topY one row at a time so the selected row stays within the visibleCount rows that fit. A
 * selection outside 0 to items.length-1 highlights no row.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu
{
	public Image[] items;

	public int selected = 0;

	private Image title;

	/**
	 * Number of rows that fit below viewTop; it drives when handleKey scrolls.
	 */
	private int visibleCount = 0;

	/**
	 * Y of the first row; rows are drawn at topY + itemHeight * i.
	 */
	private int topY = 0;

	private int viewHeight;

	private int viewWidth;

	private int itemHeight = 0;

	/**
	 * Index of the first visible row, changed in step with topY.
	 */
	private int scrollOffset = 0;

	private int viewTop = 0;

	public final void setup(Image title, Image[] items, int width, int height)
	{
		this.title = title;
		this.items = items;
		this.viewWidth = width;
		this.viewHeight = height;
		this.itemHeight = GameAssets.menuBar.getHeight();
		this.viewTop = AppConfig.lineFont.getHeight() + AppConfig.lineFont.getHeight() / 2;
		// Adds one pixel of spacing between rows; visibleCount uses this padded height.
		this.itemHeight++;
		this.visibleCount = (this.viewHeight - this.viewTop) / this.itemHeight;
		this.selected = 0;
		// The font-based viewTop only shapes visibleCount above; from here on the list may start
		// at y 0.
		this.viewTop = 0;
		// Centres the list vertically. For example, with a viewHeight of 320 and an itemHeight of
		// 40, four items give topY = 160 - 80 = 80, and five items give 160 - (80 + 20) = 60.
		if (this.items.length % 2 == 0)
			this.topY = this.viewHeight / 2 - this.itemHeight * (this.items.length / 2);
		else
			this.topY = this.viewHeight / 2
					- (this.itemHeight * (this.items.length / 2) + this.itemHeight / 2);
		// A list taller than the view is pinned to the top instead of starting above it.
		if (this.topY < this.viewTop)
			this.topY = this.viewTop;
		this.scrollOffset = 0;
	}

	public final void drawItems(Graphics g)
	{
		try
		{
			g.setFont(AppConfig.font);
			if (this.title != null)
			{
				g.drawImage(GameAssets.headerBar, this.viewWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.title, this.viewWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				g.setFont(AppConfig.font);
			}

			g.setClip(0, this.viewTop, this.viewWidth, this.viewHeight);
			for (int i = 0; i < this.items.length; i++)
			{
				if (this.selected == i)
				{
					if (GameAssets.menuBar != null)
						g.drawImage(GameAssets.menuBar, this.viewWidth / 2, this.topY
								+ this.itemHeight * i, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(
							this.items[i],
							this.viewWidth / 2,
							this.topY + this.itemHeight * i, Graphics.HCENTER | Graphics.TOP);
				}
				else
				{
					if (GameAssets.menuBarTop != null)
						g.drawImage(GameAssets.menuBarTop, this.viewWidth / 2, this.topY + this.itemHeight
								* i, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(
							this.items[i],
							this.viewWidth / 2,
							this.topY + this.itemHeight * i, Graphics.HCENTER | Graphics.TOP);
				}
			}
			g.setClip(0, 0, this.viewWidth, this.viewHeight);
		}
		catch (Exception exp)
		{
		}
	}

	public final void handleKey(int keyCode)
	{
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2)
		{
			this.selected--;
			if (this.selected < 0)
			{
				// Wrapping from the first row to the last scrolls so that the last visibleCount
				// rows show. For example, with 8 items and 5 visible, topY moves up 3 rows and
				// scrollOffset becomes 3.
				this.selected = this.items.length - 1;
				if (this.selected >= this.visibleCount - 1)
				{
					this.topY -= (this.items.length - this.visibleCount) * this.itemHeight;
					this.scrollOffset = this.items.length - this.visibleCount;
				}
			}
			else if (this.selected < this.scrollOffset && this.topY < this.viewTop)
			{
				// Going above the first visible row scrolls down one row, but only while the list
				// sits above viewTop.
				this.topY += this.itemHeight;
				this.scrollOffset--;
			}
		}
		else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8)
		{
			this.selected++;
			if (this.selected > this.items.length - 1)
			{
				// Wrapping from the last row to the first restores the centred layout computed in
				// setup.
				this.selected = 0;
				if (this.items.length % 2 == 0)
					this.topY = this.viewHeight / 2 - this.itemHeight * (this.items.length / 2);
				else
					this.topY = this.viewHeight / 2
							- (this.itemHeight * (this.items.length / 2) + this.itemHeight / 2);
				if (this.topY < this.viewTop)
					this.topY = this.viewTop;
				this.scrollOffset = 0;
			}
			else if (this.selected >= this.visibleCount + this.scrollOffset)
			{
				// Going past the last visible row scrolls the list up one row.
				this.topY -= this.itemHeight;
				this.scrollOffset++;
			}
		}
	}
}
