package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle;

/**
 * Simple data model for a named item with a selection state.
 */
public class ToggleItem {

    /** Title of the toggle item */
    public String title;

    /** Whether this item is selected; off by default */
    public boolean selected = false;

}
