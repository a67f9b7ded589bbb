package com.peldarel.garfielddaily;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the static comicsList and comicsURL. Tags are matched on localName, which SAX fills only
 * for namespace-aware parsers.
 */
public class ComicXMLHandler extends DefaultHandler {

	public static ComicsList comicsList = null;
	public static String comicsURL = "";

	Boolean currentElement = false;
	String currentValue = null;

	public static ComicsList getComicsList() {
		return comicsList;
	}

	public static void setComicsList(ComicsList comicsList) {
		ComicXMLHandler.comicsList = comicsList;
	}

	public String getComicsURL() {
		return comicsURL;
	}

	/**
	 * Called when tag starts ( ex:- <name>AndroidPeople</name> -- <name> )
	 */
    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;

		if (localName.equals("Strips")) {
			// Strip, StripCount and Keywords land in the list made here, so they must follow a
			// Strips start tag.
			comicsList = new ComicsList();
		}
		if (localName.equals("Location")) {
			comicsURL = "";
		}

	}

	/**
	 * Called when tag closing ( ex:- <name>AndroidPeople</name> -- </name> )
	 */
    @Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		/** set value */
		if (localName.equalsIgnoreCase("StripCount"))
			comicsList.setListCount(currentValue);
		else if (localName.equalsIgnoreCase("Keywords"))
			comicsList.setKeyWord(currentValue);
		else if (localName.equalsIgnoreCase("Strip")) {

			// currentValue is only cleared at element end, so the newline before each Strip tag
			// leads its text; dropping newlines removes it.
			String comicURL = currentValue.replaceAll(
					"http://images.ucomics.com/comics/ga/",
					"http://support.comics-daily.example/comics/ga/")
					.replaceAll("\n", "");

			comicsList.setComicList(comicURL);
		}
		else if (localName.equalsIgnoreCase("Location")) {
			comicsURL = currentValue;
			// Strip any 'null' left by appending to an unset value
			comicsURL = comicsURL.replaceAll("null", "");
		}

		currentValue = "";
	}

	/**
	 * Called to get tag characters ( ex:- <name>AndroidPeople</name> -- to get
	 * AndroidPeople Character )
	 */
    @Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String c = new String(ch, start, length);
		// One element's text can arrive over several calls, hence the append.
		currentValue += c;
	}

	/**
	 * Fatal parse errors are ignored
	 */
    @Override
	public void fatalError(SAXParseException e) {

	}

}
