package com.melsatro.networks.events;

import com.melsatro.models.User;

/**
 * Carries the user that user.php answered.
 */
public class UserEvent {
    private User user;

    public User getUser() {
        return user;
    }

    /**
     * Every subscriber gets the same User object.
     */
    public UserEvent(User user) {
        this.user = user;
    }
}
