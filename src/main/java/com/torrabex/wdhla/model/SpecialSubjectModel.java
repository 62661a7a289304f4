/*
 * Holds one special-subject entry as string fields and is Serializable. Two constructors fill it:
 * the seven-argument one leaves subDescribe null, while the eight-argument one also sets it, and
 * setters can change any field afterwards.
 */
package com.torrabex.wdhla.model;

import java.io.Serializable;

/**
 * 专题
 */
public class SpecialSubjectModel implements Serializable{

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields remain
	 * compatible; changing fields without reviewing this value affects reading back older
	 * serialized data.
	 */
	private static final long serialVersionUID = 5123785779036593361L;
	
	private String subId;
	
	private String subTitle;
	
	private String subLogo;
	
	private String subDate;
	
	private String subAuthor;
	
	private String subNumber;
	
	private String subRecom;
	
	private String subDescribe;

	
	public SpecialSubjectModel() {
		super();
	}

	

	/**
	 * Leaves subDescribe null; use the eight-argument constructor or setSubDescribe when a
	 * description is needed.
	 */
	public SpecialSubjectModel(String subId, String subTitle, String subLogo,
			String subDate, String subAuthor, String subNumber, String subRecom) {
		super();
		this.subId = subId;
		this.subTitle = subTitle;
		this.subLogo = subLogo;
		this.subDate = subDate;
		this.subAuthor = subAuthor;
		this.subNumber = subNumber;
		this.subRecom = subRecom;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubLogo() {
		return subLogo;
	}

	public void setSubLogo(String subLogo) {
		this.subLogo = subLogo;
	}

	public String getSubDate() {
		return subDate;
	}

	public void setSubDate(String subDate) {
		this.subDate = subDate;
	}

	public String getSubAuthor() {
		return subAuthor;
	}

	public void setSubAuthor(String subAuthor) {
		this.subAuthor = subAuthor;
	}

	public String getSubNumber() {
		return subNumber;
	}

	public void setSubNumber(String subNumber) {
		this.subNumber = subNumber;
	}

	public String getSubRecom() {
		return subRecom;
	}

	public void setSubRecom(String subRecom) {
		this.subRecom = subRecom;
	}



	public String getSubDescribe() {
		return subDescribe;
	}

	public void setSubDescribe(String subDescribe) {
		this.subDescribe = subDescribe;
	}



	/**
	 * Takes subDescribe as the fifth argument, between subDate and subAuthor, so the argument
	 * order differs from the seven-argument form even though both begin with the same four
	 * strings.
	 */
	public SpecialSubjectModel(String subId, String subTitle, String subLogo,
			String subDate, String subDescribe, String subAuthor,
			String subNumber, String subRecom) {
		super();
		this.subId = subId;
		this.subTitle = subTitle;
		this.subLogo = subLogo;
		this.subDate = subDate;
		this.subDescribe = subDescribe;
		this.subAuthor = subAuthor;
		this.subNumber = subNumber;
		this.subRecom = subRecom;
	}



	@Override
	public String toString() {
		return "SpecialSubjectModel [subId=" + subId + ", subTitle="
				+ subTitle + ", subLogo=" + subLogo + ", subDate=" + subDate
				+ ", subDescribe=" + subDescribe + ", subAuthor=" + subAuthor
				+ ", subNumber=" + subNumber + ", subRecom=" + subRecom + "]";
	}

	
	
	
	
	
}
