package com.app.core;

public class CategoryDetailData {
}
