package com.telvozo.data.user;

/**
 * Whether a form holds edits that are not saved yet.
 */
public class DirtyManager {

    private boolean dirty = false;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }
}
