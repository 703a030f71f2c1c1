/*
 * Holds one row of the setup table as filled in by DbManager.getSetup. getSavepassword and
 * getPosition replace an unset value with a default, false and 1, and store that default back into
 * the field.
 */
package com.prirarel.lib;

public class SetupInfo {
	private String id;
	private Boolean autologin;
	private Boolean savepassword;
	private int position;
	private int xy;

	public int getXy() {
		return xy;
	}

	public void setXy(int xy) {
		this.xy = xy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getAutologin() {
		return autologin;
	}

	public void setAutologin(Boolean autologin) {
		this.autologin = autologin;
	}
	
	public Boolean getSavepassword() {
		if (savepassword==null) {
			savepassword = false;
		}
		return savepassword;
	}
	
	public void setSavepassword(Boolean savepassword) {
		this.savepassword = savepassword;
	}

	public void setPosition(int nposition) {
		position = nposition;
	}
	
	public int getPosition() {
		if (position==0) {
			position = 1;
		}
		return position;
	}
	
}
