package com.app.core;

/**
 * The process-wide context, package id, version code and channel under the name the scan and
 * download code use; the values are the ones AppHolder holds.
 */
public class GlobalConfig extends AppHolder {
}
