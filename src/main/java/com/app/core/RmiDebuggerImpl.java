package com.app.core;

import freemarker.debug.Breakpoint;
import freemarker.debug.Debugger;
import freemarker.debug.DebuggerListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;

/**
 * The remote face of a {@link DebugSession}: each remote call is handed to the session.
 */
class RmiDebuggerImpl extends UnicastRemoteObject implements Debugger {

    private static final long serialVersionUID = 1L;

    private final DebugSession session;

    RmiDebuggerImpl(DebugSession session) throws RemoteException {
        this.session = session;
    }

    @Override
    public void addBreakpoint(Breakpoint breakpoint) {
        session.addBreakpoint(breakpoint);
    }

    @Override
    public Object addDebuggerListener(DebuggerListener listener) {
        return session.addListener(listener);
    }

    @Override
    public List getBreakpoints() {
        return session.getAllBreakpoints();
    }

    @Override
    public List getBreakpoints(String templateName) {
        return session.getBreakpoints(templateName);
    }

    @Override
    public Collection getSuspendedEnvironments() {
        return session.getSuspendedEnvironments();
    }

    @Override
    public void removeBreakpoint(Breakpoint breakpoint) {
        session.removeBreakpoint(breakpoint);
    }

    @Override
    public void removeDebuggerListener(Object id) {
        session.removeListener(id);
    }

    @Override
    public void removeBreakpoints() {
        session.clearAllBreakpoints();
    }

    @Override
    public void removeBreakpoints(String templateName) {
        session.clearBreakpoints(templateName);
    }
}
