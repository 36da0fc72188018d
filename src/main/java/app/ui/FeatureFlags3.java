package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The policy entry of one topic key: its enabled and active switches and its per-tag overrides. Its flag string holds
 * the two switches as characters ('1' = on) followed by the tags turned on, space separated.
 */
class FeatureFlags3 {
    private final Session context;
    private final String key;
    private boolean enabled = true;
    private boolean active = true;
    /** True when the entry stands for a topic switched off by default. */
    boolean disabled;
    final Map<String, Boolean> overrides = new LinkedHashMap<String, Boolean>();

    /** The entry of key as stored in rules (the root attribute named key), or a fresh entry without rules. */
    FeatureFlags3(Session context, String key, RuleSet rules) {
        this(context, key, rules == null ? null : rules.getRoot().getAttr(key));
    }

    /** The entry of key read from its flag string; a fresh entry when value is null or empty. */
    FeatureFlags3(Session context, String key, String value) {
        this.context = context;
        this.key = key;
        if (value == null || value.isEmpty()) {
            return;
        }
        enabled = PolicyStore.truthyCharAt(value, 0);
        active = PolicyStore.truthyCharAt(value, 1);
        if (value.length() > 2) {
            for (String tag : StringSplitter.splitCommaOrSpace(value.substring(2))) {
                overrides.put(tag, Boolean.TRUE);
            }
        }
    }

    private PolicyStore store() {
        return context == null ? PolicyStore.getInstance() : context.getPolicyStore();
    }

    /** Enabled unless switched off, or its key is among the store's disabled keys. */
    boolean isEnabled() {
        return enabled && PolicyStore.keyNotDisabled(store(), key);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setOverride(String tag, boolean on) {
        overrides.put(tag, on);
    }

    static boolean isOverridden(FeatureFlags3 entry, String tag) {
        return Boolean.TRUE.equals(entry.overrides.get(tag));
    }

    /** -2 for an entry disabled by default, else 1 when active and 0 when not. */
    int getStatus() {
        if (disabled) {
            return -2;
        }
        return active ? 1 : 0;
    }

    String toFlagString() {
        StringBuilder text = new StringBuilder();
        text.append(enabled ? '1' : '0').append(active ? '1' : '0');
        for (Map.Entry<String, Boolean> entry : overrides.entrySet()) {
            if (entry.getValue()) {
                text.append(' ').append(entry.getKey());
            }
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return key + ' ' + toFlagString();
    }
}
