/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.model;

/** A signed-in user of the user centre. */
public class User {
    private int passid;
    private String username;
    private String phone;

    public User(int passid, String username, String phone) {
        this.passid = passid;
        this.username = username;
        this.phone = phone;
    }

    public int getPassid() {
        return passid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
