/*
 * The SAX callbacks for StatusParser: the text of each <status>, <message> and <item> element is
 * added to statusList, messageList or itemList. The parser's flags say which element is open.
 */
package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class StatusHandler extends DefaultHandler
{
	private StatusParser parser;

	private StringBuffer text = new StringBuffer();

	public StatusHandler(StatusParser parser)
	{
		this.parser = parser;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		parser.parsingStatus = qName.equals("status");
		parser.parsingMessage = qName.equals("message");
		parser.parsingItem = qName.equals("item");
		text.setLength(0);
	}

	/**
	 * SAX may hand one element's text over in several pieces, so they are collected until the
	 * element ends.
	 */
	public void characters(char[] ch, int start, int length)
	{
		if (parser.parsingStatus || parser.parsingMessage || parser.parsingItem)
			text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
	{
		if (parser.parsingStatus)
			StatusParser.statusList.addElement(text.toString());
		else if (parser.parsingMessage)
			StatusParser.messageList.addElement(text.toString());
		else if (parser.parsingItem)
			StatusParser.itemList.addElement(text.toString());
		parser.parsingStatus = false;
		parser.parsingMessage = false;
		parser.parsingItem = false;
	}
}
