package com.app.core;

import freemarker.debug.Debugger;
import freemarker.template.utility.SecurityUtilities;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Offers the debugger stub to debugger clients through an RMI registry on the port given by the
 * system property "freemarker.debug.port" (default {@link Debugger#DEFAULT_PORT}).
 */
class DebuggerClient {

    static final String BINDING_NAME = "freemarker.debugger";

    private final Serializable debuggerStub;
    private final int port;
    private Registry registry;

    DebuggerClient(Serializable debuggerStub) {
        this.debuggerStub = debuggerStub;
        this.port = SecurityUtilities.getSystemProperty("freemarker.debug.port", Debugger.DEFAULT_PORT).intValue();
    }

    void register() throws RemoteException {
        registry = LocateRegistry.createRegistry(port);
        registry.rebind(BINDING_NAME, (Remote) debuggerStub);
    }

    void close() {
        if (registry == null) {
            return;
        }
        try {
            registry.unbind(BINDING_NAME);
        } catch (RemoteException | NotBoundException e) {
            // already gone
        }
        try {
            UnicastRemoteObject.unexportObject(registry, true);
        } catch (NoSuchObjectException e) {
            // already gone
        }
        registry = null;
    }
}
