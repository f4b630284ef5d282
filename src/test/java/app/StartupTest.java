/*
 * Checks the startup and main-menu screens: the splash drawing and hand-over, the more-games
 * request, the ad banners and the ad timer.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.AdsHelper;

public class StartupTest
{
	@Test
	public void splashDrawsLogoAndLoadingBarThenHandsOverToTheMenuAfterFourFrames() throws Exception
	{
		MenuCanvas started = Emulator.start();
		SplashCanvas splash = new SplashCanvas(Emulator.midlet);
		int logo = Emulator.pixel(Image.createImage("/logo.png"), 50, 50);
		// Only the fourth of these paints reaches x 169. On that paint the bar spans 21 to 171,
		// while on the third it ends at 121.
		for (int frame = 0; frame < 4; frame++)
		{
			Image shot = Emulator.paint(splash);
			assertEquals(logo, Emulator.pixel(shot, 120, 160));
			// the bar grows by 50 pixels a frame from x 21
			assertEquals(frame == 0 ? 0xFFFFFF : 0xCC9900, Emulator.pixel(shot, 25, 305));
			assertEquals(frame < 3 ? 0xFFFFFF : 0xCC9900, Emulator.pixel(shot, 169, 305));
		}
		assertTrue(Emulator.current() == started);
		// A fifth paint hands over to a new MenuCanvas, which shows after a short wait.
		Emulator.paint(splash);
		for (int i = 0; i < 100 && Emulator.current() == started; i++)
			Thread.sleep(20);
		assertNotSame(started, Emulator.current());
		assertTrue(Emulator.current() instanceof MenuCanvas);
	}

	@Test
	public void moreGamesAsksThePhoneToOpenTheAddress() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		List<String> messages = new Vector<String>();
		// The emulator reports the platform request as a message whose text ends with the
		// configured address.
		Message.addListener((level, title, text, error) -> messages.add(text));
		Emulator.tap(menu, 120, 140);
		for (int i = 0; i < 100 && messages.isEmpty(); i++)
			Thread.sleep(20);
		assertTrue(messages.toString(), messages.get(0).endsWith(AppConfig.url));
		assertTrue(Emulator.current() instanceof MenuCanvas);
	}

	@Test
	public void mainMenuDrawsBothBannersOpensATappedOneAndAsksForAdsEverySixtiethTick() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		Image shot = Emulator.paint(menu);
		assertEquals(0x7C6A00, Emulator.pixel(shot, 120, 5));
		assertEquals(0x7C6A00, Emulator.pixel(shot, 120, 310));

		Emulator.tap(menu, 120, 10);
		assertEquals("top", AdsHelper.opened);
		Emulator.tap(menu, 120, 310);
		assertEquals("bottom", AdsHelper.opened);
		assertTrue(Emulator.current() instanceof MenuCanvas);

		Emulator.hold(menu);
		// With the menu held and idleTicks at 0, 59 runs ask for no ads and the 60th asks once.
		Emulator.set(menu, "idleTicks", 0);
		int requests = AdsHelper.requests;
		AdTask task = new AdTask(menu);
		for (int tick = 1; tick < 60; tick++)
			task.run();
		assertEquals(requests, AdsHelper.requests);
		task.run();
		assertEquals(requests + 1, AdsHelper.requests);
	}
}
