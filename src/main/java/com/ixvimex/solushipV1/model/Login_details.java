/*
 * Username and password pair, filled either by the two-argument constructor or through setters.
 */
package com.ixvimex.solushipV1.model;

public class Login_details {
	private String username;
	private String Password;
	
	public Login_details()
	{
		
	}

	public Login_details(String username,String Password)
	{
		this.setUsername(username);
		this.setPassword(Password);
	}
	
	public String getPassword() {
		return Password;
	}

	/**
	 * The parameter is lower-case, so the bare name Password here refers to the field.
	 */
	public void setPassword(String password) {
		Password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
