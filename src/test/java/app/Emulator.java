/*
 * Test helper: starts the game in MicroEmulator without a window, as the phone would
 * (StartMidlet, the splash, then the main menu), and drives the screens the way a player does.
 */
package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

final class Emulator
{
	static StartMidlet midlet;

	static MenuCanvas menu;

	/**
	 * Starts the emulator once per test JVM, with the JAD's properties, and waits for the main
	 * menu; later calls return to the main menu, as its back buttons do.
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
			for (int i = 0; i < 400 && !(MIDletBridge.getCurrentMIDlet() instanceof StartMidlet); i++)
				Thread.sleep(25);
			midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
			menu = (MenuCanvas) waitFor(MenuCanvas.class);
		}
		else
			menu.resetMenu();
		return (MenuCanvas) waitFor(MenuCanvas.class);
	}

	static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Polls the shown screen until it is of the given class: setCurrent is asynchronous.
	 */
	static Displayable waitFor(Class<?> type) throws Exception
	{
		for (int i = 0; i < 400; i++)
		{
			Displayable shown = current();
			if (type.isInstance(shown))
				return shown;
			Thread.sleep(25);
		}
		throw new AssertionError("not shown: " + type.getSimpleName() + ", shown: " + current());
	}

	/**
	 * Shows a blank form over the game, so that the emulator paints and ticks it no more and the
	 * test alone drives it; a canvas stops its own timers when it is hidden.
	 */
	static void hold(Canvas canvas) throws Exception
	{
		midlet.show(new Form("test"));
		for (int i = 0; i < 400 && canvas.isShown(); i++)
			Thread.sleep(25);
	}

	/**
	 * A touch: press and release at one point.
	 */
	static void tap(Canvas canvas, int x, int y) throws Exception
	{
		call(canvas, "pointerPressed", x, y);
		call(canvas, "pointerReleased", x, y);
	}

	static void key(Canvas canvas, int keyCode) throws Exception
	{
		method(canvas, "keyPressed", int.class).invoke(canvas, keyCode);
	}

	private static void call(Canvas canvas, String name, int x, int y) throws Exception
	{
		method(canvas, name, int.class, int.class).invoke(canvas, x, y);
	}

	/**
	 * The screen's own handler, or the one it inherits from Canvas.
	 */
	private static Method method(Object object, String name, Class<?>... parameters) throws Exception
	{
		for (Class<?> type = object.getClass();; type = type.getSuperclass())
			try
			{
				Method method = type.getDeclaredMethod(name, parameters);
				method.setAccessible(true);
				return method;
			}
			catch (NoSuchMethodException notHere)
			{
				if (type.getSuperclass() == null)
					throw notHere;
			}
	}

	/**
	 * Paints the canvas onto a 240x320 image and gives the pixel at (x, y).
	 */
	static Image paint(Canvas canvas) throws Exception
	{
		Image image = Image.createImage(240, 320);
		method(canvas, "paint", Graphics.class).invoke(canvas, image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/**
	 * From the main menu: Play, then the play mode (0 free hand, 1 time trial) and the ball set
	 * (0 three, 1 four, 2 random), each by a tap on its item; gives the board, held by the test.
	 */
	static BallPuzzleCanvas startGame(MenuCanvas menu, int mode, int ballSet) throws Exception
	{
		tap(menu, 120, 60);
		tap(menu, 120, 140 + 40 * mode);
		tap(menu, 120, 120 + 40 * ballSet);
		BallPuzzleCanvas board = (BallPuzzleCanvas) waitFor(BallPuzzleCanvas.class);
		hold(board);
		board.stopTimer();
		return board;
	}

	/**
	 * One tick of the board's fall timer.
	 */
	static void tick(BallPuzzleCanvas board)
	{
		new GameTimerTask(board).run();
	}

	static Object get(Object object, String name) throws Exception
	{
		return field(object, name).get(object);
	}

	static void set(Object object, String name, Object value) throws Exception
	{
		field(object, name).set(object, value);
	}

	private static Field field(Object object, String name) throws Exception
	{
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
