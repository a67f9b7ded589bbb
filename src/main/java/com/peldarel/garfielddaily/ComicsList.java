/*
 * Holds a growing list of strip address strings plus a keyword and a count, both kept as raw text;
 * the list is filled one entry at a time or from an array.
 */
package com.peldarel.garfielddaily;

import java.util.ArrayList;

public class ComicsList {

	private ArrayList<String> ComicList = new ArrayList<String>();

	private String KeyWord = new String();
	private String ListCount = new String();


	public ArrayList<String> getComicList() {
		return ComicList;
	}

	/**
	 * Appends rather than replaces, so repeated calls build the list in call order.
	 */
	public void setComicList(String Comic) {
		this.ComicList.add(Comic);
	}

	public void setComicListArray(ArrayList<String> comicList) {
		ComicList = comicList;
	}
	
	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyword) {
		this.KeyWord = keyword;
	}

	public String getListCount() {
		return ListCount;
	}

	public void setListCount(String listcount) {
		this.ListCount = listcount;
	}

	public void setComicListArray(String [] stringArray) {
		for(int i=0;i<stringArray.length;i++)
			this.ComicList.add(stringArray[i]);
	}



}
