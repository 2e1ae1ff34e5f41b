// Stand-in for the Facebook SDK's AccessToken: the signed-in user's permissions and profile fields.
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final Set<String> permissions;
    /** The user's Graph fields ("id", "name", ...), which GraphRequest answers /me from. */
    final JSONObject user;

    public AccessToken(Collection<String> permissions, JSONObject user) {
        this.permissions = new HashSet<>(permissions);
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return false;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
