package com.pridatra.catchtoy.bean;

/**
 * A test sign-in account (phone number and code), kept in AppPreferences. Two users are equal when
 * both name and pass match.
 */
public class LoginTestUser {

    private String name;
    private String pass;

    public LoginTestUser(String name, String pass) {
        this.name = name;
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginTestUser)) {
            return false;
        }
        LoginTestUser other = (LoginTestUser) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (pass == null ? other.pass == null : pass.equals(other.pass));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (pass == null ? 0 : pass.hashCode());
    }
}
