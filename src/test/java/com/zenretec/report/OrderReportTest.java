package com.zenretec.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenretec.library.http.RequestCallback;
import com.zenretec.stub.ConfigServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The paid orders still to report come from the server; a finished report takes the order off that list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderReportTest {

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    /** Waits for onCompleted; returns "ok:" + result or "fail:" + code. */
    private static <T> String await(java.util.function.Consumer<RequestCallback<T>> request, AtomicReference<T> result)
            throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        request.accept(new RequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
                outcome.set("ok");
            }

            @Override
            public void onFail(int errorCode, String message) {
                outcome.set("fail:" + errorCode);
            }

            @Override
            public void onCompleted() {
            }
        });
        for (int i = 0; i < 250 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void reportedOrderLeavesTheList() throws Exception {
        ConfigServer.start();
        ConfigServer.addOrder("order-1", 1800, "vip_year", "pay_page");
        AtomicReference<NeedReportData> need = new AtomicReference<>();
        assertEquals("ok", await(ReportManager::requestNeedReport, need));
        assertEquals(1, need.get().getOrderList().size());
        OrderData order = need.get().getOrderList().get(0);
        assertEquals("order-1", order.getOrderNo());
        assertEquals(1800, order.getAmount());

        assertEquals("ok", await(callback -> ReportManager.submitFinishReport(order.getOrderNo(), callback), new AtomicReference<>()));
        assertEquals("ok", await(ReportManager::requestNeedReport, need));
        assertTrue(need.get().getOrderList().isEmpty());
        // An order the server does not hold is refused.
        assertEquals("fail:404", await(callback -> ReportManager.submitFinishReport("order-1", callback), new AtomicReference<>()));
    }
}
