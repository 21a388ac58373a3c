package com.telvozo.pos.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.panels.PaymentsModel.PaymentsLine;
import com.telvozo.pos.panels.PaymentsModel.ProductSalesLine;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** Each job of PrinterHelper, as the printer receives it: the stand-in over the network, device files for USB and Serial. */
public class PrinterHelperTest {

    private static final String NOW = "\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d";

    /** A caisse printer of 48 characters whose device is a new temporary file. */
    private static File caisse(String type) throws IOException {
        File device = File.createTempFile("lp0", ".bin");
        AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", device.getPath(), "127.0.0.1", type, 48);
        return device;
    }

    /** The printed text (commands left out, cut and drawer marked, no trailing spaces). */
    private static String readable(String text) {
        return text.replace("\u001DVB\u0000", "[coupe]\n").replaceAll("(?s)\u001Bp\u0000\u0019.", "[tiroir]\n")
                .replaceAll("(?s)\u001B@|\u001B[at].|\u001D[!B].", "").replaceAll(" +\n", "\n");
    }

    /** What the device has received, once it ends with the given mark. */
    private static String printed(File device, String end) throws Exception {
        for (int i = 0; i < 400; i++) {
            String text = readable(new String(Files.readAllBytes(device.toPath()), Charset.forName("IBM00858")));
            if (text.endsWith(end)) {
                return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no ticket ending with " + end + " on " + device);
    }

    private static TicketInfo order(String type) {
        TicketLineInfo coque = new TicketLineInfo(1, "Coque silicone", 2, 9.5, List.of(),
                List.of(new ItemOrderInfo("Logo")), List.of(new ItemOrderInfo("Film verre")));
        TicketLineInfo menu = new TicketLineInfo(2, "Menu midi", 1, 12, List.of(new CarteOrder("Plat",
                List.of(new ProductOrder("Burger", List.of("Oignons"), List.of("Cheddar"))))), List.of(), List.of());
        return new TicketInfo(5, type, List.of(coque, menu), List.of(new TaxLineInfo("20%", 6.2), new TaxLineInfo("10%", 1.0)),
                new TicketInfo.Customer("Marie Dupont", "0601020304"), "Espèces");
    }

    private static PaymentsModel payments() {
        return new PaymentsModel(3, 4,
                List.of(new ProductSalesLine("Coque silicone", 2, 9.5, 11.4), new ProductSalesLine("Écran iPhone 12", 12, 89, 106.8)),
                List.of(new PaymentsModel.CategorySalesLine("Accessoires", 2, 19), new PaymentsModel.CategorySalesLine("Écrans", 12, 1068)),
                List.of(new TaxLineInfo("20%", 217.4), new TaxLineInfo("5,5%", 1.1)),
                List.of(new PaymentsLine("Espèces", 500), new PaymentsLine("Carte", 805.5)),
                List.of(new UserCaisseInfo("Administrateur", 1000), new UserCaisseInfo("Léa", 305.5)));
    }

    /** Starts stubs/PrinterStandIn.java on 9100, waiting while another program holds the port. */
    private static Process standIn(File out, StringBuffer console) throws Exception {
        for (int i = 0; i < 90; i++) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PrinterStandIn.java",
                    "9100", out.getPath()).redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String first = r.readLine();
            if (first != null && first.startsWith("Printer stand-in on 127.0.0.1:9100")) {
                Thread t = new Thread(() -> r.lines().forEach(l -> console.append(l).append('\n')));
                t.setDaemon(true);
                t.start();
                return p;
            }
            p.destroy();
            p.waitFor();
            Thread.sleep(1000);
        }
        throw new AssertionError("port 9100 stays busy");
    }

    @Test(timeout = 180000)
    public void caisseReceiptThenDrawerReachTheStandInOverTheNetwork() throws Exception {
        File out = File.createTempFile("printer-out", ".bin");
        StringBuffer console = new StringBuffer();
        Process standIn = standIn(out, console);
        try {
            TestApp.start(); // the settings' default caisse printer: Réseau, 127.0.0.1
            TestApp.onEdt(() -> new PrinterHelper().printCaisseTickets(12, order("Sur place"), "caisse"));
            for (int i = 0; i < 200 && !console.toString().contains("[tiroir]"); i++) {
                Thread.sleep(50);
            }
            String shown = readable(console.toString()).replaceAll(NOW, "DATE");
            assertTrue(shown, shown.contains(" bytes) ===\n"
                    + "------------------------------------------------\n"
                    + "COMMANDE 12                   DATE\n"
                    + "Table N° 5\n"
                    + "SUR PLACE\n"
                    + "------------------------------------------------\n"
                    + "QTE DESIGNATION                      PRIX  TOTAL\n"
                    + "2  Coque silicone                    9,50  19,00\n"
                    + "  *Sans Logo\n"
                    + "  *Avec Film verre\n"
                    + "1  Menu midi                        12,00  12,00\n"
                    + "  Plat\n   Burger\n   *Sans Oignons\n   *Avec Cheddar\n"
                    + "------------------------------------------------\n"
                    + "Total HT: 31,00\nTVA  20%: 6,20\nTVA  10%: 1,00\n\n\n"
                    + "      NET A PAYER: 38,20\n\n"
                    + "Merci et à bientôt\n\n"
                    + "                              DATE\n\n\n\n\n[coupe]\n\n"));
            assertTrue(shown, shown.contains(" bytes) ===\n[tiroir]\n\n"));
            // the file holds every byte of the jobs shown
            Matcher jobs = Pattern.compile("=== job \\d+ \\((\\d+) bytes\\) ===").matcher(console);
            long total = 0;
            while (jobs.find()) {
                total += Long.parseLong(jobs.group(1));
            }
            assertEquals(total, out.length());
            assertTrue(new String(Files.readAllBytes(out.toPath()), Charset.forName("IBM00858")).contains("NET A PAYER: 38,20"));
        } finally {
            standIn.destroy();
        }
    }

    @Test(timeout = 60000)
    public void kitchenTicketsGiveEachPrinterItsOwnLines() throws Exception {
        File bar = File.createTempFile("kitchen1", ".bin");
        File kitchen = File.createTempFile("kitchen2", ".bin");
        caisse("USB");
        new PrinterHelper().printKitchenTickets(14, "Livraison", List.of(new PrinterInfo(1, "Bar", bar.getPath(), "", "USB", 40),
                new PrinterInfo(2, "Cuisine", kitchen.getPath(), "", "Serial", 32)), order("Livraison").getLines());

        assertEquals("Ticket 1/2                     Livraison\nCommande 14\n\n\n"
                + " 2* Coque silicone\n  *Sans Logo\n  *Avec Film verre\n\n\n\n\n\n"
                + "                      DATE\n\n\n\n\n[coupe]\n", printed(bar, "[coupe]\n").replaceAll(NOW, "DATE"));
        assertEquals("Ticket 2/2             Livraison\nCommande 14\n\n\n"
                + " Menu midi\n  Plat\n   Burger\n   *Sans Oignons\n   *Avec Cheddar\n\n\n\n\n\n"
                + "              DATE\n\n\n\n\n[coupe]\n", printed(kitchen, "[coupe]\n").replaceAll(NOW, "DATE"));
    }

    @Test(timeout = 60000)
    public void deliveryTicketShowsCustomerAddressCourierAndLines() throws Exception {
        File device = caisse("USB");
        new PrinterHelper().printLivraisonTickets(13, order("Livraison"), new AddressInfo("12 rue des Lilas, 69003 Lyon",
                "A12", "Dupont", "B", "2", "3", "31", "Telvozo"), new LivreurInfo("Karim"), "caisse");

        assertEquals(" Nom du client: Marie Dupont\n Numéro du client: 0601020304\n Adresse de livraison:\n"
                + "12 rue des Lilas, 69003 Lyon\n Code d'entrée:A12\n Interphone:Dupont\n Bâtiment:B\n Escaliers:2\n"
                + " Etage:3\n Appartement:31\n Société:Telvozo\n"
                + "----------------------------------------\n"
                + " Mode de paiement: Espèces\n Nom du livreur: Karim\n"
                + "----------------------------------------\n"
                + "COMMANDE 13           DATE\nLIVRAISON\n"
                + "----------------------------------------\n"
                + " 2.0* Coque silicone               19,00\n  *Sans Logo\n  *Avec Film verre\n"
                + " Menu midi                         12,00\n  Plat\n   Burger\n   *Sans Oignons\n   *Avec Cheddar\n"
                + "----------------------------------------\n"
                + "Total HT                           31,00\n"
                + "TVA                                 7,20\n\n\n"
                + "                      NET A PAYER: 38,20\n\n\n"
                + "Merci et à bientôt\n\n\n\n[coupe]\n", printed(device, "[coupe]\n").replaceAll(NOW, "DATE"));
    }

    @Test(timeout = 60000)
    public void zReportsOfTheDayAndTheMonth() throws Exception {
        File device = caisse("USB");
        new PrinterHelper().printZDay(payments(), "caisse");
        String day = printed(device, "[coupe]\n");
        assertEquals("Rapport du jour\nLe " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "\n"
                + "Produits\nQTE DESIGNATION             PRIX   TOTAL\n\n"
                + "----------------------------------------\n"
                + "2  Coque silicone            9,50  19,00\n"
                + "12 Écran iPhone 12         89,00 1068,00\n"
                + "----------------------------------------\n"
                + "Total                            1087,00\n"
                + "----------------------------------------\n"
                + "Categories des produits\nQTE DESIGNATION                    TOTAL\n"
                + "----------------------------------------\n"
                + "2  Accessoires                     19,00\n"
                + "12 Écrans                        1068,00\n"
                + "----------------------------------------\n"
                + "Total                            1087,00\n"
                + "----------------------------------------\n\n"
                + "TVA\nNom                                TOTAL\n"
                + "----------------------------------------\n"
                + "20%                               217,40\n"
                + "5,5%                                1,10\n"
                + "----------------------------------------\n"
                + "Total                             218,50\n"
                + "Paiements\nType                               TOTAL\n"
                + "----------------------------------------\n"
                + "Espèces                           500,00\n"
                + "Carte                             805,50\n"
                + "----------------------------------------\n"
                + "Total                            1305,50\n"
                + "----------------------------------------\n\n\n"
                + "Résumé\n"
                + "----------------------------------------\n"
                + "Commandes                              3\n"
                + "Payments                               4\n"
                + "Total HT                         1087,00\n"
                + "TVA                               218,50\n"
                + "Total NET                        1305,50\n\n\n\n\n[coupe]\n", day);

        device = caisse("USB");
        new PrinterHelper().printZMonth(payments(), "août 2026", "caisse");
        assertEquals(day.replaceFirst("Rapport du jour\nLe [^\n]*", "Rapport du MOIS\nMois du août 2026")
                .replace("silicone            9,50", "silicone           11,40")
                .replace("iPhone 12         89,00", "iPhone 12        106,80"), printed(device, "[coupe]\n"));
    }

    @Test(timeout = 60000)
    public void closingSummaryOnASerialPrinter() throws Exception {
        File device = caisse("Serial");
        Date open = new Date(1785571200000L);
        Date close = new Date(1785607200000L);
        new PrinterHelper().printSummary(payments(), new CaisseInfo(new UserInfo("0", "Administrateur"), open,
                new UserInfo("1", "Léa"), close, 150));

        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
        assertEquals("Fermeture de la caisse\nNuméro de ticket: 3\n\n"
                + "------------------------------------------------\n\n"
                + "Ouverte par Administrateur\nle " + f.format(open) + "\n\n"
                + "Fermée par Léa\nle " + f.format(close) + "\n\n"
                + "CA total: 1305,50\n\n"
                + "TVA à reverser: 218,50\nTVA 20% : 217,40\nTVA 5,5% : 1,10\n\n"
                + "CA par mode de paiement\n\nEspèces : 500,00\nCarte : 805,50\n\n"
                + "CA par emoloyé\n\nAdministrateur : 1000,00\nLéa : 305,50\n\n\n"
                + "Fond de caisse:150,00\n\n[coupe]\n", printed(device, "[coupe]\n"));
    }

    @Test(timeout = 60000)
    public void repairReceiptInThreeColumnsThenDrawer() throws Exception {
        File device = caisse("USB");
        RepairTicketInfo repair = new RepairTicketInfo();
        repair.addLine(new RepairTicketLineInfo(1, "Écran", 1, 1, 89));
        repair.getLine(0).setProperty("modele.name", "iPhone 12 Pro Max");
        repair.addLine(new RepairTicketLineInfo(2, "Remplacement connecteur de charge USB-C", 1, 2, 45));
        repair.getLine(1).setProperty("modele.name", "Samsung Galaxy S21 Ultra 5G Edition");
        new PrinterHelper().printRepairTickets(repair);

        assertEquals("------------------------------------------------\n"
                + "COMMANDE 0                    DATE\n"
                + "------------------------------------------------\n"
                + "Modele              Réparation         Prix\n"
                + "iPhone 12 Pro Max   Écran              89,00\n"
                + "Samsung Galaxy S21  Remplacement connecteur 45,00\n"
                + "Ultra 5G Edition   de charge USB-C\n\n"
                + "------------------------------------------------\n"
                + "                           Total A PAYER: 134,00\n\n"
                + "Merci et à bientôt\n\n"
                + "                              DATE\n\n\n\n\n[coupe]\n[tiroir]\n",
                printed(device, "[tiroir]\n").replaceAll(NOW, "DATE"));
    }

    @Test(timeout = 60000)
    public void avoirThenCashDrawer() throws Exception {
        File device = caisse("USB");
        new PrinterHelper().printAvoir(15.0);
        new PrinterHelper().openCashDrawer();

        assertEquals("Bienvenue\n\n\n\nLe DATE\n\nAVOIR: 15,00\n\n\nMerci et à bientôt\n\n[coupe]\n[tiroir]\n",
                printed(device, "[tiroir]\n").replaceAll(NOW, "DATE"));
    }

    @Test(timeout = 60000)
    public void aPrinterWithNoTypeOrOutOfReachShowsErrMsg() throws Exception {
        AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "/dev/null", "127.0.0.1", null, 48);
        TestApp.onEdt(() -> new PrinterHelper().openCashDrawer());
        assertEquals(List.of("<html><center>L'ouverture du tiroir caisse a échoué.</center></html>"), TestApp.notices());

        File absent = new File(Files.createTempDirectory("usb").toFile(), "absent/lp0");
        AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", absent.getPath(), "127.0.0.1", "USB", 48);
        TestApp.onEdt(() -> new PrinterHelper().printAvoir(15.0));
        List<String> notices = TestApp.notices();
        for (int i = 0; i < 200 && notices.isEmpty(); i++) {
            Thread.sleep(50);
            notices = TestApp.notices();
        }
        assertEquals(List.of("<html><center>L'impression d'un avoir de 15,00 a échoué.</center></html>"), notices);
    }
}
