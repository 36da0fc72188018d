/*
 * Keeps one stack of windows per Session so only its top window is shown: show pushes a window and
 * hides the one below, closeTop pops and reveals the one under it. Windows registered through
 * showKeyed are grouped by owner, so closing one also disposes the rest of its group still in the
 * stack. A separate loading window is disposed whenever a window is shown, and activeWindow holds
 * the last window made visible, for callers without a session. All state is static and shared
 * across sessions.
 */
package app.ui;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WindowStack {
    /**
     * Per-session stacks whose top is the visible window; entries stay until removeFrameStacks
     * drops them.
     */
    private static final Map<Session, Stack<Window>> stacksByKey = new HashMap<>();
    private static Window loadingWindow = null;
    /**
     * Owner key to the windows shown for it through showKeyed; sets are only added to here.
     */
    private static final Map<Object, Set<Window>> windowsByOwner = new HashMap<>();
    private static Window activeWindow;
    private static final String[] strings;

    static {
        // decode the packed string table, chunk by chunk
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (37 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public static void show(Session session, Window window) {
        if (window instanceof JDialog) {
            DebugLog.printLine(strings[2]);
        }
        disposeLoading();
        Stack<Window> stack = stacksByKey.computeIfAbsent(session, k -> new Stack<>());

        if (!stack.isEmpty() && stack.peek().equals(window)) {
            DebugLog.printLine(strings[0]);
        }
        // Removing first means a window already in the stack moves to the top instead of appearing
        // twice.
        stack.remove(window);
        Window previous = null;
        //important to collect previous window before adding the new one to stack
        if (!stack.isEmpty()) {
            previous = stack.peek();
        }
        stack.push(window);

        // The new window takes the maximized state, or size and position, of the window it hides;
        // with no predecessor it is focused instead.
        if (previous != null) {
            copyWindowState(window, previous);
            activeWindow = previous;
            previous.setVisible(false);
        } else {
            WindowUtil.focusWindow(window);
        }
        activeWindow = window;
        BusyIndicator.show(window);
        window.setVisible(true);
    }

    // copies the frame state, or else size and position, of window2 onto window
    private static void copyWindowState(Window window, Window window2) {
        boolean maximized = false;
        // A failed cast, as when either window is a JDialog, leaves maximized false so size and
        // location are still copied.
        try {
            ((Frame) window).setExtendedState(((Frame) window2).getExtendedState());
            maximized = ((Frame) window).getExtendedState() == Frame.MAXIMIZED_BOTH;
        } catch (Exception ex) {
            //ignore
        }
        if (!maximized) {
            window.setSize(window2.getSize());
            window.setLocationRelativeTo(window2);
        }
    }

    /**
     * Registers the window under owner before showing it, so closeTop can later dispose its whole
     * owner group.
     */
    public static void showKeyed(Session session, Window window, Object owner) {
        if (window instanceof JDialog) {
            DebugLog.printLine(strings[1]);
        }
        windowsByOwner.computeIfAbsent(owner, k -> new HashSet<>()).add(window);
        show(session, window);
    }

    /**
     * Returns true only if another window remains to show; when the popped window was the last, it
     * is disposed and false returned.
     */
    public static boolean closeTop(Session session) {
        Stack<Window> stack = stacksByKey.get(session);
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Window current = stack.pop();
        // Group members still below are disposed and removed, so the window revealed lies under
        // the whole group: with stack A, B1, B2 and B1, B2 sharing an owner, closing B2 disposes
        // B1 and reveals A.
        Set<Window> subPath = findOwnerGroup(current);
        if (subPath != null) {
            for (Window w : stack) {
                if (subPath.contains(w)) {
                    w.dispose();
                }
            }
            stack.removeAll(subPath);
        }
        if (stack.isEmpty()) {
            current.dispose();
            return false;
        }
        Window previous = stack.peek();
        // The revealed window inherits the closed one's size and position, as show does in the
        // other direction.
        copyWindowState(previous, current);
        current.dispose();
        activeWindow = previous;
        BusyIndicator.show(previous);
        previous.setVisible(true);
        return true;
    }

    /**
     * Returns the first owner set holding the window; if it sits in several sets, HashMap
     * iteration order decides which.
     */
    private static Set<Window> findOwnerGroup(Window window) {
        for (Object key : windowsByOwner.keySet()) {
            Set<Window> windows = windowsByOwner.get(key);
            if (windows.contains(window)) {
                return windows;
            }
        }
        return null;
    }

    public static void setLoadingWindow(Window window) {
        loadingWindow = window;
    }

    public static void disposeLoading() {
        if (loadingWindow != null) {
            loadingWindow.dispose();
            loadingWindow = null;
        }
    }

    /**
     * Drops each session stack whose bottom window is the given frame; the windows themselves are
     * not disposed.
     */
    static void removeFrameStacks(JFrame frame) {
        List<Session> toRemove = new ArrayList<>();
        for (Map.Entry<Session, Stack<Window>> entry : stacksByKey.entrySet()) {
            Stack<Window> stack = entry.getValue();

            if (stack.isEmpty()) {
                continue;
            }
            Window w = stack.get(0);
            if (w == frame) {
                toRemove.add(entry.getKey());
            }
        }
        for (Session key : toRemove) {
            stacksByKey.remove(key);
        }
    }

    /**
     * With no session, or an unknown session or empty stack whose lookup throws, the last window
     * made visible is returned instead.
     */
    public static Window getTop(Session session) {
        if (session == null) {
            return activeWindow;
        }
        try {
            return stacksByKey.get(session).peek();
        } catch (Exception e) {
            return activeWindow;
        }
    }

    public static void focusTop(Session session) {
        Window topWindow = getTop(session);
        BusyIndicator.hide(topWindow);
    }

    public static boolean hasWindows(Session session) {
        if (stacksByKey.isEmpty()) {
            return false;
        }

        Stack<Window> stack = stacksByKey.get(session);
        return stack != null && !stack.isEmpty();
    }
}
