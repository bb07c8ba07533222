package com.dalvotor.sys.pojo.praisetest;

import java.io.Serializable;
import java.util.List;

public class MyPraise implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<MyLike> likes;

}
