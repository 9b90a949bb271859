package com.app.core;

public class ImageEntryFactory {
}
