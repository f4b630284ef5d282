package app;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * In a class of its own: the MIDlet is gone afterwards.
 */
public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		Emulator.tap(menu, 120, 260);
		assertNull(MIDletBridge.getMIDletContext(Emulator.midlet));
	}
}
