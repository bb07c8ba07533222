/*
 * Saves and reads back Word lists through the GaGaDBManager singleton, which the constructor
 * initialises with the given Context.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.pojo.Word;

import java.util.List;

public class WordDao {
	public WordDao(Context context){
		GaGaDBManager.getInstance().onInit(context);;
	}
	
	public void saveWord(List<Word> wordList){
		GaGaDBManager.getInstance().saveWork(wordList);
	}
	
	public List<Word> getWord(){
		return GaGaDBManager.getInstance().getWord();
	}
}
