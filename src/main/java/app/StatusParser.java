/*
 * Parses a status XML string with SAX into three shared static lists, which the handler fills
 * through callbacks. parseStatus allocates the lists first and then runs the parse.
 */
package app;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class StatusParser
{
	private String statusXml;

	boolean parsingStatus = false;
	boolean parsingMessage = false;
	boolean parsingItem = false;								

	public static Vector statusList = null;
	public static Vector messageList = null;
	public static Vector itemList = null;

	protected StatusParser(Canvas screen)
	{

	}

	protected final void parseStatus(String strStatus) 
	{
		System.gc();

		statusList = new Vector();
		messageList = new Vector();
		itemList = new Vector();		

		statusXml = new String(strStatus);

		runParser();		

	}

	private synchronized void runParser()
	{
		try { 

			// Create the parser
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			// Lists and flags are cleared before each parse so that results never mix with a
			// previous document.
			statusList.removeAllElements();
			messageList.removeAllElements();
			itemList.removeAllElements();

			parsingStatus = false;
			parsingMessage	= false;	
			parsingItem	= false;	


			// Create the handler, which will receive callbacks from the parser	 	
			StatusHandler handler = new StatusHandler(this);


			// getBytes uses the platform default encoding, so how non-ASCII text comes out depends
			// on the device.
			byte statusBytes[] = statusXml.getBytes();
			ByteArrayInputStream statusStream = new ByteArrayInputStream(statusBytes);


			// Use the handler to parse the status document

			parser.parse(new InputSource(statusStream), handler);

			// busy is cleared only after a parse completes; on an exception it is left as it was.
			PlayScreen.busy = false;


		} catch (Exception ex) {

			System.out.println("Exception in characters Stautus parser "+ ex);
			System.out.println(ex.getMessage());
			ex.printStackTrace();

		}
	}	


}
