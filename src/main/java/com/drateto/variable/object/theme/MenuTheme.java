/*
 * Root of the Gson-mapped menu theme tree: a MenuTheme holds a list of GroupsItem, each of which
 * holds IconsItem entries, plus the themesstamp string. A key missing from the JSON leaves its
 * field null, so callers of getGroups must handle null.
 */
package com.drateto.variable.object.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 這是Json對應的類別
 * 選單佈景主題
 * 
 */
public class MenuTheme{

	@SerializedName("groups")
	private List<GroupsItem> groups;

	@SerializedName("themesstamp")
	private String themesstamp;

	public List<GroupsItem> getGroups(){
		return groups;
	}

	public String getThemesstamp(){
		return themesstamp;
	}

	public void setGroups(List<GroupsItem> groups){
		this.groups = groups;
	}

	public void setThemesstamp(String themesstamp){
		this.themesstamp = themesstamp;
	}

	@Override
 	public String toString(){
		return 
			"MenuTheme{" + 
			"groups = '" + groups + '\'' + 
			",themesstamp = '" + themesstamp + '\'' + 
			"}";
		}
}
