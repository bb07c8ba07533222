/*
 * Pairs a BaseData value with a list of strings, and both getters return the fields exactly as
 * stored, including null.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

public class LatentUploadData {
	BaseData G;

	List<String> H;

	public BaseData getG() {
		return G;
	}

	public void setG(BaseData g) {
		G = g;
	}

	public List<String> getH() {
		return H;
	}

	public void setH(List<String> h) {
		H = h;
	}
}
