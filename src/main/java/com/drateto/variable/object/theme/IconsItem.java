/*
 * Gson-mapped icon entry nested in GroupsItem: the path, iconid and timestamp JSON keys bind to
 * private String fields through @SerializedName. Renaming a Java field leaves parsing intact, but
 * changing a key string does not. toString lists all three fields.
 */
package com.drateto.variable.object.theme;

import com.google.gson.annotations.SerializedName;

public class IconsItem{

	@SerializedName("path")
	private String path;

	@SerializedName("iconid")
	private String iconid;

	@SerializedName("timestamp")
	private String timestamp;

	public String getIconid(){
		return iconid;
	}

	public String getPath(){
		return path;
	}

	public String getTimestamp(){
		return timestamp;
	}

	public void setIconid(String iconid){
		this.iconid = iconid;
	}

	public void setPath(String path){
		this.path = path;
	}

	public void setTimestamp(String timestamp){
		this.timestamp = timestamp;
	}

	@Override
 	public String toString(){
		return 
			"IconsItem{" + 
			"path = '" + path + '\'' +
			",iconid = '" + iconid + '\'' +
			",timestamp = '" + timestamp + '\'' +
			"}";
		}
}
