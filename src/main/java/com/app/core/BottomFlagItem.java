package com.app.core;

/**
 * The item of the row that closes a file list (the bottom flag); it carries no data.
 */
public class BottomFlagItem {
}
