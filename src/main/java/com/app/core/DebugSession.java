/*
 * Manages template debugging for a FreeMarker-style engine. Breakpoints and weakly held loaded
 * templates are grouped by template name. Adding a breakpoint wraps the element at its line in a
 * DebugBreak in every live template, and a newly loaded template gets all stored breakpoints
 * applied. When execution reaches a DebugBreak, onSuspend notifies listeners and blocks the
 * running thread until the suspended environment's monitor is notified. The groups map is guarded
 * by its own lock, and listeners and suspendedEnvs are each locked on themselves.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.core.DebugBreak;
import freemarker.core.TemplateElement;
import freemarker.core._CoreAPI;
import freemarker.debug.Breakpoint;
import freemarker.debug.DebuggerListener;
import freemarker.debug.EnvironmentSuspendedEvent;
import freemarker.template.Template;
import freemarker.template.utility.UndeclaredThrowableException;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DebugSession extends Debugger {

    /**
     * Maps a template name to its BreakpointGroup. Every public path reads or changes it only
     * while holding synchronized(groups).
     */
    private final Map groups = new HashMap();

    /**
     * Holds the environments currently blocked inside onSuspend. Entries are added before
     * listeners run and removed in a finally block.
     */
    private final HashSet suspendedEnvs = new HashSet();

    /**
     * Maps the Long id returned by addListener to its listener.
     */
    private final Map listeners = new HashMap();

    /**
     * Receives TemplateRef objects once their template has been garbage-collected, so
     * purgeCollectedRefs can drop them from their group.
     */
    private final ReferenceQueue refQueue = new ReferenceQueue();

    private final RmiDebuggerImpl rmiDebugger;

    private DebuggerClient rmiClient;

    /**
     * Exports the remote debugger, wraps its stub in a client and registers it. A RemoteException
     * is printed and rethrown unchecked, so the session is never built half-registered.
     */
    DebugSession() {
        try {
            rmiDebugger = new RmiDebuggerImpl(this);
            rmiClient = new DebuggerClient((Serializable) RemoteObject.toStub(rmiDebugger));
            rmiClient.register();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Callers hold the groups lock. A group is created even with no breakpoints, so templates can
     * be tracked before any breakpoint exists.
     */
    private BreakpointGroup getOrCreateGroup(String templateName) {
        BreakpointGroup group = getGroup(templateName);
        if (group == null) {
            group = new BreakpointGroup();
            groups.put(templateName, group);
        }
        return group;
    }

    private static TemplateElement findLineNode(TemplateElement n, int line) {
        int bl = n.getBeginLine();
        TemplateElement result = null;
        if (bl <= line && n.getEndLine() >= line) {
            List resultList = new ArrayList();
            Enumeration en = n.children();
            while (en.hasMoreElements()) {
                TemplateElement child = (TemplateElement) en.nextElement();
                child = findLineNode(child, line);
                if (child != null) {
                    resultList.add(child);
                }
            }
            for (int i = 0; i < resultList.size(); ++i) {
                TemplateElement child = (TemplateElement) resultList.get(i);
                if (result == null) {
                    // Remember: best-match comparison of node position in a simple way
                    result = child;
                }
                if (child.getBeginLine() == line && child.getEndLine() > line) {
                    // A node beginning on that line and 2 or more lines fully or partially
                    // contained in that line is better.
                    result = child;
                }
                if (child.getBeginLine() == child.getEndLine() && child.getBeginLine() == line) {
                    // A single-line node on that line is better
                    result = child;
                    break;
                }
            }
            if (result == null) {
                result = n;
            }
            return result;
        }
        return null;
    }

    private BreakpointGroup getGroup(String templateName) {
        // Drops groups of collected templates first, so a lookup does not return a group that
        // holds only dead references.
        purgeCollectedRefs();
        return (BreakpointGroup) groups.get(templateName);
    }

    private void purgeCollectedRefs() {
        while (true) {
            TemplateRef ref = (TemplateRef) refQueue.poll();
            if (ref == null) {
                return;
            }
            BreakpointGroup group = getGroup(ref.templateName);
            if (group != null) {
                group.templates.remove(ref);
                if (group.isEmpty()) {
                    groups.remove(ref.templateName);
                }
            }
        }
    }

    /**
     * Replaces the chosen element in its parent's child slot with a DebugBreak that wraps it. If
     * no element covers the line, the template is left unchanged.
     */
    private static void applyBreakpoint(Template t, Breakpoint bp) {
        TemplateElement n = findLineNode(t.getRootTreeNode(), bp.getLine());
        if (n == null) {
            return;
        }
        TemplateElement p = _CoreAPI.getParentElement(n);
        DebugBreak bn = new DebugBreak(n);
        p.setChildAt(p.getIndex(n), bn);
    }

    /**
     * Recurses over every child. The inner loop strips any number of stacked DebugBreak wrappers
     * from one slot before descending.
     */
    private void unwrapTree(TemplateElement n) {
        int s = n.getChildCount();
        for (int i = 0; i < s; i++) {
            TemplateElement c = _CoreAPI.getChildElement(n, i);
            while (c instanceof DebugBreak) {
                // unwrap a breakpoint node to expose the child.
                c = _CoreAPI.getChildElement(c, 0);
                n.setChildAt(i, c);
            }
            unwrapTree(c);
        }
    }

    /**
     * Empties the breakpoint list, then strips every DebugBreak from each live template and drops
     * references whose template was collected. Live templates stay registered, so breakpoints
     * added later still reach them.
     */
    private void refreshGroup(BreakpointGroup group) {
        group.breakpoints.clear();
        Iterator iter = group.templates.iterator();
        while (iter.hasNext()) {
            Template t = ((TemplateRef) iter.next()).getTemplate();
            if (t == null) {
                iter.remove();
            } else {
                unwrapTree(t.getRootTreeNode());
            }
        }
    }

    /**
     * Starts at the node findLineNode picks for bp's line and follows _CoreAPI.getParentElement, the same
     * call applyBreakpoint uses to get p, until an DebugBreak turns up. If none is found the tree is
     * unchanged; otherwise only the first one found is replaced by its child 0.
     */
    private void removeBreakpointNode(Template t, Breakpoint bp) {
        TemplateElement n = findLineNode(t.getRootTreeNode(), bp.getLine());
        if (n == null) {
            return;
        }

        DebugBreak breakpointNode = null;
        for (; ; ) {
            if (n == null) {
                break;
            }
            if (n instanceof DebugBreak) {
                breakpointNode = (DebugBreak) n;
                break;
            }
            n = _CoreAPI.getParentElement(n);
        }
        if (breakpointNode == null) {
            return;
        }

        TemplateElement p = _CoreAPI.getParentElement(breakpointNode);
        p.setChildAt(p.getIndex(breakpointNode), _CoreAPI.getChildElement(breakpointNode, 0));
    }

    @Override
    boolean onSuspend(Environment env, String templateName, int line)
            throws RemoteException {
        // The environment is recorded as suspended before listeners are called, so a listener
        // calling getSuspendedEnvironments already sees it.
        RemoteEnvironment remoteEnv = (RemoteEnvironment) RemoteEnvironment.wrap(env);
        synchronized (suspendedEnvs) {
            suspendedEnvs.add(remoteEnv);
        }
        try {
            EnvironmentSuspendedEvent e = new EnvironmentSuspendedEvent(this, templateName, line, remoteEnv);
            synchronized (listeners) {
                Iterator iter = listeners.values().iterator();
                while (iter.hasNext()) {
                    DebuggerListener listener = (DebuggerListener) iter.next();
                    listener.environmentSuspended(e);
                }
            }
            // Blocks this template-executing thread on the environment's monitor until another
            // thread notifies it. On interrupt, the flag is restored and execution falls through
            // to read isStopped.
            synchronized (remoteEnv) {
                try {
                    remoteEnv.wait();
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                }
            }
            return remoteEnv.isStopped();
        } finally {
            // Runs even when a listener throws RemoteException, so a failed notification never
            // leaves the environment listed as suspended.
            synchronized (suspendedEnvs) {
                suspendedEnvs.remove(remoteEnv);
            }
        }
    }

    @Override
    List getBreakpoints(String templateName) {
        synchronized (groups) {
            BreakpointGroup group = getGroup(templateName);
            // Returns the group's own list, not a copy, or the shared immutable empty list when
            // the name has no group.
            return group == null ? Collections.EMPTY_LIST : group.breakpoints;
        }
    }

    @Override
    void onTemplateLoaded(Template t) {
        String templateName = t.getName();
        synchronized (groups) {
            BreakpointGroup group = getOrCreateGroup(templateName);
            // The weak reference is tied to refQueue, so once the template is collected it is
            // purged from the group. Each stored breakpoint is then applied to the new template.
            group.templates.add(new TemplateRef(templateName, t, refQueue));
            Iterator iter = group.breakpoints.iterator();
            while (iter.hasNext()) {
                Breakpoint bp = (Breakpoint) iter.next();
                applyBreakpoint(t, bp);
            }
        }
    }

    @Override
    void shutdown() {
        rmiClient.close();
        try {
            // Passing true unexports even while calls are in progress. Any failure is ignored, so
            // the remote environments are still unexported next.
            UnicastRemoteObject.unexportObject(rmiDebugger, true);
        } catch (Exception e) {
        }
        RemoteEnvironment.unexportAll();
    }

    void addBreakpoint(Breakpoint bp) {
        String templateName = bp.getTemplateName();
        synchronized (groups) {
            BreakpointGroup group = getOrCreateGroup(templateName);
            List breakpoints = group.breakpoints;
            // The list is kept sorted so binarySearch works. A negative result encodes the
            // insertion point as -i-1, so i = -3 inserts at index 2. A non-negative result means
            // the breakpoint is already present, and it is skipped so no element is wrapped twice.
            int i = Collections.binarySearch(breakpoints, bp);
            if (i < 0) {
                breakpoints.add(-i - 1, bp);
                Iterator iter = group.templates.iterator();
                while (iter.hasNext()) {
                    Template t = ((TemplateRef) iter.next()).getTemplate();
                    if (t == null) {
                        iter.remove();
                    } else {
                        applyBreakpoint(t, bp);
                    }
                }
            }
        }
    }

    /**
     * The current time in milliseconds, raised past any id still in use, becomes the id that
     * removeListener takes.
     */
    Object addListener(DebuggerListener l) {
        synchronized (listeners) {
            long id = System.currentTimeMillis();
            while (listeners.containsKey(id)) {
                id++;
            }
            // The id autoboxes to a Long key, so removeListener only matches when given a Long
            // with the same value.
            listeners.put(id, l);
            return id;
        }
    }

    List getAllBreakpoints() {
        List breakpoints = new ArrayList();
        synchronized (groups) {
            Iterator iter = groups.values().iterator();
            while (iter.hasNext()) {
                BreakpointGroup group = (BreakpointGroup) iter.next();
                breakpoints.addAll(group.breakpoints);
            }
        }
        // Each group's list is sorted, but their concatenation is not. Sorting happens after the
        // lock is released because the list is a private copy.
        Collections.sort(breakpoints);
        return breakpoints;
    }

    Collection getSuspendedEnvironments() {
        synchronized (suspendedEnvs) {
            // Returns a snapshot so callers can iterate while other threads suspend or resume
            // environments.
            return (Collection) suspendedEnvs.clone();
        }
    }

    void removeBreakpoint(Breakpoint bp) {
        String templateName = bp.getTemplateName();
        synchronized (groups) {
            BreakpointGroup group = getGroup(templateName);
            if (group != null) {
                List breakpoints = group.breakpoints;
                int i = Collections.binarySearch(breakpoints, bp);
                // Templates are changed only when the breakpoint was actually stored. The group is
                // then dropped if it holds neither breakpoints nor live templates.
                if (i >= 0) {
                    breakpoints.remove(i);
                    Iterator iter = group.templates.iterator();
                    while (iter.hasNext()) {
                        Template t = ((TemplateRef) iter.next()).getTemplate();
                        if (t == null) {
                            iter.remove();
                        } else {
                            removeBreakpointNode(t, bp);
                        }
                    }
                }
                if (group.isEmpty()) {
                    groups.remove(templateName);
                }
            }
        }
    }

    void clearAllBreakpoints() {
        synchronized (groups) {
            Iterator iter = groups.values().iterator();
            while (iter.hasNext()) {
                BreakpointGroup group = (BreakpointGroup) iter.next();
                refreshGroup(group);
                if (group.isEmpty()) {
                    // Removing through the values iterator deletes the map entry. Groups that
                    // still hold live templates are kept.
                    iter.remove();
                }
            }
        }
    }

    void clearBreakpoints(String templateName) {
        synchronized (groups) {
            BreakpointGroup group = getGroup(templateName);
            if (group != null) {
                refreshGroup(group);
                if (group.isEmpty()) {
                    groups.remove(templateName);
                }
            }
        }
    }

    void removeListener(Object id) {
        synchronized (listeners) {
            listeners.remove(id);
        }
    }

    /**
     * Holds, for one template name, the weak references to its loaded templates and its
     * breakpoints in sorted order.
     */
    private static final class BreakpointGroup {

        final List templates = new ArrayList();

        final List breakpoints = new ArrayList();

        boolean isEmpty() {
            return templates.isEmpty() && breakpoints.isEmpty();
        }
    }

    /**
     * Keeps the template name because, once the template is collected, get() returns null and the
     * name can no longer be read from it.
     */
    private static final class TemplateRef extends WeakReference {

        final String templateName;

        TemplateRef(String templateName, Template t, ReferenceQueue refQueue) {
            super(t, refQueue);
            this.templateName = templateName;
        }

        Template getTemplate() {
            return (Template) get();
        }
    }
}
