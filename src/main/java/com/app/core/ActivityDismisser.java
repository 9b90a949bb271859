package com.app.core;

public class ActivityDismisser {
}
