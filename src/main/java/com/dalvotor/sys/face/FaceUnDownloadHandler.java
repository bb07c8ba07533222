package com.dalvotor.sys.face;

import java.util.Map;

/**
 * Reads the plist of the faces that are not downloaded as a pack (Common.ROOT/uface/ali/ali.plist)
 * into the shared undownloaded-face table. The plist has the same form as a downloaded pack's
 * (a dict of face key to image file name), so FaceDecodeContentHandler reads it; here each key
 * maps to the image's URL, the base URL plus the file name. SmileUtils keeps only the last path
 * segment of that URL as the local file name under Common.ROOT/uface.
 */
public class FaceUnDownloadHandler extends FaceDecodeContentHandler {

	private final String baseUrl;

	/**
	 * @param faceMap the table to fill
	 * @param baseUrl the folder URL of the images, ending with "/"
	 */
	public FaceUnDownloadHandler(Map<String, String> faceMap, String baseUrl) {
		super(faceMap, null);
		this.baseUrl = baseUrl;
	}

	/** The image's URL. */
	@Override
	protected String value(String fileName) {
		return baseUrl + fileName;
	}
}
