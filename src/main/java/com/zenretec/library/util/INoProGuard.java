package com.zenretec.library.util;

/**
 * Marks a class whose members are read by name (JSON, reflection) and so must keep their names.
 */
public interface INoProGuard {
}
