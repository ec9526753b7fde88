package com.pridatra.catchtoy;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import backend.Backend;

/**
 * Starts the backend stand-in on 127.0.0.1 before any test (and before the app reads its settings), and
 * points the app's settings at it. Surefire installs it for every run, the README's start command too.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start(0).pointAppHere();
    }
}
