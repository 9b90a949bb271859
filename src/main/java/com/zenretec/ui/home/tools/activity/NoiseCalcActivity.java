/*
 * Measures ambient loudness from the microphone and shows it as a decibel figure with a short
 * verdict. onCreate checks DeepLinkRouter.checkVip, sets up the views and a cache file, then asks
 * for audio permission. Only the granted callback starts a MediaRecorder writing to that file. A
 * background loop then polls the recorder's peak amplitude every 200 ms and posts the converted
 * value to the main thread. The volatile recording flag links the loop and the activity:
 * stopRecording in onDestroy clears it, releases the recorder and deletes the file.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.DeepLinkRouter;
import com.app.core.FileOperations;
import com.app.core.PermissionCallback;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.io.File;
import java.util.List;

public class NoiseCalcActivity extends ImmersiveActivity {
    /**
     * Created in startRecording, so it stays null until permission is granted.
     */
    private MediaRecorder recorder;
    private File outputFile;
    private TextView dbText;
    private TextView dbDescText;
    private static final String cacheDirName = "audio_cache";
    private static final String noiseFileName = "noise.amr";
    /**
     * volatile so the background loop sees the false written by stopRecording on the main thread
     * and exits.
     */
    public volatile boolean recording = false;


    /**
     * Readings above 70 count as loud; exactly 70 still counts as normal.
     */
    private String describeNoise(int db) {
        if (db > 70) {
            return "噪音较大，建议远离";
        }
        return "环境正常";
    }

    /**
     * Starts the activity from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void launch() {
        Intent intent = new Intent(AppContextHolder.getContext(), NoiseCalcActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    private void initViews() {
        StatusBarUtils2.addStatusBarPadding((TitleBar) findViewSafely(R.id.title_bar));
        dbText = findViewSafely(R.id.tv_db);
        dbDescText = findViewSafely(R.id.tv_db_desc);
    }

    private void requestPermissions() {
        PermissionPrivacyHelper.requestAudioPermission(this, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                startRecording();
            }

            // Denial does nothing, so the screen stays open with no readings.
            @Override
            public void onPermissionsDenied(List<String> existingPermissions, List<String> deniedPermissions) {
            }
        });
    }

    private void stopRecording() {
        try {
            recording = false;
            // reset and then release free the recorder; an exception here, including when no
            // recorder was created, is caught and printed so that onDestroy completes.
            recorder.reset();
            recorder.release();
            outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startRecording() {
        // 开始录制
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, then
            // prepare and start; calls out of order throw IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The flag becomes true only after start succeeds; if any earlier step throws, it
            // stays false and the loop below exits at once.
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 子线程计算分贝
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 停止录制后结束循环
                while (recording){
                    // 计算分贝
                    try {
                        // getMaxAmplitude returns the peak since the previous call, so each poll
                        // reads the loudest sample of the last 200 ms window.
                        final int voice = recorder.getMaxAmplitude();
                        // Zero is skipped because log10(0) is negative infinity. The value is
                        // 20·log10(amplitude), so 1000 gives 60 and 10000 gives 80, measured
                        // relative to an amplitude of 1.
                        if (voice > 0 && voice < 1000000) {
                            final float decibel  = (float) Math.log10(voice) * 20.0F;

                            // 回到主线程更新UI
                            BackgroundExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDecibel((int) decibel);
                                }
                            });
                        }
                        // 间隔200ms再取值
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void showDecibel(int db) {
        // For example, 80 shows "80分贝" with the loud verdict, and 60 shows the normal one.
        dbText.setText(db + "分贝");
        dbDescText.setText(describeNoise(db));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);

        // Finishes before any layout, file or permission work when the check fails; stopRecording
        // in onDestroy then finds no recorder and its exception is caught.
        if (!DeepLinkRouter.checkVip(this.getClass().getSimpleName())) {
            finish();
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_noise_calc);
        initViews();
        // The file is cacheDir/audio_cache/noise.amr; it is created before the permission request
        // because startRecording passes its path to the recorder.
        outputFile = FileOperations.createFile(getCacheDir() + File.separator + cacheDirName + File.separator, noiseFileName);
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag in stopRecording ends the background loop within one 200 ms sleep.
        super.onDestroy();
        stopRecording();
    }

}
