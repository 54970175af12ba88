// Stand-in for com.facebook.Profile (Facebook SDK): the signed-in user's name, set with the access token.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
