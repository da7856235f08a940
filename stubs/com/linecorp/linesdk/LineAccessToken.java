// Stand-in for LINE's access token.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;
    /**
     * The expiry is stored, but unlike LINE's class no getter returns it.
     */
    private final long expiresInMillis;

    public LineAccessToken(String tokenString, long expiresInMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
    }

    public String getTokenString() {
        return tokenString;
    }
}
