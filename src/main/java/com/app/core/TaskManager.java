package com.app.core;

public class TaskManager {
}
