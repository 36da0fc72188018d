package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/** The open main windows: each registers when built and is closed here, with the window stacks it started. */
final class FrameRegistry {
    private static final List<JFrame> frames = new ArrayList<>();

    private FrameRegistry() {
    }

    static void register(JFrame frame) {
        if (frame != null && !frames.contains(frame)) {
            frames.add(frame);
        }
    }

    static void close(JFrame frame) {
        if (frame == null) {
            return;
        }
        frames.remove(frame);
        WindowStack.removeFrameStacks(frame);
        frame.dispose();
    }
}
