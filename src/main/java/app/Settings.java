/*
 * Keeps the sound switch. soundEnabled is what every screen reads; start saves it in a record
 * store and init reads it back, so the choice outlives a restart of the game.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class Settings
{
	public static boolean soundEnabled = true;

	private final String storeName = "settings" + AppConfig.recordSuffix;

	public Settings(Canvas canvas)
	{

	}

	public final void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}

	/**
	 * Saves the switch as the store's only record, one byte: 1 for on, 0 for off.
	 */
	public final void start()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			byte[] data = { (byte) (soundEnabled ? 1 : 0) };
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Problem in Write Settings=" + e);
		}
	}

	/**
	 * Reads the saved switch back; with nothing saved yet, soundEnabled keeps its value.
	 */
	public final void init()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() > 0)
				soundEnabled = store.getRecord(1)[0] == 1;
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Problem in Read Settings=" + e);
		}
	}
}
