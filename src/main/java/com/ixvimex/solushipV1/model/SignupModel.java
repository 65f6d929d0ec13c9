/*
 * Holds sign-up form values (username, password, mbl_num and mail) with no validation.
 */
package com.ixvimex.solushipV1.model;

public class SignupModel {

	
	private String username;
	private String password;
	private String mbl_num;
	private String mail;
	
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMbl_num() {
		return mbl_num;
	}
	public void setMbl_num(String mbl_num) {
		this.mbl_num = mbl_num;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	
	
	/**
	 * Leaves all four fields null until their setters run.
	 */
	public  SignupModel()
	{
		
	}
	
		
	/**
	 * Stores each argument as given, nulls included, with no checks.
	 */
	public SignupModel(String username,String password,String mbl_num,String mail)
	{
		this.username=username;
		this.password=password;
		this.mbl_num=mbl_num;
		this.mail=mail;
		
	}
	
	
	
	
	
	
	
}
