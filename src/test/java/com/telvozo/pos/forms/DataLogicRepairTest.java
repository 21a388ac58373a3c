/*
 * Calls DataLogicRepair methods directly on the bean taken from a started application. Their
 * results are turned into sorted strings by list() and compared with rows inserted by start() and
 * tickets(). Each test calls start() first; tickets() must come after it because its rows refer to
 * the seeded models, repairs and customers. The tests cover lookups, repair edits, stock counts, a
 * day's tickets with their lines and customers, and repair details read by day and by ID.
 */
package com.telvozo.pos.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.repair.RepairModelInfo;
import com.telvozo.pos.repair.RepairStocklInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairDetailInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.TicketDetailInfo;
import com.telvozo.pos.ticket.TicketsRepairInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.Test;

/**
 * The DataLogicRepair calls no screen makes, on the bean the program builds, over rows stored by
 * the test or by the calls the screens make.
 */
public class DataLogicRepairTest {

    /** Two brands, two models, three repairs (Connecteur linked to no model), stock and customers. */
    private static DataLogicRepair start() throws Exception {
        JRootApp root = TestApp.start();
        TestApp.query("INSERT INTO MARQUE (ID, MARQUENAME) VALUES (1, 'Apple'), (2, 'Samsung')");
        TestApp.query("INSERT INTO MODELE (ID, MODELENAME, MARQUE) VALUES (1, 'iPhone 12', 1), (2, 'Galaxy S21', 2)");
        TestApp.query("INSERT INTO REPARATION (ID, NAME, PRICE) VALUES (1, 'Écran', 89.9), (2, 'Batterie', 49), (3, 'Connecteur', 30)");
        // Stock is kept per (model, repair): model 1 has 3 of repair 1 and 1 of repair 2, model 2
        // has 2 of repair 1, and repair 3 has no row.
        TestApp.query("INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK) VALUES (1, 1, 3), (1, 2, 1), (2, 1, 2)");
        // Customer 1 carries a debt of 12.5, which getCustomerBYID reads back; customer 2 has no
        // debt value.
        TestApp.query("INSERT INTO CUSTOMERS (ID, NAME, PHONE, CURDEBT) VALUES (1, 'Durand', '0601', 12.5), (2, 'Martin', '0602', NULL)");
        // The bean is looked up by the class's full name and cast to the class.
        return (DataLogicRepair) root.getBean("com.telvozo.pos.forms.DataLogicRepair");
    }

    /** Tickets 1 and 2 unpaid on the 14th, 3 paid on the 14th, 4 unpaid on the 13th; lines as the screens store them. */
    private static void tickets() throws Exception {
        TestApp.query("INSERT INTO REPAIRTICKET (ID, ENCAISSE, TOTAL, DATETICKET, CUSTOMERID, COMMENT) VALUES "
                + "(1, 0, 138.9, '2026-03-14 10:00:00', 1, 'rayé'), (2, 0, 89.9, '2026-03-14 17:30:00', 2, NULL), "
                + "(3, 1, 89.9, '2026-03-14 11:00:00', 1, NULL), (4, 0, 49, '2026-03-13 09:00:00', 2, NULL)");
        // Lines point to tickets through IDTICKET: ticket 1 has two lines, and tickets 2 to 4 have
        // one each.
        TestApp.query("INSERT INTO REPAIRDETAIL (DATEREPAIR, REPARATIONID, MODELEID, IDTICKET, PRICE) VALUES "
                + "(NOW(), 1, 1, 1, 89.9), (NOW(), 2, 1, 1, 49), (NOW(), 1, 2, 2, 89.9), (NOW(), 1, 1, 3, 89.9), (NOW(), 2, 1, 4, 49)");
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    private static <T> String list(List<T> items, Function<T, Object> text) {
        // Each item is turned into text and the texts are sorted, so comparisons ignore the order
        // the calls return; É sorts after every ASCII letter, so Batterie and Connecteur come
        // before Écran.
        return items.stream().map(x -> String.valueOf(text.apply(x))).sorted().collect(Collectors.toList()).toString();
    }

    @Test(timeout = 120000)
    public void lookUpsFindModelsBrandsRepairsAndStock() throws Exception {
        DataLogicRepair dl = start();

        // IDs are passed as text here; an ID with no row gives null rather than an exception, and
        // getMarqueByName does the same for an unknown name.
        ModelInfo galaxy = dl.getModelInfoByID("2");
        assertEquals("Galaxy S21 of 2", galaxy.getName() + " of " + galaxy.getMarqueID());
        assertNull(dl.getModelInfoByID("9"));
        assertEquals(2, dl.getMarqueByName("Samsung").getID());
        assertNull(dl.getMarqueByName("Nokia"));
        ReparationInfo ecran = dl.getReparationByID(1);
        assertEquals("Écran 89.9", ecran.getName() + " " + ecran.getPrice());
        assertNull(dl.getReparationByID(9));

        // by name, as the screens list them
        assertEquals("[Batterie, Écran]", dl.getRepairByModel(1).toString());
        assertEquals("[Écran]", dl.getRepairByModel(2).toString());
        assertEquals("[Batterie, Connecteur, Écran]", dl.getRepairs().toString());

        // A RepairModelInfo prints as model, repair and stock joined by dashes; for example, 1 - 1
        // - 3 is model 1, repair 1, stock 3, followed here by the repair name.
        Function<RepairModelInfo, Object> stock = m -> m + " " + m.getNameReparation();
        assertEquals("[1 - 1 - 3 Écran, 1 - 2 - 1 Batterie, 2 - 1 - 2 Écran]", list(dl.getAllStock(), stock));
        // Given model 1, getReparationStock returns only that model's two rows.
        assertEquals("[1 - 1 - 3 Écran, 1 - 2 - 1 Batterie]", list(dl.getReparationStock(1), stock));
    }

    @Test(timeout = 120000)
    public void repairsAreAddedUpdatedAndDeleted() throws Exception {
        DataLogicRepair dl = start();
        // The same object is added twice with new values, and two new rows result, so each
        // AddRepair call stores the object's values at that moment.
        ReparationInfo repair = new ReparationInfo();
        repair.setName("Vitre arrière");
        repair.setPrice(59.0);
        dl.AddRepair(repair);
        repair.setName("Caméra");
        repair.setPrice(70.0);
        dl.AddRepair(repair);
        assertEquals("[Batterie, Caméra, Connecteur, Écran, Vitre arrière]", dl.getRepairs().toString());

        // Index 1 in the name-ordered list is the second repair added, and its ID comes from the
        // stored row.
        ReparationInfo camera = dl.getRepairs().get(1);
        camera.setName("Caméra avant");
        camera.setPrice(65.0);
        dl.UpdateRepair(camera);
        ReparationInfo updated = dl.getReparationByID(camera.getID());
        assertEquals("Caméra avant 65.0", updated.getName() + " " + updated.getPrice());

        // Index 4 is the last name in order, the first repair added; deleting it by ID removes
        // only that row.
        dl.deleteReparation(dl.getRepairs().get(4).getID());
        assertEquals("[Batterie, Caméra avant, Connecteur, Écran]", dl.getRepairs().toString());
    }

    @Test(timeout = 120000)
    public void stockIsReadCountedUpAndDown() throws Exception {
        DataLogicRepair dl = start();
        // (repair, model): Écran on the Galaxy has 2, Batterie on the iPhone 1, Batterie on the Galaxy no row
        assertEquals(2, dl.getStockRepair(1, 2));
        assertEquals(1, dl.getStockRepair(2, 1));
        assertEquals(0, dl.getStockRepair(2, 2));

        // The stock of model 2 repair 1 goes from 2 to 3, and model 1 repair 2 goes from 1 to 0;
        // the increase on a pair with no row leaves the count at 3 rows, so no row is created.
        dl.IncreaseStock(1, 2);
        dl.DecreaseStock(2, 1);
        dl.IncreaseStock(2, 2);
        assertEquals(3, dl.getStockRepair(1, 2));
        assertEquals(0, dl.getStockRepair(2, 1));
        assertEquals(3, dl.getStockRepair(1, 1));
        assertEquals(3, TestApp.query("SELECT * FROM REPAIRMODELE").size());

        // lines of unpaid tickets, per brand, model and repair; the paid ticket 3 is not counted
        tickets();
        // Only lines of unpaid tickets are counted, from any day: repair 2 on model 1 appears in
        // tickets 1 and 4, hence x2, while ticket 3's paid line is not counted, leaving x1 for
        // repair 1 on model 1.
        assertEquals("[Apple iPhone 12 1 Batterie 2 x2, Apple iPhone 12 1 Écran 1 x1, Samsung Galaxy S21 2 Écran 1 x1]",
                list(dl.getRepairStock(), (RepairStocklInfo r) -> r.getMarqueName() + " " + r.getModeleName() + " " + r.getModeleId()
                        + " " + r.getReparationName() + " " + r.getReparationId() + " x" + r.getNombreReparation()));
    }

    @Test(timeout = 120000)
    public void ticketsOfADayTheirLinesAndCustomers() throws Exception {
        DataLogicRepair dl = start();
        tickets();
        // a ticket stored as the repair screen stores it, with two lines
        RepairTicketInfo ticket = new RepairTicketInfo();
        // The ticket is built as the repair screen builds it: a user, customer 2, and two lines on
        // model 1 with their prices.
        ticket.setUser(new UserInfo("0", "Administrateur"));
        ticket.setCustomer(dl.getCustomerBYID(2));
        ModelInfo iphone = dl.getModelInfoByID("1");
        ticket.addLine(new RepairTicketLineInfo(dl.getReparationByID(1), iphone, 89.9, new Properties()));
        ticket.addLine(new RepairTicketLineInfo(dl.getReparationByID(2), iphone, 49.0, new Properties()));
        // As the fifth ticket, it takes ID 5, which the checks below use.
        dl.AddRepairTicket(ticket, date("2026-03-14 12:00:00"), "écran et batterie");

        Date day = date("2026-03-14 08:00:00");
        // Only the given day's unpaid tickets come back, that is 1, 2 and the new 5; the paid
        // ticket 3 and ticket 4 from the day before are left out, and the 08:00 time still returns
        // the tickets at 10:00 and 17:30.
        assertEquals("[1, 2, 5]", list(dl.getTicketRepair(day), TicketsRepairInfo::getID));
        assertEquals(5, dl.getTicketById(5).getID());
        // A missing ticket gives an object with ID 0, not null.
        assertEquals(0, dl.getTicketById(9).getID());

        List<RepairTicketLineInfo> lines = dl.getRepairTicketLine(5);
        assertEquals("[Batterie 49.0, Écran 89.9]", list(lines, l -> l.getReparationName() + " " + l.getValue()));
        // The ticket's lines and its REPAIRDETAIL rows share their IDs, one row per line.
        assertEquals(list(lines, RepairTicketLineInfo::getId), list(dl.getRepairDetailByTicket(5), TicketDetailInfo::getID));
        assertEquals(2, dl.getRepairDetailByTicket(1).size());
        // lines keeps the call's order, and deleting its first element leaves only the second.
        dl.deleteTicketLine(lines.get(0).getId());
        assertEquals(list(lines.subList(1, 2), RepairTicketLineInfo::getId), list(dl.getRepairTicketLine(5), RepairTicketLineInfo::getId));
        assertEquals(1, dl.getRepairDetailByTicket(5).size());

        // After tickets 5 and 1 are paid, they drop out of the day's list, and the day before
        // still lists ticket 4.
        dl.encaisseRepair(5);
        dl.encaisseRepair(1);
        assertEquals("[2]", list(dl.getTicketRepair(day), TicketsRepairInfo::getID));
        assertEquals("[4]", list(dl.getTicketRepair(date("2026-03-13 23:59:00")), TicketsRepairInfo::getID));

        CustomerInfoExt durand = dl.getCustomerBYID(1);
        assertEquals("1 Durand 0601 12.5", durand.getId() + " " + durand.getName() + " " + durand.getPhone() + " " + durand.getCurdebt());
        CustomerInfoExt martin = dl.loadCustomerExt(2);
        assertEquals("2 Martin 0602", martin.getId() + " " + martin.getName() + " " + martin.getPhone());
        // An unknown ID gives a customer object with a null name rather than null itself, for both
        // calls.
        assertNull(dl.getCustomerBYID(9).getName());
        assertNull(dl.loadCustomerExt(9).getName());
    }

    @Test(timeout = 120000)
    public void repairDetailsAreStoredAndReadByDayAndId() throws Exception {
        DataLogicRepair dl = start();
        // Each entry holds a time, repair ID, model ID, customer ID and paid flag, and each is
        // stored under ticket 7.
        Object[][] details = {
            {"2026-03-14 09:15:00", 1, 2, 2, false}, {"2026-03-14 16:40:00", 2, 1, 1, false},
            {"2026-03-14 11:00:00", 1, 1, 1, true}, {"2026-03-15 09:00:00", 1, 1, 2, false}};
        for (Object[] d : details) {
            RepairDetailInfo detail = new RepairDetailInfo();
            detail.setM_dateRepair(date((String) d[0]));
            detail.setReparationid((Integer) d[1]);
            detail.setModeleid((Integer) d[2]);
            detail.setCustomerid((Integer) d[3]);
            detail.setEncaisse((Boolean) d[4]);
            dl.setRepairDetail(detail, 7);
        }
        // a ticket line stored by the screens has no customer and is left out
        TestApp.query("INSERT INTO REPAIRDETAIL (DATEREPAIR, REPARATIONID, MODELEID, IDTICKET) VALUES ('2026-03-14 10:00:00', 1, 1, 7)");
        // a model named with digits is still a name
        TestApp.query("UPDATE MODELE SET MODELENAME = '3310' WHERE ID = 2");

        // Each detail prints as model, repair and customer names, with payé added for paid ones.
        Function<RepairDetailInfo, Object> names = d -> d.getModele() + "/" + d.getReparation() + "/" + d.getCustomer() + (d.isEncaisse() ? " payé" : "");
        // All four stored details come back with their names joined in, and the line with no
        // customer is left out; model 2 now shows its digit name.
        assertEquals("[3310/Écran/Martin, iPhone 12/Batterie/Durand, iPhone 12/Écran/Durand payé, iPhone 12/Écran/Martin]",
                list(dl.getRepairDetail(), names));
        // Reading by date keeps only that day's unpaid details, entries 0 and 1: entry 2 is paid,
        // and entry 3 falls on the next day.
        List<RepairDetailInfo> day = dl.getRepairDetailByDate(date("2026-03-14 20:00:00"));
        assertEquals("[3310/Écran/Martin, iPhone 12/Batterie/Durand]", list(day, names));

        for (RepairDetailInfo d : day) {
            RepairDetailInfo byId = dl.getRepairDetailByID(d.getID());
            // The model name tells whether the detail came from entry 0 or entry 1.
            Object[] stored = details[d.getModele().equals("3310") ? 0 : 1];
            assertEquals(date((String) stored[0]), byId.getM_dateRepair());
            assertEquals(Arrays.asList(stored[1], stored[2], stored[3], false),
                    Arrays.asList(byId.getReparationid(), byId.getModeleid(), byId.getCustomerid(), byId.isEncaisse()));
        }
        // A missing detail ID gives null, unlike getTicketById, which gives ID 0.
        assertNull(dl.getRepairDetailByID(99));
    }
}
