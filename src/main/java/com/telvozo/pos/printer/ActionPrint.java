package com.telvozo.pos.printer;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Sends a ticket's bytes to a printer in the background: "Réseau" over TCP to ip:9100, "USB" and
 * "Serial" by appending to the device file named by the printer name (/dev/usb/lp0,
 * /dev/ttyS0, ...). A failure shows errMsg in a notification.
 *
 * Jobs are sent one after another, in the order they were created: a printer takes one job at a
 * time (a USB printer file opens only once), and the drawer pulse follows its receipt. Each
 * ActionPrint must therefore be executed, as every caller does at once.
 */
public class ActionPrint extends SwingWorker<Void, Void> {

    private static final int PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static CompletableFuture<Void> lastJob = CompletableFuture.completedFuture(null);

    private final String printerIP;
    private final String printerName;
    private final boolean isNetwork;
    private final byte[] data;
    private final String errTitle;
    private final String errMsg;
    private final CompletableFuture<Void> previousJob;
    private final CompletableFuture<Void> thisJob = new CompletableFuture<>();

    public ActionPrint(String printerIP, String printerName, boolean isUsb, boolean isSerial, boolean isNetwork,
            Ticket2 ticket2, String errTitle, String errMsg) {
        this(printerIP, printerName, isNetwork, ticket2.getBytes(), errTitle, errMsg);
    }

    public ActionPrint(String printerIP, String printerName, boolean isUsb, boolean isSerial, boolean isNetwork,
            Ticket ticket, String errTitle, String errMsg) {
        this(printerIP, printerName, isNetwork, ticket.getBytes(), errTitle, errMsg);
    }

    private ActionPrint(String printerIP, String printerName, boolean isNetwork, byte[] data, String errTitle, String errMsg) {
        this.printerIP = printerIP;
        this.printerName = printerName;
        this.isNetwork = isNetwork;
        this.data = data;
        this.errTitle = errTitle;
        this.errMsg = errMsg;
        synchronized (ActionPrint.class) {
            previousJob = lastJob;
            lastJob = thisJob;
        }
    }

    @Override
    protected Void doInBackground() throws IOException {
        try {
            previousJob.join();
            if (isNetwork) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(printerIP, PORT), CONNECT_TIMEOUT_MS);
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                }
            } else {
                try (OutputStream out = new FileOutputStream(printerName, true)) {
                    out.write(data);
                }
            }
        } finally {
            thisJob.complete(null);
        }
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.getLogger(ActionPrint.class.getName()).log(Level.WARNING, errTitle + " : " + errMsg, e);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }
}
