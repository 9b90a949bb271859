/*
 * Supplies qq as page name and type to its StatisticsTimer base and maps step codes to stage
 * names. Code 1 is cache, and codes 200 through 1100 in steps of 100 name the chat, received,
 * saved-picture and completed stages.
 */
package com.app.core;

//qq文件分类各阶段名称
public class QqFileCategories extends StatisticsTimer {
    @Override
    protected String defaultPageName() {
        return "qq";
    }

    @Override
    protected String defaultType() {
        return "qq";
    }

    @Override
    protected String stepName(int step) {
        String name;
        switch (step) {
            case 1:
                name = "cache";
                break;
            case 200:
                name = "chatPic";
                break;
            case 300:
                name = "chatVideo";
                break;
            case 400:
                name = "chatAndVideoSort";
                break;
            case 500:
                name = "chatVoice";
                break;
            case 600:
                name = "chatVoiceSort";
                break;
            case 700:
                name = "received";
                break;
            case 800:
                name = "receivedSort";
                break;
            case 900:
                name = "savePic";
                break;
            case 1000:
                name = "savePicSort";
                break;
            case 1100:
                name = "completed";
                break;
            default:
                // Any other code, including 100, gets an empty name.
                name = "";
        }
        return name;
    }
}
