package app.ui;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Number selector for a level or mode: a field (Enter applies, Escape resets) between down and up arrows.
 * Listeners hear every change of the value.
 */
class ModeSelector extends JPanel implements ItemSelectable {
    private final int minimum;
    private final int initial;
    private int value;
    private final JTextField field;

    ModeSelector(int minimum, int value) {
        super(new BorderLayout());
        this.minimum = minimum;
        this.initial = Math.max(minimum, value);
        this.value = initial;
        field = new JTextField(String.valueOf(this.value), 3);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.addActionListener(new ApplyNumberAction(this));
        ClearAction clear = new ClearAction(this);
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), clear);
        field.getActionMap().put(clear, clear);
        BasicArrowButton down = new BasicArrowButton(SwingConstants.WEST);
        down.addActionListener(e -> applyNumber(this.value - 1));
        BasicArrowButton up = new BasicArrowButton(SwingConstants.EAST);
        up.addActionListener(e -> applyNumber(this.value + 1));
        add(down, BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        add(up, BorderLayout.EAST);
    }

    /** Selects the given number (at least the minimum) and tells the listeners when it changed. */
    void applyNumber(int number) {
        int next = Math.max(minimum, number);
        field.setText(String.valueOf(next));
        if (next == value) {
            return;
        }
        value = next;
        ChangeEvent change = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(change);
        }
        ItemEvent item = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, value, ItemEvent.SELECTED);
        for (ItemListener listener : listenerList.getListeners(ItemListener.class)) {
            listener.itemStateChanged(item);
        }
    }

    void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    void addListener(ItemListener listener) {
        addItemListener(listener);
    }

    /** Makes the given listener the only item listener. */
    void setListener(ItemListener listener) {
        for (ItemListener old : listenerList.getListeners(ItemListener.class)) {
            removeItemListener(old);
        }
        addItemListener(listener);
    }

    @Override
    public void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    @Override
    public void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    @Override
    public Object[] getSelectedObjects() {
        return new Object[] { value };
    }

    int getValue() {
        return value;
    }

    int getMode() {
        return value;
    }

    int currentMode() {
        return value;
    }

    int getSelectedIndex() {
        return value;
    }

    int getSelectedValue() {
        return value;
    }

    static JTextField numberField(ModeSelector selector) {
        return selector.field;
    }

    /** Signals a number that could not be read and shows the current value again. */
    static void showError(ModeSelector selector) {
        Toolkit.getDefaultToolkit().beep();
        selector.field.setText(String.valueOf(selector.value));
        selector.field.selectAll();
    }

    /** Goes back to the value the selector started with. */
    static void reset(ModeSelector selector) {
        selector.applyNumber(selector.initial);
    }
}
