/*
 * Stand-in for the thermal receipt printer (a device), for runs and tests on a machine with none.
 * It is a raw-port printer: java stubs/PrinterStandIn.java [port, default 9100] [file, default printer-out.bin]
 * It listens on 127.0.0.1, takes one job (one connection) at a time, appends every byte received
 * to the file, and prints the readable text of each job to stdout: ESC and GS command sequences
 * are removed, a cut shows as "[coupe]", a drawer pulse as "[tiroir]", and the text is decoded
 * with code page 858, the one the program selects (ESC t 19).
 */

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class PrinterStandIn {

    private static final Charset CODE_PAGE = Charset.forName("IBM00858");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        String file = args.length > 1 ? args[1] : "printer-out.bin";
        PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        int jobs = 0;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                OutputStream out = new FileOutputStream(file, true)) {
            console.println("Printer stand-in on 127.0.0.1:" + port + ", writing to " + file);
            while (true) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                        job.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    console.println("Connection error: " + e.getMessage());
                }
                if (job.size() > 0) {
                    console.println("=== job " + (++jobs) + " (" + job.size() + " bytes) ===");
                    console.println(readableText(job.toByteArray()));
                }
            }
        }
    }

    /** The printed text of ESC/POS bytes, without the commands. */
    static String readableText(byte[] data) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x1B || b == 0x1D) {
                int command = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
                int params = 1;
                if (b == 0x1B && command == '@') {
                    params = 0;
                } else if (b == 0x1B && command == 'p') {
                    params = 3;
                    text.writeBytes("[tiroir]\n".getBytes(CODE_PAGE));
                } else if (b == 0x1D && command == 'V') {
                    int m = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
                    params = m == 65 || m == 66 ? 2 : 1;
                    text.writeBytes("[coupe]\n".getBytes(CODE_PAGE));
                }
                i += 2 + params;
            } else {
                if (b == '\n' || b >= 0x20) {
                    text.write(b);
                }
                i++;
            }
        }
        return new String(text.toByteArray(), CODE_PAGE);
    }
}
