/*
 * Starts the game in MicroEmulator without a window, as the phone would (StartMidlet, then the
 * splash and the main menu), and gives the tests the shown screen.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

final class Emulator
{
	static StartMidlet midlet;

	/**
	 * Starts the emulator once per test JVM and waits for the main menu.
	 */
	static synchronized MenuCanvas start() throws Exception
	{
		if (midlet == null)
		{
			System.setProperty("java.awt.headless", "true");
			Thread thread = new Thread(() -> Headless.main(new String[] { "--resizableDevice", "240", "320",
					"--appclassloader", "system", "--propertiesjad", "FallingChuzzle.jad", "app.StartMidlet" }));
			thread.setDaemon(true);
			thread.start();
			for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof StartMidlet); i++)
				Thread.sleep(50);
			midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
		}
		return (MenuCanvas) waitFor(MenuCanvas.class);
	}

	static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Polls the shown screen until it is of the given class (setCurrent is asynchronous).
	 */
	static Displayable waitFor(Class<?> type) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Displayable shown = current();
			if (type.isInstance(shown))
				return shown;
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + type.getSimpleName() + ", shown: " + current());
	}

	static Image paint(javax.microedition.lcdui.Canvas canvas)
	{
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics g = image.getGraphics();
		return image;
	}
}
