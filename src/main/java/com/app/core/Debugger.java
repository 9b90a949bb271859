package com.app.core;

import freemarker.core.Environment;
import freemarker.template.Template;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Template debugger service: the template engine side of a debugging session.
 */
abstract class Debugger {

    /**
     * Called when processing reaches a breakpoint; blocks until the environment is resumed and
     * tells whether processing must stop.
     */
    abstract boolean onSuspend(Environment env, String templateName, int line) throws RemoteException;

    abstract List getBreakpoints(String templateName);

    abstract void onTemplateLoaded(Template template);

    abstract void shutdown();
}
