package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.Collections;

import org.junit.Test;

/**
 * After a clean the found junk is rebuilt from what is left: selected entries go, the totals
 * follow, and nothing changes before counting is enabled at the end of the scan.
 */
public class JunkCollectionCleanTest {

    private static JunkChild residual(String name, long size, int select) {
        JunkChildResidual child = new JunkChildResidual();
        child.name = name;
        child.size = size;
        child.select = select;
        return child;
    }

    @Test
    public void removeSelectedKeepsOnlyWhatWasNotChosenOnceCounted() {
        ResidualJunkGroup group = new ResidualJunkGroup();
        group.addChild(residual("old game", 300, 1));
        group.addChild(residual("kept app", 50, 0));
        group.addChild(null);
        assertEquals(350, group.getTotalSize());
        assertEquals(300, group.getSelectedSize());

        // Still scanning: nothing is removed.
        group.removeSelected();
        assertEquals(350, group.getTotalSize());

        group.enableCounting();
        group.removeSelected();
        assertEquals(50, group.getTotalSize());
        assertEquals(0, group.getSelectedSize());
        JunkGroup rebuilt = group.createGroup();
        assertEquals(1, rebuilt.getChildrenItems().size());
        assertEquals("kept app", rebuilt.getChildrenItems().get(0).name);

        group.reset();
        assertNull(group.createGroup());
    }

    /** A running app's further process adds its memory to the memory category, which counts it as selected. */
    @Test
    public void memoryReserveAddsToTheMemoryCategory() {
        CleanScanResult result = new CleanScanResult();
        result.put(400, Collections.singletonList(residual("game", 100, 1)));
        result.setMemoryReserve(50);
        assertEquals(150, result.getMemorySize());
        assertEquals(150, result.getSize());
    }
}
