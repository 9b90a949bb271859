package com.zenretec.ui.dumpclean.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.core.CategoryDetailData;
import com.app.core.DeepCleanResult;
import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Deep clean: each WeChat row opens its detail page on the type it carries, which must name its own category
 * (the chat video and voice rows carried each other's type).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepCleanWeChatRowTest {

    /** Each case scans anew: the process keeps the last scan's manager. */
    @Before
    public void forgetLastScan() throws Exception {
        JobTestSupport.forgetInstance(ScanManager.class);
    }

    @Test
    public void weChatRowsCarryTheirOwnCategoryType() throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        ScanManager.getInstance().init(6);
        File account = new File(CommonConstants.SDCard, "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        JobTestSupport.oldFile(account, "video/clip.mp4", 50_000);
        JobTestSupport.oldFile(account, "voice2/ab/cd/msg.amr", 6_000);

        Robolectric.buildActivity(DeepCleanActivity.class, JobTestSupport.route(15)).setup();
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(6), 60));
        JobTestSupport.idle(10);
        DeepCleanResult result = (DeepCleanResult) ScanManager.getScanResult(6);
        int rows = 0;
        for (JunkGroup group : result.getGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                if (child instanceof JunkChildWx) {
                    assertSame(child.name, ((JunkChildWx) child).mode, result.getScannerResult(((JunkChildWx) child).mDeepCleanPos));
                    rows++;
                }
            }
        }
        assertEquals(2, rows);
    }

    @Test
    public void aBrokenLinkInWeChatsFolderHidesNoPicture() throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.agreeToPrivacy();
        ScanManager.getInstance().init(6);
        File weixin = new File(CommonConstants.SDCard, "tencent/MicroMsg/weixin");
        for (int i = 1; i <= 5; i++) {
            JobTestSupport.oldFile(weixin, "p" + i + ".jpg", 1_000);
        }
        // A link whose target is gone, as a removed album leaves behind.
        Files.createSymbolicLink(new File(weixin, "gone.jpg").toPath(), new File(weixin, "missing.jpg").toPath());

        Robolectric.buildActivity(DeepCleanActivity.class, JobTestSupport.route(15)).setup();
        assertTrue(JobTestSupport.waitUntil(() -> ScanManager.isScanFinished(6), 60));
        JobTestSupport.idle(10);
        int pictures = 0;
        CategoryDetailData chatPic = (CategoryDetailData) ((DeepCleanResult) ScanManager.getScanResult(6))
                .getScannerResult(DeepCleanResult.TYPE_WECHAT_PIC);
        for (ListDataMode mode : chatPic.getModes()) {
            pictures += mode.getItems().size();
        }
        assertEquals(5, pictures);
    }
}
