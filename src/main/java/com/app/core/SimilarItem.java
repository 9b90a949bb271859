package com.app.core;

public class SimilarItem {
}
