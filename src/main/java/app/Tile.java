/*
 * Holds one board piece: its kind, its grid column and row, and the diamond image picked by using
 * kind as an index into the shared image table.
 */
package app;

import javax.microedition.lcdui.Image;

public final class Tile
{
	protected Image image;

	protected static int KIND_COUNT = 5;

	protected int column;

	protected int row;

	protected int kind;

	protected boolean landed = false;

	public Tile(GameCanvas board, int kind, int column, int row, boolean landed)
	{
		this.image = GameAssets.diamonds[kind];
		this.column = column;
		this.row = row;
		this.kind = kind;
		this.landed = false;
	}
}
