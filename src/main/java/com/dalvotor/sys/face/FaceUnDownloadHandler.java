package com.dalvotor.sys.face;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Map;

/**
 * Reads the plist of the faces that are not downloaded as a pack (Common.ROOT/uface/ali/ali.plist)
 * into the shared undownloaded-face table. The plist has the same form as a downloaded pack's
 * (a dict of face key to image file name, see FaceDecodeContentHandler); each key maps to the
 * image's URL, the base URL plus the file name. SmileUtils keeps only the last path segment of
 * that URL as the local file name under Common.ROOT/uface.
 */
public class FaceUnDownloadHandler extends DefaultHandler {

	private final Map<String, String> faceMap;
	private final String baseUrl;

	private final StringBuilder text = new StringBuilder();
	private String pendingKey;

	/**
	 * @param faceMap the table to fill
	 * @param baseUrl the folder URL of the images, ending with "/"
	 */
	public FaceUnDownloadHandler(Map<String, String> faceMap, String baseUrl) {
		this.faceMap = faceMap;
		this.baseUrl = baseUrl;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		text.setLength(0);
		String name = FaceDecodeContentHandler.elementName(localName, qName);
		// Only a <string> directly after a <key> is its value.
		if (!"string".equals(name) && !"key".equals(name)) {
			pendingKey = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = FaceDecodeContentHandler.elementName(localName, qName);
		if ("key".equals(name)) {
			pendingKey = text.toString().trim();
		} else if ("string".equals(name)) {
			if (pendingKey != null && pendingKey.length() > 0) {
				faceMap.put(pendingKey, baseUrl + text.toString().trim());
			}
			pendingKey = null;
		}
		text.setLength(0);
	}
}
