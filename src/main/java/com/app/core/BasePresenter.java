package com.app.core;

public abstract class BasePresenter {
}
