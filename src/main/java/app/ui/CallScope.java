package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/** The stack of evaluation contexts entered on the current thread; the innermost is current. */
public final class CallScope {
    private static final ThreadLocal<Deque<ContextProvider>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    private CallScope() {
    }

    public static void enter(ContextProvider provider) {
        SCOPES.get().push(provider);
    }

    public static void exit() {
        SCOPES.get().poll();
    }
}
