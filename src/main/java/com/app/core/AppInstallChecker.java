package com.app.core;

public class AppInstallChecker {
}
