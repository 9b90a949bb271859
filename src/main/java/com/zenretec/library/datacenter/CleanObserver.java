package com.zenretec.library.datacenter;

public interface CleanObserver {
}
