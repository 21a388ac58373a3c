package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A ticket made of PrinterCommands, printed in the order they were added.
 */
public class Ticket {

    private final List<PrinterCommand> commands;

    private Ticket(List<PrinterCommand> commands) {
        this.commands = commands;
    }

    /** The ticket's ESC/POS bytes, as sent to the printer: the same start as a Ticket2, then each command. */
    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(Ticket2.INIT);
        for (PrinterCommand command : commands) {
            out.writeBytes(command.getBytes());
        }
        return out.toByteArray();
    }

    public static class Builder {

        private final List<PrinterCommand> commands = new ArrayList<>();

        public Builder add(PrinterCommand command) {
            commands.add(command);
            return this;
        }

        public Ticket build() {
            return new Ticket(new ArrayList<>(commands));
        }
    }
}
