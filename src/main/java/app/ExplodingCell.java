/*
 * Draws one exploding cell by placing one of the board's shared ball sprites at a stored screen
 * point and painting it. It paints only while the public frame counter is zero or below.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class ExplodingCell
{
	public int frame = 0;

	private int screenX;

	private int screenY;

	private int spriteIndex = 0;

	private GameCanvas board;

	public ExplodingCell(GameCanvas board, int spriteIndex, int screenX, int screenY)
	{
		this.board = board;
		this.spriteIndex = spriteIndex;
		this.screenX = screenX;
		this.screenY = screenY;
		this.frame = 0;
	}

	public final void draw(Graphics g)
	{
		if (this.frame <= 0)
		{
			// The sprite's reference pixel goes half a cell left of and half a cell below the
			// stored point. The sprite is shared with the board, so its position and frame are set
			// again before every paint.
			this.board.ballSprites[this.spriteIndex].setRefPixelPosition(this.screenX - this.board.cellWidth
					/ 2, this.screenY + this.board.cellHeight / 2);
			this.board.ballSprites[this.spriteIndex].setFrame(this.frame);
			this.board.ballSprites[this.spriteIndex].paint(g);
		}
	}
}// End ExplodingCell
