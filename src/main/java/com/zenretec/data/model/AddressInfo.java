package com.zenretec.data.model;

import com.zenretec.library.annotation.NotProguard;

/**
 * The device's public address as an ip lookup service reports it.
 */
@NotProguard
public class AddressInfo {
    public String ip;
    public String address;
}
