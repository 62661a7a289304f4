/*
 * Describes one navigation entry by name, icon, category, description and URL, plus an isAdd
 * boolean. The six-argument constructor sets everything except navId, which has to be supplied
 * through setNavId. The object is mutable and does no checks.
 */
package com.torrabex.wdhla.navfind;

/**
 * 导航界面实体
 */
public class NavAppModel {

	private String navId;
	
	private String navName;
	
	private String navIcon;
	
	private String navCategory;
	
	private String navDescription;
	
	private String navUrl;
	
	/**
	 * False after the empty constructor; read through isAdd and changed through setAdd, the
	 * boolean-style accessor pair.
	 */
	private boolean isAdd;
	

	public NavAppModel() {
		super();
	}


	public NavAppModel(String navName, String navIcon, String navCategory,
			String navDescription, String navUrl, boolean isAdd) {
		super();
		this.navName = navName;
		this.navIcon = navIcon;
		this.navCategory = navCategory;
		this.navDescription = navDescription;
		this.navUrl = navUrl;
		this.isAdd = isAdd;
	}


	public String getNavId() {
		return navId;
	}


	public void setNavId(String navId) {
		this.navId = navId;
	}


	public String getNavName() {
		return navName;
	}


	public void setNavName(String navName) {
		this.navName = navName;
	}


	public String getNavIcon() {
		return navIcon;
	}


	public void setNavIcon(String navIcon) {
		this.navIcon = navIcon;
	}


	public String getNavCategory() {
		return navCategory;
	}


	public void setNavCategory(String navCategory) {
		this.navCategory = navCategory;
	}


	public String getNavDescription() {
		return navDescription;
	}


	public void setNavDescription(String navDescription) {
		this.navDescription = navDescription;
	}


	public String getNavUrl() {
		return navUrl;
	}


	public void setNavUrl(String navUrl) {
		this.navUrl = navUrl;
	}
	
	


	public boolean isAdd() {
		return isAdd;
	}


	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}


	@Override
	public String toString() {
		// Omits navId, so two entries that differ only in id print the same.
		return "NavAppModel [navName=" + navName + ", navIcon=" + navIcon
				+ ", navCategory=" + navCategory + ", navDescription="
				+ navDescription + ", navUrl=" + navUrl + ", isAdd=" + isAdd
				+ "]";
	}
	
	
	
}
