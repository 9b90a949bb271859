package com.app.core;

import android.content.Intent;

/**
 * Posted by the splash page once the start is ready to route; carries the intent whose extras
 * pick the page that opens next.
 */
public class StartEvent {

    public Intent intent;
}
