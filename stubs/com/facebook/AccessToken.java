// Stand-in for the Facebook SDK AccessToken: keeps the logged-in account's id, name and email.
package com.facebook;

public class AccessToken {

    final String userId;
    final String name;
    final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
