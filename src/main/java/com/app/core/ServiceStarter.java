package com.app.core;

public class ServiceStarter {
}
