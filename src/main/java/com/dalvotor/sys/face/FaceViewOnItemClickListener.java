/*
 * Receives either the literal "Delete" or the tapped face's key string.
 */
package com.dalvotor.sys.face;

public interface FaceViewOnItemClickListener {

	public void OnItemClicked(String Text);
	
}
