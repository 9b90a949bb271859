package com.zenretec.library.util.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StatisticSpecTest {

    private final List<StatisticEvent> sent = new ArrayList<>();

    @After
    public void tearDown() {
        StatisticSpec.setSender(null);
    }

    @Test
    public void reusedBuilderGivesSeparateEventsAndEmptyActionIsDropped() {
        StatisticSpec.setSender(sent::add);
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setType("clean").setPageName("main");
        StatisticEvent show = builder.setActionId("show").build();
        StatisticEvent click = builder.setActionId("click").setPosition("tab").build();

        StatisticSpec.sendNewEvent(show);
        StatisticSpec.sendNewEvent(click);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setType("clean").build());
        StatisticSpec.sendNewEvent("open", "applock", "out", "success");

        assertEquals(3, sent.size());
        assertEquals("show", sent.get(0).getActionId());
        assertNull(sent.get(0).getPosition());
        assertEquals("tab", sent.get(1).getPosition());
        assertEquals("success", sent.get(2).getPosition());
    }
}
