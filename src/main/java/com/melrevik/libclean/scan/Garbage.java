package com.melrevik.libclean.scan;

/**
 * A collection of found junk (cache, residual files, unused APKs, memory) of one scan.
 */
public interface Garbage {
}
