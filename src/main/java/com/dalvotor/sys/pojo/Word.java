package com.dalvotor.sys.pojo;

/**
 * A filtered word with its uses, as the word list gives it and T_WORD_MSGs keeps it.
 */
public class Word {

	String id;
	String word;
	String[] uses;
	int timestamp;
	int saveDate;
	int matching;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String[] getUses() {
		return uses;
	}

	public void setUses(String[] uses) {
		this.uses = uses;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(int saveDate) {
		this.saveDate = saveDate;
	}

	public int getMatching() {
		return matching;
	}

	public void setMatching(int matching) {
		this.matching = matching;
	}
}
