/*
 * Holds one piece's type, board position and image, the image looked up by type from the loaded
 * diamonds.
 */
package app;

import javax.microedition.lcdui.Image;

public final class Ball 
{
	protected Image image = null;

	/**
	 * Sizes the diamond arrays, so valid types are 0 to 4.
	 */
	protected static int TYPE_COUNT = 5;

	protected int x;
	protected int y;

	protected int color;
	protected boolean placed = false;

	public Ball(BallPuzzleCanvas canvas, int color, int x, int y, boolean placed)
	{
		this.image = GameAssets.diamonds[color];
		
		this.x = x;
		this.y = y;

		this.color = color;
		this.placed = false;
	}
}
