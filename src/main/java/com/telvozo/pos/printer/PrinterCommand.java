package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;

/**
 * One part of a Ticket: alignment, text size, the text, then an optional cut and an optional
 * drawer pulse, as ESC/POS bytes.
 */
public class PrinterCommand {

    private final String text;
    private final int align;
    private final int width;
    private final int height;
    private final boolean cut;
    private final boolean openDrawer;

    private PrinterCommand(Builder builder) {
        text = builder.text;
        align = builder.align;
        width = builder.width;
        height = builder.height;
        cut = builder.cut;
        openDrawer = builder.openDrawer;
    }

    byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0x1B, 'a', (byte) align, 0x1D, '!', (byte) (((width - 1) << 4) | (height - 1))});
        if (text != null) {
            out.writeBytes(text.getBytes(Ticket2.CHARSET));
        }
        if (cut) {
            out.writeBytes(Ticket2.CUT);
        }
        if (openDrawer) {
            out.writeBytes(Ticket2.DRAWER);
        }
        return out.toByteArray();
    }

    public static class Builder {

        private String text;
        private int align;
        private int width = 1;
        private int height = 1;
        private boolean cut;
        private boolean openDrawer;

        /** A command with no text, such as the drawer pulse. */
        public Builder() {
        }

        /** @param text the text, '\n' ends its lines */
        public Builder(String text) {
            this.text = text;
        }

        /** 0 left, 1 centre, 2 right. */
        public Builder align(int align) {
            this.align = align;
            return this;
        }

        /**
         * -1 asks for the logo, 0 for no image. This till has no logo file, so no image is
         * printed either way.
         */
        public Builder image(int image) {
            return this;
        }

        /** Width and height multipliers, 1 to 8. */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder cut() {
            cut = true;
            return this;
        }

        public Builder openDrawer(boolean openDrawer) {
            this.openDrawer = openDrawer;
            return this;
        }

        public PrinterCommand build() {
            return new PrinterCommand(this);
        }
    }
}
