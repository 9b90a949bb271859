package com.app.core;

public class StorageManager3 {
}
