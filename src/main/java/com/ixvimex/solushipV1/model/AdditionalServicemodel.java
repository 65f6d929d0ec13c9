/*
 * Serializable holder for a language code and two arrays, service ids and service names; nothing
 * here keeps the two array lengths equal.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class AdditionalServicemodel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String langcode;
	private int[] serviceid;
	private String[] servicename;
	
	public String getLangcode() {
		return langcode;
	}
	public void setLangcode(String langcode) {
		this.langcode = langcode;
	}
	/**
	 * Returns the stored array itself, so a caller's edits to it change this object's contents.
	 */
	public int[] getServiceid() {
		return serviceid;
	}
	public void setServiceid(int[] serviceid) {
		this.serviceid = serviceid;
	}
	public String[] getServicename() {
		return servicename;
	}
	public void setServicename(String[] servicename) {
		this.servicename = servicename;
	}
	
	
}
