package com.obrato.listener;

/**
 * A callback interface to communicate the completion of the login process.
 */
public interface LoginListener {

    /**
     * Called when the login process completes.
     */
    void onLoginCompleted();
}
