package com.app.core;

public class FileUtils3 {
}
