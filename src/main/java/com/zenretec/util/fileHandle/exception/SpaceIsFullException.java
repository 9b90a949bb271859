package com.zenretec.util.fileHandle.exception;

/**
 * Thrown while copying when the destination runs out of space.
 */
public class SpaceIsFullException extends Exception {
}
