package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle;

/**
 * Model class holding a label together with an on/off flag.
 */
public class NamedToggle {

    /** Label of the toggle entry */
    public String label;

    /** Whether the toggle is enabled */
    public boolean enabled;

    /**
     * Constructor to initialize the toggle entry.
     *
     * @param label   Name of the toggle
     * @param enabled Initial on/off state
     */
    public NamedToggle(String label, boolean enabled) {
        // The label is stored as passed with no check, so a null or empty label is accepted.
        this.label = label;
        this.enabled = enabled;
    }
}
