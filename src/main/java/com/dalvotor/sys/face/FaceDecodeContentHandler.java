package com.dalvotor.sys.face;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Map;

/**
 * Reads the plist of a downloaded face pack (Common.ROOT/face/NAME/*.plist) into the shared
 * downloaded-face table. The plist is a dict of face key to image file name:
 *
 * <pre>
 * &lt;plist version="1.0"&gt;&lt;dict&gt;
 *     &lt;key&gt;[smile]&lt;/key&gt;&lt;string&gt;smile.png&lt;/string&gt;
 *     ...
 * &lt;/dict&gt;&lt;/plist&gt;
 * </pre>
 *
 * Each key is stored as written (keys are matched against the bracketed runs in a message) and
 * maps to "NAME/file", the image's path under Common.ROOT/face. A repeated key keeps its last
 * value.
 */
public class FaceDecodeContentHandler extends DefaultHandler {

	private final Map<String, String> faceMap;
	private final String folderName;

	private final StringBuilder text = new StringBuilder();
	private String pendingKey;

	/**
	 * @param faceMap    the table to fill
	 * @param folderName the pack folder holding the plist and its images
	 */
	public FaceDecodeContentHandler(Map<String, String> faceMap, String folderName) {
		this.faceMap = faceMap;
		this.folderName = folderName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		text.setLength(0);
		String name = elementName(localName, qName);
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
		String name = elementName(localName, qName);
		if ("key".equals(name)) {
			pendingKey = text.toString().trim();
		} else if ("string".equals(name)) {
			if (pendingKey != null && pendingKey.length() > 0) {
				faceMap.put(pendingKey, value(text.toString().trim()));
			}
			pendingKey = null;
		}
		text.setLength(0);
	}

	/** What a key maps to: the image's path under Common.ROOT/face. */
	protected String value(String fileName) {
		return folderName + "/" + fileName;
	}

	private static String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
