// Stand-in for the platform SDK's signed-in user.
package com.sydelix.lcm.sdk.user;

public class User {
    private final long userId;

    public User(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "User{userId=" + userId + "}";
    }
}
