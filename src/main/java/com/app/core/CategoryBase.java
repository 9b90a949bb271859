package com.app.core;

public class CategoryBase {
}
