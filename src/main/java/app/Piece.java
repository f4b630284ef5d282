/*
 * Holds one piece's type, board position and image, the image looked up by type from the loaded
 * diamonds.
 */
package app;

import javax.microedition.lcdui.Image;

public final class Piece 
{
	protected Image image = null;

	/**
	 * Sizes the diamond arrays, so valid types are 0 to 4.
	 */
	protected static int typeCount = 5;

	protected int posX;
	protected int posY;

	protected int type;
	protected boolean settled = false;

	public Piece(BallPuzzleCanvas canvas, int type, int posX, int posY, boolean settled)
	{
		this.image = GameAssets.diamonds[type];
		
		this.posX = posX;
		this.posY = posY;

		this.type = type;
		this.settled = false;
	}
}
