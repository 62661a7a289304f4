/*
 * Holds one image's source path together with whether it is selected, both mutable through
 * setters; toString prints both fields for logging.
 */
package com.torrabex.wdhla.imagescan;

public class ImageSelectModel {
	
	private String srcPath;
	private boolean isSelected;
	
	
	public String getSrcPath() {
		return srcPath;
	}
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	/**
	 * Leaves srcPath null and isSelected false until the setters run.
	 */
	public ImageSelectModel() {
		super();
	}
	public ImageSelectModel(String srcPath, boolean isSelected) {
		super();
		this.srcPath = srcPath;
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		return "ImageSelectModel [srcPath=" + srcPath + ", isSelected="
				+ isSelected + "]";
	}
	

}
