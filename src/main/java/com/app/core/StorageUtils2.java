package com.app.core;

public class StorageUtils2 {
}
