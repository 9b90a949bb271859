package com.app.core;

public class CleanSessionTask {
}
