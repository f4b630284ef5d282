/*
 * Drives the app through Emulator to check its text screens: that the wrapped lines hold the
 * expected text and fit the width, that scrolling stops at both ends, and that a tap or key -7
 * returns to MenuCanvas.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TextScreensTest
{
	/**
	 * Paints first so the wrapped lines reflect the current text, then reads the screen's private
	 * lines field.
	 */
	private static Vector lines(InfoScreen screen) throws Exception
	{
		Emulator.paint(screen);
		return (Vector) Emulator.get(screen, "lines");
	}

	@Test
	public void infoShowsTheLicenceAndContactTextAndBackReturns() throws Exception
	{
		Emulator.tap(Emulator.start(), 120, 180);
		InfoScreen info = (InfoScreen) Emulator.waitFor(InfoScreen.class);
		Vector lines = lines(info);
		assertEquals("     Falling Chuzzle ", lines.elementAt(1));
		assertEquals("     Licence Version 2.0.0 ", lines.elementAt(2));
		assertTrue(lines.contains("     Email: info@samplestudio.example "));
		Emulator.tap(info, 180, 305);
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void helpShowsTheHelpTextWrappedToTheScreenAndKeyMinusSevenReturns() throws Exception
	{
		Emulator.tap(Emulator.start(), 120, 220);
		InfoScreen help = (InfoScreen) Emulator.waitFor(InfoScreen.class);
		Vector lines = lines(help);
		assertTrue(((String) lines.elementAt(1)).startsWith("      Arrange the falling"));
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
		{
			// Every wrapped line must measure at most 220 pixels in the body font.
			assertTrue(AppConfig.bodyFont.stringWidth((String) lines.elementAt(i)) <= 220);
			text.append(lines.elementAt(i));
		}
		assertTrue(text.toString().contains("Tap on the falling chuzzle to change shape."));
		Emulator.key(help, -7);
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void aLongTextScrollsByKeysAndDragAndStopsAtItsEnds() throws Exception
	{
		Emulator.tap(Emulator.start(), 120, 180);
		InfoScreen info = (InfoScreen) Emulator.waitFor(InfoScreen.class);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++)
			text.append(" line ").append(i).append('>');
		info.setText(text.toString());
		int height = AppConfig.bodyFont.getHeight();
		// Largest scroll offset is the text's height minus a visible area of 320, less the footer
		// bar and 10; for example, 50 lines of 16 with a footer of 30 give 800 - 280 = 520.
		int end = lines(info).size() * height - (320 - GameAssets.footerBar.getHeight() - 10);

		Emulator.key(info, info.getKeyCode(Canvas.DOWN));
		// scrollY is static on TextScroller, so each test sees the value left by earlier steps;
		// one DOWN key moves one line height.
		assertEquals(height, TextScroller.scrollY);
		Emulator.tap(info, 100, 200);
		info.pointerDragged(100, 150);
		// Dragging from y 200 to 150 adds the 50-pixel finger movement to the scroll offset.
		assertEquals(height + 50, TextScroller.scrollY);
		info.pointerDragged(100, -1000);
		assertEquals(end, TextScroller.scrollY);
		Emulator.key(info, info.getKeyCode(Canvas.DOWN));
		assertEquals(end, TextScroller.scrollY);
		// A hundred UP presses are more than enough to reach the top, where scrolling clamps at 0.
		for (int i = 0; i < 100; i++)
			Emulator.key(info, info.getKeyCode(Canvas.UP));
		assertEquals(0, TextScroller.scrollY);
		Emulator.key(info, -7);
		Emulator.waitFor(MenuCanvas.class);
	}
}
