/*
 * Serializable data holder for one activity entry, with plain getters and setters. getActTitle is
 * the only getter that replaces null, returning an empty string. Every other getter returns its
 * field as stored, so a String may come back null and a number may be 0 until it is set.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;

public class Active implements Serializable{
	private int Id;
	private int actFlag ;
	private String actTitle;
	private String actDes ;
	private String actUrl ;
	private String landId ;
	private int news ;
	private long actTime ;
	
	private String actContent ;
	
	
	public void setNews(int news){
		this.news = news ;
	}
	public void setLandId(String landId){
		this.landId = landId ;
	}
	public void setActTitle(String actTitle){
		this.actTitle = actTitle ;
	}
	public void setActTime(long actTime){
		this.actTime = actTime ;
	}
	public void setId(int id){
		this.Id = id ;
	}
	public void setActDes(String actDes){
		this.actDes = actDes ;
	}
	public void setActFlag(int actFlag){
		this.actFlag = actFlag ;
	}
	public int getNews(){
		return news ;
	}
	public String getLandId(){
		return landId ;
	}
	public String getActTitle(){
		// Null becomes "" so callers can display the title without a null check.
		return actTitle==null?"":actTitle ;
	}
	public long getActTime(){
		return actTime ;
	}
	public int getId(){
		return Id;
	}
	public String getActDes(){
		return actDes ;
	}
	public int getActFlag(){
		return actFlag ;
	}
	public String getActUrl(){
		return actUrl ;
	}
	public void setActUrl(String actUrl) {
		this.actUrl = actUrl;
	}
	public String getActContent() {
		return actContent;
	}
	public void setActContent(String actContent) {
		this.actContent = actContent;
	}
	
}
