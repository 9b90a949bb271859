package com.app.core;

public class ScreenState {
}
