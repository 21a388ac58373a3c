/*
 * Builds receipt-printer tickets for a point of sale and sends them to the configured printers:
 * kitchen order slips, the customer receipt, delivery slips, daily and monthly reports, the
 * till-closing summary, repair receipts and credit-note slips, plus a bare drawer-open job. The
 * constructor fills the static options and widths from AppLocal.printerCaisse, so an instance must
 * be created before any static helper is used. Each print method first sets the static
 * TICKET_WIDTH and AVAILABLE_WIDTH, which formatMax, appendLine and the align helpers read. The
 * helpers therefore follow whichever method set these widths last. Content is laid out either line
 * by line on a Ticket2 or as padded text in a StringBuilder wrapped in a PrinterCommand and
 * Ticket. Both kinds end in printTicket, which picks the connection from the printer type.
 */
package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

/**
 * Instances keep only the caisse printer read at construction; every other setting is static, so
 * each new instance resets the options and widths for all callers in the process.
 */
public class PrinterHelper {

    /**
     * Information of the caisse
     */
    PrinterInfo printerCaisse;

    /**
     * Alignment codes handed to Ticket2.align, Ticket2.addNewLine and
     * PrinterCommand.Builder.align: 0 left, 1 centre, 2 right.
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;

    // Date formatters
    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    private static final SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");
    /**
     * Day-level date pattern printed under the title of the daily report; the full date-and-time
     * pattern above stamps every other ticket.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Parameters used by the printers
     */
    // Information of the printers
    public static String barIP;
    public static int numKitchenTickets; // Number of tikets who are printed by kitchen's printer
    public static int numBarTickets; // Number of tikets who are printed by bar's printer
    public static String barTicketHeader;
    public static String barTicketFooter;
    public static String avoirTicketFooter;
    /**
     * Chooses the argument printAvoir passes to PrinterCommand.Builder.image: -1 when true, 0 when
     * false.
     */
    public static boolean printLogo;
    public static String barConnexion;
    public static String defaultKitchenConnexion;
    public static String barUsbDevice;
    public static String defaultKitchenUsbDevice;

    // Width of the ticket
    public static int CUSTOMER_TICKET_WIDTH;
    /**
     * Fixed 40-column width used for the delivery slip and both Z reports; kitchen slips use each
     * kitchen printer's own width instead.
     */
    public static int KITCHEN_TICKET_WIDTH;
    public static int AVAILABLE_CUSTOMER_WIDTH;
    public static int MIN_TICKET_LINES;

    /**
     * Built once in the constructor at CUSTOMER_TICKET_WIDTH characters; printSummary writes it as
     * a separator line.
     */
    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;

    // Booleans options who are to ativate or deactivate
    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;
    public static boolean BOLDER_KITCHEN_TICKET;
    /**
     * Shared width that the padding loops, appendLine and the align helpers measure against; every
     * print method overwrites it before building its ticket.
     */
    public static int TICKET_WIDTH;
    /**
     * Truncation limit for formatMax; a few methods set it to TICKET_WIDTH and then immediately
     * replace it with a different value.
     */
    public static int AVAILABLE_WIDTH;
    private static boolean printDeliveryTicketAlsoInKitchen;
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;
    private static boolean DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS;
    private static boolean PRINT_TABLE_ON_CUSTOMER_TICKET;
    private static boolean ADD_CANCELED_ORDERS_ON_Z_TICKET;
    private static boolean PRINT_PAYMENTS;
    private static boolean PRINT_ALL_INGREDIENTS;
    private static boolean PRINT_ALLO_RESTO_ALSO_IN_KITCHEN;
    private static boolean PRINT_CUSTOMER_NAME_ON_KITCHEN;
    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;
    public static boolean DELIVERY_SERVICES;

    /**
     * Reads the caisse printer from AppLocal.printerCaisse, so that field must be set before
     * construction, or getWith throws a NullPointerException. Every static option and width below
     * is overwritten on each construction.
     */
    public PrinterHelper() {
        this.printerCaisse = AppLocal.printerCaisse;
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;
        // Customer width comes from the caisse printer; for a 48-column printer,
        // CUSTOMER_TICKET_WIDTH is 48.
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        // Leaves 17 columns for the right-hand figures; with a width of 48 this is 48 - 17 = 31.
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;

        // A new char array holds only '\0' characters, so replacing each one yields a row of the
        // given length; at width 48 this gives 48 dashes, and 48 '#' signs on the next line.
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");

        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";
        printLogo = false;

        // Passes the header and footer text just assigned to Ticket2's static init, so it must
        // follow their assignment.
        Ticket2.init(barTicketHeader, barTicketFooter);
        BOLDER_KITCHEN_TICKET = false;

        HAS_CASH_DRAWER = true;
        PRINT_GIVE_BACK = false;
        barConnexion = "reseau";
        defaultKitchenConnexion = "reseau";
        barUsbDevice = "";
        defaultKitchenUsbDevice = "";
        if (barConnexion.equals("USB")) {
            barIP =  barUsbDevice;
        }
        if (defaultKitchenConnexion.equals("USB")) {
            printDeliveryTicketAlsoInKitchen = false;
        }
        CASH_DRAWER_ON_OXHOO = true;
        ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS = false;
        PRINT_TABLE_ON_CUSTOMER_TICKET = false;
        ADD_CANCELED_ORDERS_ON_Z_TICKET = false;
        PRINT_PAYMENTS = true;
        PRINT_ALL_INGREDIENTS = true;
        PRINT_ALLO_RESTO_ALSO_IN_KITCHEN = false;
        PRINT_CUSTOMER_NAME_ON_KITCHEN = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;
        DELIVERY_SERVICES = false;
    }

    // Print tickets on kitchen's printer
    public void printKitchenTickets(int orderId, String type, List<PrinterInfo> printers, List<TicketLineInfo> products) {
        // Total number of kitchen printers, used as the denominator of the "Ticket j/n" heading on
        // each slip.
        int numPrinters = printers.size();
        int j = 1;
        // One slip is built and sent per printer in the list. A printer whose id matches no
        // product still receives a slip with only the heading and the time.
        for (PrinterInfo p : printers) {
            // Both widths switch to this printer before any line is laid out, so formatMax and the
            // padding loops below fit this printer's paper.
            TICKET_WIDTH = p.getWith();
            AVAILABLE_WIDTH = p.getWith();
            Ticket2 ticket2 = new Ticket2(p.getWith(), p.getWith());
            ticket2.setTextSize(1, 2);
            // Heading line: the "Ticket j/n" counter on the left and the order type passed as the
            // other column, e.g. "Ticket 2/3" on the second of three printers.
            ticket2.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters),new Object[]{type});
            ticket2.setTextSize(2, 2);
            ticket2.addNewLine("Commande " + orderId);
            ticket2.blankLine(2);

            for (TicketLineInfo prod : products) {
                String nameIngr = "";
                String nameSup = "";
                String nameCarte = "";
                // Only lines routed to this printer are written; the order's other lines go to the
                // slips of their own printers.
                if (prod.getPrinterID() == p.getId()) {
                    ticket2.setTextSize(1, 2);
                    // The product name is printed in reversed text at double height. Reverse mode
                    // is turned off again after the padding and line break.
                    ticket2.setReversedText(true);
                    String myNameProduct;
                    // A quantity of exactly 1.0 shows the bare name, e.g. " Pizza". Any other
                    // quantity is prefixed, e.g. " 2* Pizza" when printMultiply gives "2".
                    if (prod.getMultiply() == 1.0) {
                        myNameProduct = formatMax(" " + prod.printName());
                    } else {
                        myNameProduct = formatMax(" " + prod.printMultiply() + "* " + prod.printName());
                    }
                    ticket2.align(ALIGN_LEFT,myNameProduct);
                    // Ajout d'espace suivant la longeur du ticket
                    if (myNameProduct.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - myNameProduct.length();
                        for (int s = 0; s < numSpace; s++) {
                            ticket2.append(" ");
                        }
                    }
                    ticket2.blankLine(1);
                    ticket2.setReversedText(false);

                    // Menu lines list each chosen course (two-space indent), its dishes (three
                    // spaces) and each dish's removed ingredients ("*Sans") and added options
                    // ("*Avec"). Other lines list only their removed ingredients and added
                    // supplements.
                    if (prod.isMenu()) {
                        for (CarteOrder carte : prod.getSupplementsMenu()) {
                            nameCarte = formatMax("  " + carte.getName());
                            ticket2.align(ALIGN_LEFT,nameCarte);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameCarte.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameCarte.length();
                                for (int s = 0; s < numSpace; s++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);

                            for (ProductOrder plat : carte.getListProducts()) {
                                nameCarte = formatMax("   " + plat.getName());
                                ticket2.align(ALIGN_LEFT,nameCarte);
                                // Ajout d'espace suivant la longeur du ticket
                                if (nameCarte.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - nameCarte.length();
                                    for (int s = 0; s < numSpace; s++) {
                                        ticket2.append(" ");
                                    }
                                }
                                ticket2.blankLine(1);

                                for (String ingredient : plat.getListIngredient()) {
                                    nameCarte = formatMax("   *Sans " + ingredient);
                                    ticket2.align(ALIGN_LEFT, nameCarte);
                                    // Ajout d'espace suivant la longeur du ticket
                                    if (nameCarte.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - nameCarte.length();
                                        for (int s = 0; s < numSpace; s++) {
                                            ticket2.append(" ");
                                        }
                                    }
                                    ticket2.blankLine(1);
                                }

                                for (String option : plat.getListOptions()) {
                                    nameCarte = formatMax("   *Avec " + option);
                                    ticket2.align(ALIGN_LEFT, nameCarte);
                                    // Ajout d'espace suivant la longeur du ticket
                                    if (nameCarte.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - nameCarte.length();
                                        for (int s = 0; s < numSpace; s++) {
                                            ticket2.append(" ");
                                        }
                                    }
                                    ticket2.blankLine(1);
                                }
                            }
                        }
                    } else {
                        // Removed ingredients print as "*Sans <name>" and supplements as "*Avec
                        // <name>", both indented two spaces and padded to the ticket width like
                        // the product name.
                        for (ItemOrderInfo ing : prod.getListIngredients()) {
                            nameIngr = formatMax("  *Sans " + ing.getNameSupplement());
                            ticket2.align(ALIGN_LEFT, nameIngr);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameIngr.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameIngr.length();
                                for (int s = 0; s < numSpace; s++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);
                        }

                        for (ItemOrderInfo supp : prod.getListSupplements()) {
                            nameSup = formatMax("  *Avec " + supp.getNameSupplement());
                            ticket2.align(ALIGN_LEFT, nameSup);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameSup.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameSup.length();
                                for (int s = 0; s < numSpace; s++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);
                        }
                    }
                    // Blank line separating one product block from the next on the slip.
                    ticket2.blankLine(1);
                }
            }
            ticket2.blankLine(4);
            ticket2.setTextSize(1, 2);
            // The print time is right-aligned at the bottom, taken when the slip is built rather
            // than from the order.
            ticket2.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()),new Object[]{});
            ticket2.blankLine(4);

            // The cut is appended before sending, so each printer's slip is cut on its own.
            ticket2.cut();
            printTicket(p.getIp(),p.getNamePrinter(), p.getType(), ticket2,
                    "Commande n°" + String.valueOf(orderId), "L'impression du ticket cuisine a échoué.");
            // Advances the slip counter shown in the next printer's heading.
            j++;
        }
    }

    /**
     * Builds the customer receipt at the caisse printer's width, sends it, then sends a second job
     * that opens the cash drawer. The deviceName parameter is not read.
     */
    public void printCaisseTickets(int orderId, TicketInfo order, String deviceName) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // The Ticket2 is built at TICKET_WIDTH, the caisse printer width, which the manual padding
        // below also uses.
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, AVAILABLE_WIDTH);
        // Header: a dashed rule, then "COMMANDE <id>" with the current time in the other column.
        ticket2.addLineOfDashes();
        ticket2.addNewLine(3,"COMMANDE " + orderId, new Object[]{dateFormatterFull.format(new Date())});
        // A table number of -1 means the order has no table, and no table line is printed then.
        if (order.getNumber_table() != -1) {
            String tableNumber = "Table N° " + order.getNumber_table();
            // Numero de la table aligne a gauche
            ticket2.align(ALIGN_LEFT, tableNumber);
            // Ajout d'espace suivant la longeur du ticket
            if (tableNumber.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - tableNumber.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket2.append(" ");
                }
            }
            ticket2.blankLine(1);
        }
        // Order type in capitals, between the header and the item table.
        ticket2.addNewLine(order.getType().toUpperCase());
        ticket2.addLineOfDashes();
        // Column titles for the item rows: quantity and designation on the left, unit price and
        // line total on the right.
        ticket2.addNewLine(3,"QTE DESIGNATION",new Object[]{"PRIX  TOTAL"});

        for(TicketLineInfo l: order.getLines()) {
            // Uses Ticket2's own formatMax rather than the static one. One more space is added for
            // quantities below 10, so the names of single-digit quantities start in the same
            // column as those of two-digit quantities.
            String name = ticket2.formatMax(l.printMultiply() + ((l.getMultiply() < 10) ? " " : "")+ " " + l.printName());
            String prices = l.printPrice() + " ";
            String itemBasePrice = l.printValue();
            // Left-pads the line total so totals of 4 to 6 characters end in the same column:
            // "2,50" becomes "  2,50", "12,50" becomes " 12,50", and "112,50" is left as it is.
            // Totals of 7 or more characters are not padded and stick out to the right.
            switch (itemBasePrice.length()) {
                case 4:
                    prices +=  "  "+(itemBasePrice);
                    break;
                case 5:
                    prices += " "+(itemBasePrice);
                    break;
                default:
                    prices += (itemBasePrice);
                    break;
            }
            ticket2.addNewLine(3,name, new Object[]{prices});
            String nameSup2;
            String nameSup = "";
            String nameIngr = "";
            // The same course, dish, "*Sans" and "*Avec" sub-lines as on the kitchen slip, padded
            // to TICKET_WIDTH and cut by the static formatMax at AVAILABLE_WIDTH.
            if (l.isMenu()) {
                for (CarteOrder carte : l.getSupplementsMenu()) {
                    nameSup2 = formatMax("  " + carte.getName());
                    ticket2.align(ALIGN_LEFT,nameSup2);
                    // Ajout d'espace suivant la longeur du ticket
                    if (nameSup2.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - nameSup2.length();
                        for (int s = 0; s < numSpace; s++) {
                            ticket2.append(" ");
                        }
                    }
                    ticket2.blankLine(1);

                    for (ProductOrder plat : carte.getListProducts()) {
                        nameSup2 = formatMax("   " + plat.getName());
                        ticket2.align(ALIGN_LEFT,nameSup2);
                        // Ajout d'espace suivant la longeur du ticket
                        if (nameSup2.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - nameSup2.length();
                            for (int s = 0; s < numSpace; s++) {
                                ticket2.append(" ");
                            }
                        }
                        ticket2.blankLine(1);

                        for (String ingredient : plat.getListIngredient()) {
                            nameSup2 = formatMax("   *Sans " + ingredient);
                            ticket2.align(ALIGN_LEFT, nameSup2);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameSup2.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameSup2.length();
                                for (int s = 0; s < numSpace; s++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);
                        }

                        for (String option : plat.getListOptions()) {
                            nameSup2 = formatMax("   *Avec " + option);
                            ticket2.align(ALIGN_LEFT, nameSup2);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameSup2.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameSup2.length();
                                for (int s = 0; s < numSpace; s++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);
                        }
                    }
                }
            } else {
                for (ItemOrderInfo ing : l.getListIngredients()) {
                    nameIngr = formatMax("  *Sans " + ing.getNameSupplement());
                    ticket2.align(ALIGN_LEFT, nameIngr);
                    // Ajout d'espace suivant la longeur du ticket
                    if (nameIngr.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - nameIngr.length();
                        for (int s = 0; s < numSpace; s++) {
                            ticket2.append(" ");
                        }
                    }
                    ticket2.blankLine(1);
                }

                for (ItemOrderInfo supp : l.getListSupplements()) {
                    nameSup = formatMax("  *Avec " + supp.getNameSupplement());
                    ticket2.align(ALIGN_LEFT, nameSup);
                    // Ajout d'espace suivant la longeur du ticket
                    if (nameSup.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - nameSup.length();
                        for (int s = 0; s < numSpace; s++) {
                            ticket2.append(" ");
                        }
                    }
                    ticket2.blankLine(1);
                }
            }
        }
        // Totals block: subtotal before tax, then one "TVA <name>: <amount>" line per tax of the
        // order.
        ticket2.addLineOfDashes();
        ticket2.addNewLine("Total HT: %s\n", new Object[]{order.printSubTotal()});
        for (TaxLineInfo t: order.getTaxes()) {
            ticket2.addNewLine("%s: %s\n", new Object[]{"TVA  " + t.getName(), t.printAmount()});
        }
        ticket2.blankLine(2);
        ticket2.setTextSize(2, 2);
        // The amount due is printed at double width and height. Size is set back to 1x1 right
        // after, so the thank-you line and the time print at normal size.
        ticket2.addNewLine(ALIGN_RIGHT,"NET A PAYER: " + order.printTotal(),new Object[]{});
        ticket2.setTextSize(1, 1);
        ticket2.blankLine(1);
        ticket2.align(ALIGN_CENTER,"Merci et à bientôt");
        ticket2.blankLine(2);
        ticket2.setTextSize(1, 1);
        ticket2.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()),new Object[]{});
        ticket2.blankLine(4);

        ticket2.cut();

        // Print the customer ticket
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Commande n°" + String.valueOf(orderId),"L'impression du ticket caisse a échoué.");

        // Ouverture du tiroir caisse
        PrinterCommand act = new PrinterCommand.Builder().openDrawer(true).build();
        // A second job holding only the drawer-open command, sent to the same printer after the
        // receipt has been handed to printTicket. It runs on every call.
        Ticket ticket = new Ticket.Builder().add(act).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE","L'ouverture du tiroir caisse a échoué.");
    }

    /**
     * Builds a delivery slip with the customer, address, payment mode and courier, then the items
     * and totals, and sends it to the caisse printer. The slip is laid out at the fixed 40-column
     * width, not the caisse width.
     */
    public void printLivraisonTickets(int orderId, TicketInfo order, AddressInfo address, LivreurInfo livreur, String deviceName) {

        // The padding loops below use this 40-column width.
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Overrides the line above, so on this slip formatMax cuts labels only past 100
        // characters. A 45-character label passes whole even though the slip is 40 columns.
        AVAILABLE_WIDTH = 100;
        int numPrinters = order.getLines().size();

        int p = 1;
        StringBuilder sb = new StringBuilder(4096);
        // Single Ticket2 for the whole slip; the loop variables above it do not affect what is
        // printed.
        Ticket2 ticket2 = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        String printerIP = "192.168.1.120";

        {
            // Ajout de info du client
            ticket2.addNewLine(ALIGN_LEFT," Nom du client: " + order.getCustomer().printName(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Numéro du client: " + order.getCustomer().getPhone(),new Object[]{});

            // Ajout de info de l'address du client
            ticket2.addNewLine(ALIGN_LEFT," Adresse de livraison:",new Object[]{});
            // The address text is printed on its own line, without a label. The detail lines after
            // it join each field with +, so a null field prints as the word null.
            ticket2.addNewLine(ALIGN_LEFT,address.getAddress(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Code d'entrée:"+address.getEntryCode(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Interphone:"+address.getInterphone(),new Object[]{});

            ticket2.addNewLine(ALIGN_LEFT," Bâtiment:"+address.getBatiment(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Escaliers:"+address.getEscalier(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Etage:"+address.getEtage(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Appartement:"+address.getAppartement(),new Object[]{});
            ticket2.addNewLine(ALIGN_LEFT," Société:"+address.getSociete(),new Object[]{});

            ticket2.addLineOfDashes();
            // Info du payement de la commande
            ticket2.addNewLine(ALIGN_LEFT," Mode de paiement: "+order.getModePayment(),new Object[]{});

            // Info du livreur
            ticket2.addNewLine(ALIGN_LEFT," Nom du livreur: "+livreur.getName(),new Object[]{});
            ticket2.addLineOfDashes();

            // Order header as on the customer receipt, with the current time in the other column.
            ticket2.addNewLine(3,"COMMANDE " + orderId, new Object[]{dateFormatterFull.format(new Date())});
            ticket2.addNewLine(order.getType().toUpperCase());
            ticket2.addLineOfDashes();

            int printer = 1;
            p = 1;
            String nameSup, nameIngr;
            for (TicketLineInfo line : order.getLines()) {
                String priceProduct = "";
                String labelProduct = "";

                // Same quantity rule as the kitchen slip, but the prefix uses getMultiply directly
                // rather than printMultiply.
                if (line.getMultiply() == 1.0) {
                    labelProduct = formatMax(" " + line.printName());
                } else {
                    labelProduct = formatMax(" " + line.getMultiply() + "* " + line.printName());
                }
                // Only the line value is shown in the right column; there is no separate
                // unit-price column as on the customer receipt.
                priceProduct = line.printValue();
                ticket2.addNewLine(3,labelProduct, new Object[]{priceProduct});

                if (line.isMenu()) {
                    for (CarteOrder carte : line.getSupplementsMenu()) {
                        String nameSup2s = formatMax("  " + carte.getName());
                        ticket2.align(ALIGN_LEFT,nameSup2s);
                        // Ajout d'espace suivant la longeur du ticket
                        if (nameSup2s.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - nameSup2s.length();
                            for (int i = 0; i < numSpace; i++) {
                                ticket2.append(" ");
                            }
                        }
                        ticket2.blankLine(1);

                        for (ProductOrder plat : carte.getListProducts()) {
                            nameSup2s = formatMax("   " + plat.getName());
                            ticket2.align(ALIGN_LEFT,nameSup2s);
                            // Ajout d'espace suivant la longeur du ticket
                            if (nameSup2s.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - nameSup2s.length();
                                for (int i = 0; i < numSpace; i++) {
                                    ticket2.append(" ");
                                }
                            }
                            ticket2.blankLine(1);

                            for (String ingredient : plat.getListIngredient()) {
                                nameSup2s = formatMax("   *Sans " + ingredient);
                                ticket2.align(ALIGN_LEFT, nameSup2s);
                                // Ajout d'espace suivant la longeur du ticket
                                if (nameSup2s.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - nameSup2s.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket2.append(" ");
                                    }
                                }
                                ticket2.blankLine(1);
                            }

                            for (String option : plat.getListOptions()) {
                                nameSup2s = formatMax("   *Avec " + option);
                                ticket2.align(ALIGN_LEFT, nameSup2s);
                                // Ajout d'espace suivant la longeur du ticket
                                if (nameSup2s.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - nameSup2s.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket2.append(" ");
                                    }
                                }
                                ticket2.blankLine(1);
                            }
                        }
                    }
                } else {
                    for (ItemOrderInfo ing : line.getListIngredients()) {
                        nameIngr = formatMax("  *Sans " + ing.getNameSupplement());
                        ticket2.align(ALIGN_LEFT, nameIngr);
                        // Ajout d'espace suivant la longeur du ticket
                        if (nameIngr.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - nameIngr.length();
                            for (int i = 0; i < numSpace; i++) {
                                ticket2.append(" ");
                            }
                        }
                        ticket2.blankLine(1);
                    }

                    for (ItemOrderInfo supp : line.getListSupplements()) {
                        nameSup = formatMax("  *Avec " + supp.getNameSupplement());
                        ticket2.align(ALIGN_LEFT, nameSup);
                        // Ajout d'espace suivant la longeur du ticket
                        if (nameSup.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - nameSup.length();
                            for (int i = 0; i < numSpace; i++) {
                                ticket2.append(" ");
                            }
                        }
                        ticket2.blankLine(1);
                    }
                }
            }
            ticket2.addLineOfDashes();
            // Here the tax is a single order-level figure from printTax, not the one-line-per-tax
            // breakdown of the customer receipt.
            ticket2.addNewLine(3,"Total HT", new Object[]{order.printSubTotal()});
            ticket2.addNewLine(3,"TVA", new Object[]{order.printTax()});
            ticket2.blankLine(2);
            // Amount due, right-aligned at the size the slip was created with; unlike the customer
            // receipt, no text-size change is made.
            ticket2.addNewLine(ALIGN_RIGHT,"NET A PAYER: " + order.printTotal(),new Object[]{});
            ticket2.blankLine(2);
            ticket2.align(ALIGN_CENTER,"Merci et à bientôt");
            ticket2.blankLine(4);

            ticket2.cut();
        }
        // Writes the caisse printer's id, names, IP, type and width to standard output before the
        // job is sent.
        System.out.println("id : " + AppLocal.printerCaisse.getId() + " nom : " + AppLocal.printerCaisse.getName() + " nom imprimante : "
                + AppLocal.printerCaisse.getNamePrinter() + " adresse ip : " + AppLocal.printerCaisse.getIp() + " type : " + AppLocal.printerCaisse.getType() + " largeur : " + AppLocal.printerCaisse.getWith());
        // Sent only to the caisse printer; no copy goes to a kitchen printer from here.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Commande n°" + String.valueOf(orderId),"L'impression du ticket livraison a échoué.");
    }

    /**
     * Prints the daily report from a PaymentsModel. Its sections are products sold, categories,
     * taxes and payment types, each with a total, and a final summary. All are laid out at the
     * fixed 40-column width and sent to the caisse printer.
     */
    public void printZDay(PaymentsModel payment, String deviceName) {

        // As on the delivery slip, padding uses 40 columns while formatMax truncation is set to
        // 100 on the second assignment.
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int p = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket2 = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        String printerIP = "192.168.1.120";

        {
            // Ajout de la date
            ticket2.align(ALIGN_CENTER,"Rapport du jour");
            ticket2.blankLine(1);
            // The report is dated with the day it is printed, not a date taken from the
            // PaymentsModel.
            ticket2.align(ALIGN_CENTER,"Le " + dateFormatter.format(new Date()));
            ticket2.blankLine(1);

            // Affichage des produis vendus
            ticket2.align(ALIGN_CENTER,"Produits");
            ticket2.blankLine(1);
            // Column titles for the product rows: quantity and name on the left, unit price and
            // subtotal on the right.
            ticket2.addNewLine(3,"QTE DESIGNATION",new Object[]{"PRIX   TOTAL"});

            ticket2.blankLine(1);
            ticket2.addLineOfDashes();

            // Ajout des produits
            for(PaymentsModel.ProductSalesLine l: payment.getProductSalesLines()) {
                // Rows use the same layout as the receipt: an extra space after single-digit unit
                // counts, and the subtotal left-padded by the length switch below.
                String name = ticket2.formatMax(l.printProductUnits() + ((l.getProductUnits() < 10) ? " " : "") +" "+l.printProductName());
                String itemBasePrice = l.printProductSubValue();
                String prices = l.printProductPrice() + " ";
                // Same alignment rule as the receipt: a 4-character subtotal gets two leading
                // spaces, a 5-character one gets one, and longer ones none, e.g. "8,00" becomes "
                // 8,00".
                switch (itemBasePrice.length()) {
                    case 4:
                        prices +=  "  "+(itemBasePrice);
                        break;
                    case 5:
                        prices += " "+(itemBasePrice);
                        break;
                    default:
                        prices += (itemBasePrice);
                        break;
                }
                // Each product row shows the unit price followed by the padded subtotal in the
                // right column.
                ticket2.addNewLine(3,name,new Object[]{prices});
            }
            ticket2.addLineOfDashes();
            String totalProducts = "Total ";
            ticket2.addNewLine(3,totalProducts,new Object[]{payment.printProductTotalPrice()});
            ticket2.addLineOfDashes();

            // Affichage des categories des produits vendus
            ticket2.align(ALIGN_CENTER,"Categories des produits");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"QTE DESIGNATION",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            // Category rows show units and name on the left and only the category sum on the
            // right, with no unit price.
            for(PaymentsModel.CategorySalesLine l: payment.getCategorySalesLines()) {
                String name = ticket2.formatMax(l.printCategoryUnits() + ((l.getCategoryUnits() < 10) ? " " : "") +" "+l.printCategoryName());
                String prices = l.printCategorySum();
                ticket2.addNewLine(3,name,new Object[]{prices});
            }
            ticket2.addLineOfDashes();
            String totalCategories = "Total ";
            ticket2.addNewLine(3,totalCategories,new Object[]{payment.printCategorySalesTotal()});
            ticket2.addLineOfDashes();

            // Affichage des taxes
            ticket2.blankLine(1);
            ticket2.align(ALIGN_CENTER,"TVA");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"Nom",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            // One row per tax name with its amount, then the tax total from printTaxTotal.
            for(TaxLineInfo i: payment.getSaleLines()) {
                ticket2.addNewLine(3,i.getName(),new Object[]{i.printAmount()});
            }
            ticket2.addLineOfDashes();
            String totalTaxes = "Total";
            ticket2.addNewLine(3,totalTaxes,new Object[]{payment.printTaxTotal()});

            // Affichage des paieents
            ticket2.align(ALIGN_CENTER,"Paiements");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"Type",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            // One row per payment type with its value, then the total of all payments.
            for(PaymentsModel.PaymentsLine i: payment.getPaymentLines()) {
                ticket2.addNewLine(3,i.printType(),new Object[]{i.printValue()});
            }
            ticket2.addLineOfDashes();
            String totalPayments = "Total";
            ticket2.addNewLine(3,totalPayments,new Object[]{payment.printPaymentsTotal()});
            ticket2.addLineOfDashes();

            // Resume
            ticket2.blankLine(2);
            ticket2.align(ALIGN_CENTER,"Résumé");
            ticket2.blankLine(1);
            ticket2.addLineOfDashes();
            // Summary: sales and payments figures, then the totals before tax, of tax and after
            // tax.
            ticket2.addNewLine(3,"Commandes", new Object[]{payment.printSales()});
            ticket2.addNewLine(3,"Payments", new Object[]{payment.printPayments()});
            ticket2.addNewLine(3,"Total HT", new Object[]{payment.printSalesBase()});
            ticket2.addNewLine(3,"TVA", new Object[]{payment.printTaxTotal()});
            ticket2.addNewLine(3,"Total NET", new Object[]{payment.printSalesTotal()});

            ticket2.blankLine(4);

            ticket2.cut();
        }
        // The error title is "Commande n°" with no number appended, since a report has no order
        // id.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Commande n°","L'impression du ticket Z Jours a échoué.");
    }

    /**
     * Same layout as printZDay for a month. The caller's date string is printed as given, and
     * product rows show the net unit price from printProductPriceNet instead of printProductPrice.
     */
    public void printZMonth(PaymentsModel payment, String date, String deviceName) {

        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int p = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket2 = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        String printerIP = "192.168.1.120";

        {
            // Ajout de la date
            ticket2.align(ALIGN_CENTER,"Rapport du MOIS");
            ticket2.blankLine(1);
            // The month label is the caller's string, placed after "Mois du "; this method does no
            // date formatting of its own.
            ticket2.align(ALIGN_CENTER,"Mois du " + date);
            ticket2.blankLine(1);

            // Affichage des produis vendus
            ticket2.align(ALIGN_CENTER,"Produits");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"QTE DESIGNATION",new Object[]{"PRIX   TOTAL"});

            ticket2.blankLine(1);
            ticket2.addLineOfDashes();

            // Ajout des produits
            for(PaymentsModel.ProductSalesLine l: payment.getProductSalesLines()) {
                String name = ticket2.formatMax(l.printProductUnits() + ((l.getProductUnits() < 10) ? " " : "") +" "+l.printProductName());
                String itemBasePrice = l.printProductSubValue();
                // Net unit price, followed by the subtotal padded by the switch below as in the
                // daily report.
                String prices = l.printProductPriceNet() + " ";
                switch (itemBasePrice.length()) {
                    case 4:
                        prices +=  "  "+(itemBasePrice);
                        break;
                    case 5:
                        prices += " "+(itemBasePrice);
                        break;
                    default:
                        prices += (itemBasePrice);
                        break;
                }
                ticket2.addNewLine(3,name,new Object[]{prices});
            }
            ticket2.addLineOfDashes();
            String totalProducts = "Total ";
            ticket2.addNewLine(3,totalProducts,new Object[]{payment.printProductTotalPrice()});
            ticket2.addLineOfDashes();

            // Affichage des categories des produits vendus
            ticket2.align(ALIGN_CENTER,"Categories des produits");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"QTE DESIGNATION",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            for(PaymentsModel.CategorySalesLine l: payment.getCategorySalesLines()) {
                String name = ticket2.formatMax(l.printCategoryUnits() + ((l.getCategoryUnits() < 10) ? " " : "") +" "+l.printCategoryName());
                String prices = l.printCategorySum();
                ticket2.addNewLine(3,name,new Object[]{prices});
            }
            ticket2.addLineOfDashes();
            String totalCategories = "Total ";
            ticket2.addNewLine(3,totalCategories,new Object[]{payment.printCategorySalesTotal()});
            ticket2.addLineOfDashes();

            // Affichage des taxes
            ticket2.blankLine(1);
            ticket2.align(ALIGN_CENTER,"TVA");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"Nom",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            for(TaxLineInfo i: payment.getSaleLines()) {
                ticket2.addNewLine(3,i.getName(),new Object[]{i.printAmount()});
            }
            ticket2.addLineOfDashes();
            String totalTaxes = "Total";
            ticket2.addNewLine(3,totalTaxes,new Object[]{payment.printTaxTotal()});

            // Affichage des paieents
            ticket2.align(ALIGN_CENTER,"Paiements");
            ticket2.blankLine(1);
            ticket2.addNewLine(3,"Type",new Object[]{"TOTAL"});
            ticket2.addLineOfDashes();

            for(PaymentsModel.PaymentsLine i: payment.getPaymentLines()) {
                ticket2.addNewLine(3,i.printType(),new Object[]{i.printValue()});
            }
            ticket2.addLineOfDashes();
            String totalPayments = "Total";
            ticket2.addNewLine(3,totalPayments,new Object[]{payment.printPaymentsTotal()});
            ticket2.addLineOfDashes();

            // Resume
            ticket2.blankLine(2);
            ticket2.align(ALIGN_CENTER,"Résumé");
            ticket2.blankLine(1);
            ticket2.addLineOfDashes();
            ticket2.addNewLine(3,"Commandes", new Object[]{payment.printSales()});
            ticket2.addNewLine(3,"Payments", new Object[]{payment.printPayments()});
            ticket2.addNewLine(3,"Total HT", new Object[]{payment.printSalesBase()});
            ticket2.addNewLine(3,"TVA", new Object[]{payment.printTaxTotal()});
            ticket2.addNewLine(3,"Total NET", new Object[]{payment.printSalesTotal()});

            ticket2.blankLine(4);

            ticket2.cut();
        }
        // Sent to the caisse printer with the generic "Commande n°" error title, like the daily
        // report.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Commande n°","L'impression du ticket Z mois a échoué.");
    }

    /**
     * Prints the till-closing summary as one block of text built with appendLine. It covers who
     * opened and closed the till and when, takings, tax to remit, takings by payment type and by
     * employee, and the starting float. The block is centred and cut as a single PrinterCommand.
     */
    public void printSummary(PaymentsModel payment, CaisseInfo caisse) {
        // appendLine pads each line to this width, so the block's lines take the caisse printer's
        // width.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        StringBuilder sb = new StringBuilder(4096);

        // Title
        appendLine(sb, "%s", "Fermeture de la caisse");
        // The value after "Numéro de ticket" comes from printSales on the PaymentsModel.
        appendLine(sb, "%s", "Numéro de ticket: " + payment.printSales());
        // The format's two newlines count toward the length check in appendLine: the row of dashes
        // plus two newlines is already longer than the width, so no padding is added.
        appendLine(sb, "\n%s\n", LINE_OF_DASHES);

        appendLine(sb, "%s", "Ouverte par " + caisse.getUser_open().getName());
        // Open and close times use the full date-and-time pattern; the "\n" in the format adds a
        // blank line after each pair.
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(sb, "%s", "Fermée par " + caisse.getUser_close().getName());
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateClose()));
        appendLine(sb, "%s\n", "CA total: " + payment.printPaymentsTotal());
        appendLine(sb, "%s", "TVA à reverser: " + payment.printTaxTotal());
        // Affichage des taxes
        for (TaxLineInfo sale : payment.getSaleLines()) {
            // The tax name and amount are passed as an argument rather than built into the format
            // string, so a "%" in a name is printed as is. For a tax named "Normal" the line reads
            // "TVA Normal : " followed by its amount.
            appendLine(sb, "TVA %s", sale.getName() + " : " + sale.printAmount());
        }

        appendLine(sb, "\n%s\n", "CA par mode de paiement");
        // One "type : value" line per payment type, then one "name : total" line per employee from
        // getM_users.
        for (PaymentsModel.PaymentsLine p : payment.getPaymentLines()) {
            appendLine(sb, "%s", p.printType() + " : " + p.printValue());
        }
        appendLine(sb, "\n%s\n", "CA par emoloyé");
        for (UserCaisseInfo u : payment.getM_users()) {
            appendLine(sb, "%s", u.getName() + " : " + u.printTotal());
        }
        sb.append('\n');
        // The float is appended with string concatenation, so it appears as its own toString
        // rather than through a currency formatter.
        appendLine(sb, "\n%s\n", "Fond de caisse:" + caisse.getFond_caisse());

        // The whole padded text goes into a single command, centred, with a cut after it.
        PrinterCommand ticketSections = new PrinterCommand.Builder(sb.toString())
                .align(ALIGN_CENTER)
                .cut()
                .build();

        Ticket ticket = new Ticket.Builder()
                .add(ticketSections)
                .build();

        // Sent only to the caisse printer; this method opens no drawer.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Fermeture de caisse","L'impression du ticket de fermeture de caisse a échoué.");
    }

    /**
     * Prints a repair receipt in three columns (model, repair, price) at the caisse width. Long
     * model or repair texts are split over two rows at a word boundary. The receipt is followed by
     * a drawer-open job.
     */
    public void printRepairTickets(RepairTicketInfo repair) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        StringBuilder sb = new StringBuilder(4096);
        // The Ticket2 is built at the caisse width, which the column sizes below also use.
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, AVAILABLE_WIDTH);
        ticket2.addLineOfDashes();
        ticket2.addNewLine(3,"COMMANDE " + repair.printId(), new Object[]{dateFormatterFull.format(new Date())});
        ticket2.addLineOfDashes();

        String modeleText = "Modele";
        String repairText = "Réparation";
        String priceText = "Prix";
        // The column sizes use TICKET_WIDTH, the caisse width, at which the Ticket2 is created.
        int sizeModele = (int) (TICKET_WIDTH * 0.40);
        int sizeRepair = (int) (TICKET_WIDTH * 0.40);
        int sizePrice = (int) (TICKET_WIDTH * 0.20);
        // The column titles are padded to their column sizes. "Réparation" and "Prix" are then
        // joined into the right-hand text, which gives 28 characters at width 48.
        if (modeleText.length() < sizeModele) {
            int numSpace = sizeModele - modeleText.length();
            for (int i = 0; i < numSpace; i++) {
                modeleText += " ";
            }
        }
        if (repairText.length() < sizeRepair) {
            int numSpace = sizeRepair - repairText.length();
            for (int i = 0; i < numSpace; i++) {
                repairText += " ";
            }
        }
        if (priceText.length() < sizePrice) {
            int numSpace = sizePrice - priceText.length();
            for (int i = 0; i < numSpace; i++) {
                priceText += " ";
            }
        }
        repairText += priceText;
        ticket2.addNewLine(3,modeleText, new Object[]{repairText});
        ticket2.setTextSize(1, 1);
        String itemRepair;
        String itemName;
        String itemPrice;
        // Each repair line gives a model, a repair label and a price. The model and repair may
        // produce a second row, kept in itemName2 and itemRepair2; these stay null when the text
        // fits.
        for (RepairTicketLineInfo line : repair.getLines()) {
            itemName = line.printModele();
            String itemName2 = null;
            String itemRepair2 = null;
            itemRepair = line.printName();
            itemPrice = line.printPrice();

            // Trop long : la reparation est coupee en deux lignes
            if (itemRepair.length() < sizeRepair) {
                int numSpace = sizeRepair - itemRepair.length();
                for (int i = 0; i < numSpace; i++) {
                    itemRepair += " ";
                }
            } else if (itemRepair.length() > sizeRepair) {
                // A too-long repair label is split on single spaces: the first half of the words,
                // rounded down, goes on row one and the rest on row two, each word followed by a
                // space. For example, "Remplacement ecran et batterie" gives "Remplacement ecran "
                // and "et batterie ".
                String[] tab = itemRepair.split(" ");
                int longueur = tab.length;
                // With a single long word, milieu is 0. Row one is then empty and padded to a
                // blank column, and the whole word moves to row two. Neither half is cut, so a
                // half longer than the column stays longer.
                int milieu = longueur / 2;
                String ch = "";
                for (int i = 0; i < milieu; i++) {
                    ch += tab[i] + " ";
                }
                String ch2 = "";
                for (int i = milieu; i < longueur; i++) {
                    ch2 += tab[i] + " ";
                }
                itemRepair = ch;
                itemRepair2 = ch2;
                // Only row one of the repair is padded here; row two is padded later, and only
                // when the model also wraps.
                if (itemRepair.length() < sizeRepair) {
                    int numSpace = sizeRepair - itemRepair.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair += " ";
                    }
                }
            }
            if (itemName.length() < sizeModele) {
                int numSpace = sizeModele - itemName.length();
                for (int i = 0; i < numSpace; i++) {
                    itemName += " ";
                }
            } else if (itemName.length() > sizeModele) {
                // The model name is split the same way, but its first half is not padded to
                // sizeModele.
                String[] tab = itemName.split(" ");
                int longueur = tab.length;
                int milieu = longueur / 2;
                String ch = "";
                for (int i = 0; i < milieu; i++) {
                    ch += tab[i] + " ";
                }
                String ch2 = "";
                for (int i = milieu; i < longueur; i++) {
                    ch2 += tab[i] + " ";
                }
                itemName = ch;
                itemName2 = ch2;
            }
            // The price is padded to its column and appended after the repair text, so it follows
            // the padded first repair row.
            if (itemPrice.length() < sizePrice) {
                int numSpace = sizePrice - itemPrice.length();
                for (int i = 0; i < numSpace; i++) {
                    itemPrice += " ";
                }
            }
            // Writes the repair and model texts to standard output, with "**" marking where each
            // one ends.
            System.out.println("itemRepair : " + itemRepair + "**");
            System.out.println("itemName : " + itemName + "**");
            // The right-hand column is the padded repair plus the padded price, laid out against
            // the model on the left.
            itemRepair += itemPrice;
            ticket2.addNewLine(3,itemName,new Object[]{itemRepair});
            // The second row depends on which text wrapped: model only prints its second half
            // alone; repair only prints it after blank space as wide as the model column; both
            // pads both halves and prints them side by side.
            if (itemName2 != null && itemRepair2 == null) {
               ticket2.addNewLine(itemName2);
               ticket2.blankLine(1);
            } else if (itemName2 == null && itemRepair2 != null) {
                // The indent uses sizeRepair, which equals sizeModele, so the wrapped repair text
                // starts under the repair column.
                String space = "";
                for (int i = 0; i < sizeRepair; i++) {
                    space += " ";
                }
                ticket2.addNewLine(space+itemRepair2);
                ticket2.blankLine(1);
            } else if (itemName2 != null && itemRepair2 != null) {
                // When both texts wrap, each half is padded to its column before they are joined.
                // The price column is left empty on this row.
                if (itemName2.length() < sizeModele) {
                    int numSpace = sizeModele - itemName2.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemName2 += " ";
                    }
                }
                if (itemRepair2.length() < sizeRepair) {
                    int numSpace = sizeRepair - itemRepair2.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair2 += " ";
                    }
                }
                ticket2.addNewLine(itemName2 + itemRepair2);
                ticket2.blankLine(1);
            }

        }
        ticket2.addLineOfDashes();
        ticket2.setTextSize(1, 2);
        String totalRepair = "Total A PAYER: ";
        // Total due, right-aligned at double height. Size is reset to 1x1 for the closing lines.
        ticket2.addNewLine(ALIGN_RIGHT,totalRepair + repair.printTotal(),new Object[]{});
        ticket2.setTextSize(1, 1);
        ticket2.blankLine(1);
        ticket2.align(ALIGN_CENTER,"Merci et à bientôt");
        ticket2.blankLine(2);
        ticket2.setTextSize(1, 1);
        ticket2.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()),new Object[]{});
        ticket2.blankLine(4);

        ticket2.cut();

        // Print the repair's tickets
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Commande n°" + String.valueOf(repair.printId()),"L'impression du ticket réparation a échoué.");

        // Ouverture du tiroir caisse
        PrinterCommand act = new PrinterCommand.Builder().openDrawer(true).build();
        // Drawer-open job sent after the repair receipt, the same as after a customer receipt.
        Ticket ticket = new Ticket.Builder().add(act).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE","L'ouverture du tiroir caisse a échoué.");
    }


    /**
     * Append a line at the StringBuilder
     *
     * @param builder StringBulder of the file
     * @param format  format of the text
     * @param args    parameters of the text
     */
    public static void appendLine(StringBuilder builder, String format, Object... args) {
        // The caller's format is applied first, and any embedded newlines count toward the length
        // check below.
        String str = String.format(format, args);
        builder.append(str);

        // Pads the formatted text with spaces to TICKET_WIDTH, then ends the line. With width 48,
        // "Fermeture de la caisse" (22 chars) gets 26 spaces. Text already at or past the width
        // gets no padding and is not cut.
        if (str.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - str.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }

    /**
     * Produces the same output as appendLine: formats, pads with spaces to TICKET_WIDTH, then adds
     * a newline.
     */
    public static void appendLine2(StringBuilder builder, String format, Object... args) {
        String str = String.format(format, args);
        builder.append(str);

        if (str.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - str.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }

    /**
     * Align a value to the right of the ticket
     *
     * @param value value to align
     * @return aligned text
     */
    private static String formatAlignRight(String value) {
        int maxLineLength = TICKET_WIDTH;

        // Puts numSpace leading spaces before the value, so it ends at the right edge. With width
        // 48 and "12,00" (5 chars), "%43s" gives 43 spaces and then the amount. The value must be
        // shorter than the width: 0 gives the pattern "%0s", which Formatter rejects.
        int numSpace = maxLineLength - value.length();
        return String.format("%" + numSpace + "s%s", "", value);
    }

    /**
     * Put a label on the left and an amount on the right side of the ticket
     *
     * @param label  Label
     * @param amount Text of the amount
     * @return Aligned text
     */
    private static String formatAlignLeftRight(String label, String amount) {
        int maxLineLength = TICKET_WIDTH;

        // The gap is what the width leaves after the label and the amount; with width 48, a
        // 10-char label and a 6-char amount get 32 spaces.
        int numSpace = maxLineLength - label.length() - amount.length();
        // A gap of exactly 0 is handled apart because "%0s" would be read as a zero flag with no
        // width, which Formatter rejects. The label and amount are simply joined.
        if (numSpace == 0) {
            return String.format("%s%s", label, amount);
        } else {
            return String.format("%s%" + numSpace + "s%s", label, "", amount);
        }
    }

    /**
     * Cuts the text to AVAILABLE_WIDTH characters, or returns it unchanged when it fits. The limit
     * is whatever the most recent print method set, such as a kitchen printer's width or 100 on
     * reports.
     */
    public static String formatMax(String value) {
        String result;
        if (value.length() > AVAILABLE_WIDTH) {
            result = value.substring(0, AVAILABLE_WIDTH);
        } else {
            result = value;
        }
        return result;
    }

    /**
     * Put dashes at the ands of a text
     *
     * @param text Text
     * @return Formated text
     */
    private static String formatCenterWithDashes(String text) {
        int maxLineLength = TICKET_WIDTH;

        // Two characters are kept for the spaces around the text, and the rest is split between
        // two dash runs. With width 48 and a 4-char text, that is (48 - 4 - 2) / 2 = 21 dashes on
        // each side, 48 in all. A text longer than the width minus 2 gives a negative count, and
        // new char[] throws.
        int numDashes = (maxLineLength - text.length() - 2) / 2;
        String dashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", dashes, text, dashes);
    }

    private static String formatAlignCenter(String value) {

        int maxLineLength = TICKET_WIDTH;
        // Equal padding on both sides, rounded down. With width 48, a 10-char value gets 19 spaces
        // each side (48 in all), and an 11-char value gets 18 each side (47). A result of 0
        // returns the value alone, since "%0s" would be rejected.
        int numSpace = (maxLineLength - value.length()) / 2;
        if (numSpace == 0) {
            return value;
        } else {
            return String.format("%" + numSpace + "s%s%" + numSpace + "s", "", value, "");
        }
    }

    /**
     * Open the cash drawer
     */
    public void openCashDrawer() {

        // A ticket holding only the drawer-open command, sent to the caisse printer without any
        // text.
        PrinterCommand act = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket ticket = new Ticket.Builder().add(act).build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE","L'ouverture du tiroir caisse a échoué.");
    }

    /**
     * Print an ticket for the gift ticket
     *
     * @param avoir Amount of the gift ticket
     */
    public void printAvoir(Double avoir) {

        // Sets both widths to the caisse width, so appendLine pads the amount line to that width.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();
        StringBuilder sb = new StringBuilder();

        // Title
        String formatAvoir = Formats.CURRENCY.formatValue(avoir);
        // The amount is formatted with the shared currency format, and the same string is reused
        // in the error message below.
        appendLine(sb, "\n%s%s\n", "AVOIR: ", formatAvoir);

        // Header: the shared header text, then "Le <date time>". DateFormat.format accepts the
        // millisecond count as a Number, so no Date is built here. It is centred and printed at
        // double height.
        PrinterCommand bodyHeader = new PrinterCommand.Builder(barTicketHeader + "\n\n" +
                "Le " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
                .align(ALIGN_CENTER)
                .image(printLogo ? -1 : 0)
                .size(1, 2)
                .build();

        // The "AVOIR: <amount>" line is printed left-aligned at double width and height.
        PrinterCommand bodyReceipt = new PrinterCommand.Builder(sb.toString())
                .align(ALIGN_LEFT)
                .size(2, 2)
                .build();

        // Footer with the credit-note text, centred, with the cut that ends the slip.
        PrinterCommand bodyFooter = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(ALIGN_CENTER)
                .cut()
                .build();

        // The three commands are printed in the order added: header, amount, footer.
        Ticket ticket = new Ticket.Builder()
                .add(bodyHeader)
                .add(bodyReceipt)
                .add(bodyFooter)
                .build();


        // Print the gift ticket
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "AVOIR","L'impression d'un avoir de "+ formatAvoir + " a échoué.");
    }

    /**
     * Print an ticket by the type of the connection
     *
     * @param printerIP   Address of the printer
     * @param printerName Name of the printer USB
     * @param PrinterType Type of the printer
     * @param ticket2     Ticket of the printer
     * @param errTitle    Title of the error
     * @param errMsg      Message shown when the printer type is missing
     */
    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2, String errTitle, String errMsg) {
        // A null printer type shows errMsg in an error notification and sends nothing.
        if (PrinterType != null) {
            // The type must match exactly and is case-sensitive, including the accent in "Réseau".
            // Each case sets one of the three ActionPrint flags: the first for "USB", the second
            // for "Serial", the third for "Réseau". Any other non-null value matches no case, so
            // nothing is printed and no notification is shown.
            switch (PrinterType) {
                case ("USB"):
                    new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle, errMsg).execute();
                    break;
                case ("Réseau"):
                    new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle, errMsg).execute();
                    break;
                case ("Serial"):
                    new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle, errMsg).execute();
                    break;
            }
        } else {
            // The notification is placed on a new JFrame each time and shows errMsg, the text
            // passed by the calling print method.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Print an ticket by the type of the connection
     *
     * @param printerIP   Address of the printer
     * @param printerName Name of the printer USB
     * @param PrinterType Type of the printer
     * @param ticket      Ticket of the printer
     * @param errTitle    Title of the error
     * @param errMsg      Message shown when the printer type is missing
     */
    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket, String errTitle, String errMsg) {
        // Same dispatch as the Ticket2 overload, for tickets built from PrinterCommand objects;
        // this overload serves drawer-open jobs, the till summary and credit notes.
        if (PrinterType != null) {
            switch (PrinterType) {
                case ("USB"):
                    new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle, errMsg).execute();
                    break;
                case ("Réseau"):
                    new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle, errMsg).execute();
                    break;
                case ("Serial"):
                    new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle, errMsg).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Image resizer
     *
     * @param targetW  Target's width
     * @param targetH  Target's height
     * @param filename Filename of the image
     * @return Resized image, or null if the file cannot be decoded
     */
    public static Bitmap getResizedBitmap(int targetW, int targetH, String filename) {
        // The first decode only reads the image size into the options, with no pixel buffer, so
        // the scale can be computed before the full decode.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // Subsampling factor for the real decode; values of 1 or less decode at full size.
        bmOptions.inSampleSize = scaleFactor;

        // Second decode with the same options, now returning pixels.
        Bitmap bmp = BitmapFactory.decodeFile(filename, bmOptions);

        if (bmp != null) {
            // Stretches the decoded image to exactly targetW by targetH, so the aspect ratio is
            // not kept. When decoding fails, null is returned.
            return Bitmap.createScaledBitmap(bmp, targetW, targetH, true);
        }
        return null;
    }
}
