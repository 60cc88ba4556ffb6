package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle;

/**
 * Model class representing a labelled toggle state.
 */
public class ToggleValue {

    /** Label of the toggle */
    public String label;

    /** Indicates whether this toggle is currently on or off */
    public boolean enabled;

    /**
     * Constructor to initialize a toggle with label and state.
     * @param label Label of the toggle
     * @param enabled Initial state (true = enabled, false = disabled)
     */
    public ToggleValue(String label, boolean enabled) {
        // The label is kept unchecked, so null is allowed, and callers can reassign either public
        // field later.
        this.label = label;
        this.enabled = enabled;
    }
}
