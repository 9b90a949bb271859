/*
 * Integer codes for file kinds, picture-folder kinds and document-folder kinds, plus Chinese names
 * for the picture folders. Each group starts its codes at 1, so the same value can mean different
 * things in different groups.
 */
package com.melrevik.libclean.core.phonespace;

public interface PhoneSpaceConfig {

	// 文件类型
	int FILE_TYPE_PIC = 1;
	int FILE_TYPE_VIDEO = 2;
	int FILE_TYPE_MUSIC = 3;
	int FILE_TYPE_FILE = 4;

	// 存在图片文件夹
	int DIR_PIC_TYPE_PHOTO = 1;
	int DIR_PIC_TYPE_SCREENSHOTS = 2;
	int DIR_PIC_TYPE_QQ = 3;
	int DIR_PIC_TYPE_WX = 4;
	int DIR_PIC_TYPE_OTHER = 5;

	// 存在文件文件夹
	int DIR_TXT_TYPE_DOC = 1;
	int DIR_TXT_TYPE_ZIP = 2;
	int DIR_TXT_TYPE_APK = 3;

	// 存在图片文档名字
	String DIR_SCREENSHOTS = "屏幕截图";
	String DIR_QQ = "QQ接收图片";
	String DIR_PHOTO = "相机";
	String DIR_WX = "微信";
	String DIR_OTHER = "其他";
}
