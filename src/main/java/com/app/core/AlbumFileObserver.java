package com.app.core;

import android.content.Intent;
import android.os.FileObserver;

import androidx.annotation.Nullable;

import com.zenretec.ui.recyclebin.AlbumDelNotification;

/**
 * Watches one album recycle-bin directory. A picture moved or written into it means the user
 * deleted a photo from the album, which brings up the album-deletion prompt.
 */
public class AlbumFileObserver extends FileObserver {

    public AlbumFileObserver(String path) {
        super(path, FileObserver.CREATE | FileObserver.MOVED_TO);
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        int type = event & FileObserver.ALL_EVENTS;
        if (type != FileObserver.CREATE && type != FileObserver.MOVED_TO) {
            return;
        }
        // Hidden bookkeeping files of the recycle bin are not deleted photos.
        if (path == null || path.startsWith(".")) {
            return;
        }
        try {
            Intent intent = new Intent(AppContextHolder.getContext(), AlbumDelNotification.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.d("AlbumFileObserver", String.valueOf(e));
        }
    }
}
