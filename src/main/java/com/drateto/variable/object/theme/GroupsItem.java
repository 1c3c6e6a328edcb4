/*
 * Gson-mapped group inside a menu theme: @SerializedName binds the JSON keys groupstamp, icons and
 * theme to private fields, reached only through plain getters and setters. toString prints theme,
 * icons and groupstamp, and shows each IconsItem through its own toString.
 */
package com.drateto.variable.object.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsItem{

	@SerializedName("groupstamp")
	private String groupstamp;

	@SerializedName("icons")
	private List<IconsItem> icons;

	@SerializedName("theme")
	private String theme;

	public String getGroupstamp(){
		return groupstamp;
	}

	public List<IconsItem> getIcons(){
		return icons;
	}

	public String getTheme(){
		return theme;
	}

	public void setGroupstamp(String groupstamp){
		this.groupstamp = groupstamp;
	}

	public void setIcons(List<IconsItem> icons){
		this.icons = icons;
	}

	public void setTheme(String theme){
		this.theme = theme;
	}

	@Override
 	public String toString(){
		return 
			"GroupsItem{" + 
			"theme = '" + theme + '\'' + 
			",icons = '" + icons + '\'' + 
			",groupstamp = '" + groupstamp + '\'' + 
			"}";
		}
}
