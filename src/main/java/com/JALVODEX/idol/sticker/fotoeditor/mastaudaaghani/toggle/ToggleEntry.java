package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle;

/**
 * Model class for a simple toggle entry.
 */
public class ToggleEntry {

    /** Label of the entry */
    public String label;

    /** Whether this toggle is enabled */
    public boolean enabled;

    /**
     * Constructor to quickly initialize a toggle entry.
     *
     * @param label Name of the toggle
     * @param enabled Initial on/off state
     */
    public ToggleEntry(String label, boolean enabled) {
        // Nothing is validated here; both fields stay public and callers may change them after
        // construction.
        this.label = label;
        this.enabled = enabled;
    }
}
