/*
 * Type codes for pictures, audio and video, and two size constants: 1024*1024 and ten times that,
 * 10485760.
 */
package com.melrevik.libclean.core.bigfile.constant;

public interface BigFileConstant {

	int TYPE_PICTURE = 1;

	int TYPE_AUDIO = 2;

	int TYPE_VIDEO = 3;

	long LEVEL_PICTURE_AND_AUDIO = 1024 * 1024L;
	
	long LEVEL_VIDEO = LEVEL_PICTURE_AND_AUDIO * 10;

}
