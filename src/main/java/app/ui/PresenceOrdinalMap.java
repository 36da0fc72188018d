/*
 * Maps each listed Presence constant's ordinal to 1, 2 or 3; a constant missing at run time is
 * skipped, and unlisted ordinals stay 0.
 */
package app.ui;

class PresenceOrdinalMap
{
    static final int[] ordinalMap = new int[Presence.values().length];
    static {
       try { ordinalMap[Presence.NONE.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
       try { ordinalMap[Presence.SOME.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
       try { ordinalMap[Presence.OVER_SOME.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
    }
}
