/*
 * Public-field video record; int fields default to 0 and string fields to null.
 */
package com.dalvotor.sys.pojo;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int size;
	public int duration;
}
