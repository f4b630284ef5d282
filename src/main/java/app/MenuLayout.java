/*
 * The touch list the menus and the pause menu draw: a title image at the top and the item images
 * centred below it, each on a bar image, the touched one on the selected bar. A touch selects the
 * item under it; a touch anywhere else, and every new menu, leaves no item selected (-1).
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuLayout
{
	public int selectedItem = -1;

	private Image title;

	private Image[] items;

	private Image itemBackground;

	private Image selectedBackground;

	private int x;

	private int width;

	private int y;

	private int height;

	private int itemHeight;

	private int topY;

	/**
	 * itemHeight is the bar height plus 1 pixel of spacing, and the list is centred vertically in
	 * the area. Example: height 320, bar 39 and 6 items give itemHeight 40 and topY 160 - 120 = 40.
	 */
	public final void setMenu(Image title, Image[] items, Image itemBackground, Image selectedBackground, int x,
			int width, int y, int height)
	{
		this.title = title;
		this.items = items;
		this.itemBackground = itemBackground;
		this.selectedBackground = selectedBackground;
		this.x = x;
		this.width = width;
		this.y = y;
		this.height = height;
		this.itemHeight = itemBackground.getHeight() + 1;
		this.topY = y + height / 2 - (itemHeight * items.length) / 2;
		if (title != null && this.topY < y + title.getHeight())
			this.topY = y + title.getHeight();
		this.selectedItem = -1;
	}

	public final void draw(Graphics g)
	{
		if (title != null)
			g.drawImage(title, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < items.length; i++)
		{
			Image bar = (i == selectedItem) ? selectedBackground : itemBackground;
			g.drawImage(bar, x + width / 2, topY + itemHeight * i, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(items[i], x + width / 2, topY + itemHeight * i + bar.getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

	public final void pointerPressed(int x, int y)
	{
		selectedItem = itemAt(x, y);
	}

	public final void pointerReleased(int x, int y)
	{
		selectedItem = itemAt(x, y);
	}

	/**
	 * The item whose bar holds the point, or -1.
	 */
	private int itemAt(int px, int py)
	{
		if (items == null)
			return -1;
		int left = x + width / 2 - itemBackground.getWidth() / 2;
		if (px < left || px >= left + itemBackground.getWidth() || py < topY)
			return -1;
		int index = (py - topY) / itemHeight;
		if (index >= items.length || py - topY - index * itemHeight >= itemBackground.getHeight())
			return -1;
		return index;
	}
}
