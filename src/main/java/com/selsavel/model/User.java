/*
 * Holds one shared User created when the class loads, and both getInstance overloads return that
 * same object. The two-argument overload overwrites its username and password before returning it.
 * Fields start as 0, empty strings and false rather than null, and SESSION and the login address
 * are mutable statics shared by all callers.
 */
package com.selsavel.model;

public final class User {

	
	public static String SESSION = "", USER_LOGIN_URL = "https://www.reservations-host.example/mobile/hotelier/login.php";
	
	private static User user = new User(); 
	
    private Long id = 0L;
    private String username = "";
    private String password = "";
    private Boolean logged = false;
    
    //using private constructor to limit the instantiations of the class
    private User(){}
    
    /**
     * Every call replaces the credentials on the single shared object, so references obtained
     * earlier see the new values too.
     */
    public static User getInstance(String username, String password)
    {
    	user.setUsername(username);
    	user.setPassword(password);
    	return user;    	
    }
    
    public static User getInstance()
    {
    	return user;
    }

	public String getUsername() {return username;}
	public void setUsername(String username) {this.username = username;}

	public void setPassword(String password){this.password = password;}
	public String getPassword() {return password;} 

	public Boolean getLogged() { return logged;	}
	public void setLogged(Boolean logged) {	this.logged = logged;	}  
	
	public void setId(Long id) {this.id = id;}
	public Long getId() {return id;}
}
