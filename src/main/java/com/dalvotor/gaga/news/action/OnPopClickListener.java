/*
 * The two actions, translate and delete, that a popup's click handler must implement.
 */
package com.dalvotor.gaga.news.action;

public interface OnPopClickListener {

	void translate();

	void delete();

}
