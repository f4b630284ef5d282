/*
 * Keeps a ten-entry high-score table in an RMS record store, where each record is a UTF name
 * followed by an int score. The constructor seeds ten zero-score placeholders if the store is
 * empty. saveScore appends while fewer than ten records exist, and otherwise overwrites the
 * lowest-scoring record. loadScores reads every record into the shared static arrays and sorts
 * them highest first. The public methods open the store themselves and close it before returning.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore
{
	private RecordStore store;

	private final String storeName = "pkp001" + AppConfig.recordSuffix;

	/**
	 * Filled by loadScores and sorted together with names, so index i of each array belongs to the
	 * same entry.
	 */
	public static int[] scores;

	public static String[] names;

	public ScoreStore(Canvas host)
	{
		try
		{
			// If opening fails, hasRecords reports no records and saveScore tries to open the
			// store again.
			this.store = RecordStore.openRecordStore(this.storeName, true);
		}
		catch(Exception e)
		{}
		this.initRecords();
		this.closeStore();
	}

	private void initRecords()
	{
		if (!this.hasRecords())
			for (int i = 1; i <= 10; i++)
				this.saveScore("*****" + i, 0);
	}

	private boolean hasRecords()
	{
		try
		{
			if (this.store.getNumRecords() <= 0)
				return false;
		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final void saveScore(String userName, int score)
	{
		try
		{
			this.store = RecordStore.openRecordStore(this.storeName, true);
			ByteArrayOutputStream userNameStream = new ByteArrayOutputStream();
			DataOutputStream userNameDataStream = new DataOutputStream(userNameStream);
			userNameDataStream.writeUTF(userName);
			userNameDataStream.writeInt(score);
			userNameDataStream.flush();
			byte[] userNameArray = userNameStream.toByteArray();
			// Once ten records exist, a new entry replaces the lowest-scoring record instead of
			// growing the store.
			if (this.store.getNumRecords() < 10)
				this.store.addRecord(userNameArray, 0, userNameArray.length);
			else
				this.store.setRecord(this.findLowestRecordId(), userNameArray, 0, userNameArray.length);
			userNameStream.reset();
			userNameStream.close();
			userNameDataStream.close();
			this.store.closeRecordStore();
		}
		catch (Exception exception)
		{
			System.out.println("Problen in Write Score DB=" + exception);
			this.closeStore();
		}
	}

	/**
	 * Closes the store once its work is done or has failed; a store that is already closed, or was
	 * never opened, is left as it is.
	 */
	private void closeStore()
	{
		try
		{
			this.store.closeRecordStore();
		}
		catch (Exception e)
		{}
	}

	private int findLowestRecordId()
	{
		int lowestScore = 147483647;
		int recordId = 0;
		try
		{
			this.store = RecordStore.openRecordStore(this.storeName, true);
			// With no filter or comparator, the enumeration covers every record.
			RecordEnumeration recEnum = this.store.enumerateRecords(null, null, true);
			while (recEnum.hasNextElement())
			{
				int id = recEnum.nextRecordId();
				ByteArrayInputStream record = new ByteArrayInputStream(this.store.getRecord(id));
				DataInputStream recordInput = new DataInputStream(record);
				String userName = recordInput.readUTF();
				int score = recordInput.readInt();
				System.out.println("UserName = " + userName);
				// Because the comparison is <=, a tie among the lowest scores goes to the last
				// record enumerated.
				if (score <= lowestScore)
				{
					lowestScore = score;
					recordId = id;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("line no 272" + e);
			e.printStackTrace();
		}
		return recordId;
	}

	public final void loadScores()
	{
		try
		{
			this.store = RecordStore.openRecordStore(this.storeName, true);
			// One 100-byte buffer is reused for every record; in.reset rewinds the stream to its
			// start after each read. Records are read by ids 1 up to the record count.
			byte[] inputBytes = new byte[100];
			ByteArrayInputStream in = new ByteArrayInputStream(inputBytes);
			DataInputStream inData = new DataInputStream(in);
			scores = new int[this.store.getNumRecords()];
			names = new String[this.store.getNumRecords()];
			for (int i = 1; i <= this.store.getNumRecords(); i++)
			{
				this.store.getRecord(i, inputBytes, 0);
				names[i - 1] = inData.readUTF();
				scores[i - 1] = inData.readInt();
				in.reset();
			}
			// Exchange sort over the first ten entries that swaps names along with scores so each
			// pair stays together. For example, scores 5, 9, 7 become 9, 7, 5.
			for (int i = 0; i < 9; i++)
			{
				for (int j = i + 1; j < 10; j++)
					if (scores[i] < scores[j])
					{
						int temp = scores[i];
						String temp2 = names[i];
						scores[i] = scores[j];
						names[i] = names[j];
						scores[j] = temp;
						names[j] = temp2;
					}
			}
			in.close();
			inData.close();
			this.store.closeRecordStore();
		}
		catch (Exception exception)
		{
			System.out.println("Problen in Read Score DB=" + exception);
			this.closeStore();
		}
	}
}
