package com.dalvotor.sys.pojo.praisetest;

import java.io.Serializable;

/**
 * An entry of MyPraise's likes.
 */
public class MyLike implements Serializable {

	private static final long serialVersionUID = 1L;

}
