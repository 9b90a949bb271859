package com.app.core;

public class PicCleanManager {
}
