package com.app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the page routes that are waiting to be opened; the splash page drops them all on every
 * resume.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    private final List<Object> pendingRoutes = new ArrayList<>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized void removeAll() {
        pendingRoutes.clear();
    }
}
