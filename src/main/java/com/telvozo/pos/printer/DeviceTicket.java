package com.telvozo.pos.printer;

/**
 * The ticket devices of this till. No customer display is attached: its display shows nothing.
 */
public class DeviceTicket {

    private final DeviceDisplay display = new DeviceDisplay();

    public DeviceDisplay getDeviceDisplay() {
        return display;
    }

    /** A customer display that shows nothing, for a till without one. */
    public static class DeviceDisplay {

        public void clearVisor() {
            // no display attached
        }
    }
}
