package com.app.core;

import static org.junit.Assert.assertThrows;

import com.alibaba.android.arouter.exception.InitException;

import org.junit.Test;

/** The router refuses every use until it has been initialised (RNActivity injects through it). */
public class ARouterFacadeTest {

    @Test
    public void getInstanceBeforeInitThrows() {
        assertThrows(InitException.class, ARouterFacade::getInstance);
    }
}
