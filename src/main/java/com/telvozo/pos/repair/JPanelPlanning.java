/*
 * Shows one day's repair tickets in a table whose last column holds buttons to mark a row
 * validated or as an incident, or to pick its ticket, and lists the picked ticket's lines in a
 * second table. init must run first: it fetches the data beans and creates both table models and
 * the row-mark lists. activate then sets today's date and calls loadData, which previous and next
 * call again for the adjacent day. The buttons' actions share the mark lists with
 * WorkingTimeCellRenderer and set currentTicket, which the Encaisser button charges, saves and
 * prints, and which MAJ hands to the ticket repair panel.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.payment.JPaymentSelectReceipt;
import com.telvozo.pos.payment.JPaymentSelectRefund;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.RepairTicketParser;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.TicketsRepairInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The panel is both the view, through title, component, activate and deactivate, and its own bean,
 * since getBean returns this instance.
 */
public class JPanelPlanning extends JPanel implements JPanelView, BeanFactoryApp{

    protected AppView m_App; 
    protected CustomerInfoExt customer;
    protected ReparationInfo reparation;
    protected ModelInfo modele;
    protected List<PaymentInfo> payments;
    /**
     * Tickets of the day on screen. Row i of the planning model is built from listRD.get(i), so
     * the action classes map a model row back to its ticket by that index. loadData replaces this
     * list on each call.
     */
    List<RepairTicketInfo> listRD;
    protected DataLogicRepair dlRepairs;
    protected DataLogicCustomers dlCustomers;
    /**
     * Planning table model, kept for the panel's lifetime. loadData empties and refills it rather
     * than creating a new one.
     */
    protected DefaultTableModel model;
    /**
     * Lines of the ticket picked with the ENCAISSER row button. encaisseActionPerformed refuses to
     * charge while it has no rows.
     */
    protected DefaultTableModel modelDetail;
    private JPaymentSelect paymentdialogreceipt;
    private JPaymentSelect paymentdialogrefund;
    protected DataLogicSystem dlSystem;
    protected TicketsRepairInfo ticket;
    /**
     * Ticket picked by the ENCAISSER row button, null until then. loadData leaves it alone, so it
     * survives a day change even though the detail table is emptied.
     */
    protected RepairTicketInfo currentTicket;
    /**
     * Built in init from the app's ticket device; printerStart sends its output here.
     */
    private RepairTicketParser m_TP;
    /**
     * Model row indices marked VALIDER and INCIDENT. The same list objects are handed to every
     * WorkingTimeCellRenderer, so adding or removing an index changes that row's colour the next
     * time it is painted. loadData clears them because the indices mean nothing for another day.
     */
    private List<Integer>RepairValide;
    private List<Integer>RepairIncident;
    private JButton encaisse;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanelLabel;
    private JPanel jPanelTitle;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JButton jUpdate;
    private JButton jbreturn;
    /**
     * Holds the shown day as text in Formats.DATE form. previous and next parse it back to compute
     * the adjacent day.
     */
    private JTextField jdate;
    private JTable jtableRepair;
    private JTable jtableplanning;
    private JLabel message;
    private JButton next;
    private JButton previous;
    
    ///creation des différents acctions sur les cellules
    enum Actions {
        /**
         * The declaration order is relied on. ButtonsPanel creates its buttons in values() order,
         * and updateButtons and ButtonsEditor reach them as indices 0, 1 and 2. Reordering or
         * inserting constants would wire a button to the wrong action.
         */
        VALIDER, INCIDENT, ENCAISSER
    }
    
    public JPanelPlanning() {
        initComponents();
        // initComponents never gives jPanelTitle a layout, so it keeps JPanel's default centred
        // flow; this left-aligns the title instead. It must follow initComponents, which creates
        // the panel.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        
    }
    
    /**
     * Prints currentTicket through the Printer.TicketRepair resource. The resource is evaluated by
     * the velocity engine with today's date, in yyyy-MM-dd form, bound as date and the ticket
     * bound as ticket, and the resulting text goes to m_TP. When the resource is absent nothing is
     * printed. It needs init to have set dlSystem and m_TP.
     */
    private void printerStart() throws ScriptException{
        System.out.println("befor");
        String sresource = dlSystem.getResourceAsXML("Printer.TicketRepair");
        System.out.println("after");
        if (sresource != null) {
            try {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
                script.put("date", date);
                script.put("ticket", currentTicket);
                m_TP.printTicket(script.eval(sresource).toString());
            } catch (TicketPrinterException e) {
            }
        }
    }
    
    /**
     * Rebuilds both tables for one day. Both models and the rows' VALIDER / INCIDENT marks are
     * emptied first, so a failed load or a day with no repairs never leaves the previous day's
     * rows, colours or repair lines on screen. A null date
     * clears both tables and still queries, but adds no rows and leaves the message label as it
     * was.
     */
    public void loadData(Date dateRepair) throws BasicException, SQLException{
        model.setRowCount(0);
        modelDetail.setRowCount(0);
        RepairValide.clear();
        RepairIncident.clear();
        
        // Made visible again here because an earlier empty day hides the table.
        jtableplanning.setVisible(true);
        // Queried before the null check, so listRD is replaced even for a null date.
        listRD = dlRepairs.loadRepair(dateRepair);
        if(dateRepair != null){
            if(listRD.size() > 0){
                // hide the label message
                message.setText("");
                // Setting the identifiers makes the table rebuild its columns, which drops any
                // renderer or editor set on them. That is why column 5 gets its renderer and
                // editor again below, after every load.
                String[] columnNames = {"Client", "telephone", "Date Reparation", "Total", "commentaire", "Action"};
                // One array is reused for every row. addRow copies its values into a new row, so
                // overwriting the array on the next pass leaves rows already added intact.
                Object[] rowData = new Object[6];
                model.setColumnIdentifiers(columnNames);
                // Each ticket becomes one row: customer name and phone looked up by the ticket's
                // customer id, the ticket time, its printed total, its comment, and an action set
                // holding all three actions. ButtonsPanel.updateButtons shows only the actions
                // present in that set, so a smaller set here would hide buttons for that row.
                for (RepairTicketInfo repairTicketInfo : listRD) {
                    
                    String nameCustomer = dlCustomers.getCustomerBYID(repairTicketInfo.getCustomerId()).getName();
                    String phone = dlCustomers.getCustomerBYID(repairTicketInfo.getCustomerId()).getPhone();

                    rowData[0] = nameCustomer;
                    rowData[1] = phone;

                    //formater la date au lieu d'afficher le timestamp,.
                    String newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(repairTicketInfo.getDate());

                    // Shown to the minute; the seconds of the ticket time are dropped.
                    rowData[2] = newDate;
                    rowData[3] = repairTicketInfo.printTotal();
                    rowData[4] = repairTicketInfo.getComment();
                    // add ENUM SET OF Actions value in colonmn "Actions" .
                    rowData[5] = EnumSet.of(Actions.VALIDER, Actions.INCIDENT, Actions.ENCAISSER);
                    // ajouter les lignes des réparations.
                    model.addRow(rowData);
                }

                // Attaches the model in case the table still holds the placeholder model from
                // initComponents. Nothing else puts the planning model on the table.
                jtableplanning.setModel(model);

                // ButtonsRenderer se moule sur le perssonnalisation de l'aspect des boutons.    
                TableColumn column = jtableplanning.getColumnModel().getColumn(5);
                // The renderer only paints the buttons. Clicks reach the separate panel of the
                // ButtonsEditor, whose buttons carry the actions.
                column.setCellRenderer(new ButtonsRenderer());
                column.setCellEditor(new ButtonsEditor(jtableplanning));
                column.setPreferredWidth(250);
                
                // seule la dernière colonne absorbe le redimensionnement.
                jtableplanning.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            }
            else {
                // An empty day hides the table and shows this message. The next non-empty load
                // clears the message and shows the table again.
                message.setText("ya aucune réparation faite ce jour");
                jtableplanning.setVisible(false);
            } 
        }
    }
    
    // definir la couleur du ligne sur les cellules.
    private static class WorkingTimeCellRenderer extends DefaultTableCellRenderer{

        /**
         * The panel's own mark lists, not copies, so marks added after this renderer is built
         * still show on the next repaint.
         */
        private final List<Integer> listValide;
        private final List<Integer> listIncident;

        public WorkingTimeCellRenderer(List<Integer> listValide, List<Integer> listIncident) {    
            this.listValide = listValide;
            this.listIncident = listIncident;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call comes first because it sets the default and selection colours;
            // the backgrounds below then override them. setBackground also keeps the colour for
            // the next unlisted cells, so it is cleared first.
            setBackground(null);
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            System.out.println("listValide : "+listValide.size());
            System.out.println("listIncident : "+listIncident.size());

            // look for the row in the validated and incident lists.
            int foundValide = -1;
            // Rows are compared by value through unboxing. A row listed more than once is simply
            // found.
            for (Integer valide : listValide) {
                if (row == valide) {
                    foundValide = 1;
                }
            }
            int foundIncident = -1;
            for (Integer incident : listIncident) {
                if (incident == row) {
                    foundIncident = 1;
                }
            }
            
            // Orange is applied after green, so a row found in both lists shows orange. A row in
            // neither keeps the background the superclass chose, either default or selection.
            if (foundValide == 1) {
                c.setBackground(Color.GREEN);
            }
            
            if (foundIncident == 1) {
                c.setBackground(Color.ORANGE);
            }            
            return c;
        }
    }
        
    // CREATION DU ACTIONS VALIDER, INCICENT ET ENCAISSER sur la cellule "Action".
    class ButtonsPanel extends JPanel {
        /**
         * One button per Actions constant, in declaration order: index 0 is VALIDER, 1 is INCIDENT
         * and 2 is ENCAISSER.
         */
        public final List<JButton> buttons = new ArrayList<JButton>();

        public ButtonsPanel() {
            super(new FlowLayout(FlowLayout.LEFT));
            setOpaque(true);
            for (Actions a : Actions.values()) {
                JButton b = new JButton(a.toString());
                // Not focusable, so a click leaves focus with the table, and without rollover, so
                // no hover effect is drawn.
                b.setFocusable(false);
                b.setRolloverEnabled(false);
                add(b);
                buttons.add(b);
            }
        }

        /**
         * Rebuilds the panel from the cell's action set. All buttons are removed, then only those
         * whose action is in the set are added back, keeping the VALIDER, INCIDENT, ENCAISSER
         * order. A value that is not an EnumSet, such as null, leaves the panel with whatever
         * buttons it already had.
         */
        protected void updateButtons(Object value) {
            if (value instanceof EnumSet) {
                EnumSet ea = (EnumSet) value;
                removeAll();
                if (ea.contains(Actions.VALIDER)) {
                    add(buttons.get(0));
                }
                if (ea.contains(Actions.INCIDENT)) {
                    add(buttons.get(1));
                }
                if (ea.contains(Actions.ENCAISSER)) {
                    add(buttons.get(2));
                }
            }
        }
    }

    class ButtonsRenderer implements TableCellRenderer {
        /**
         * One panel serves as a stamp for every cell of the action column. It is only painted, so
         * its buttons never receive clicks and no actions are attached to them.
         */
        private final ButtonsPanel panel = new ButtonsPanel();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            panel.updateButtons(value);
            return panel;
        }
    }

 ////// LES ACTIONS comportementale des boutons.
    class ValiderAction extends AbstractAction {
        private final JTable table;

        public ValiderAction(JTable table) {
            super(Actions.VALIDER.toString());
            this.table = table;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The click that started editing this cell sets the editing row, so it is the row
            // whose button was pressed. It is converted to a model index, the same index used for
            // listRD and the mark lists.
            int row = table.convertRowIndexToModel(table.getEditingRow());
            RepairValide.add(row);
            System.out.println("ligne : " + row);
            // remove with an Integer object removes by value. Passing the int directly would call
            // remove(int) and drop whatever entry sits at that position.
            RepairIncident.remove(new Integer(row));
            // The new renderer reads the same lists. As the default for Object it covers the
            // columns without a renderer of their own, the five text columns, while column 5 keeps
            // its ButtonsRenderer.
            jtableplanning.setDefaultRenderer(Object.class, new WorkingTimeCellRenderer(RepairValide, RepairIncident));
            jtableplanning.clearSelection();
        }
    }
    
    class IncidentAction extends AbstractAction {
        private final JTable table;

        public IncidentAction(JTable table) {
            super(Actions.INCIDENT.toString());
            this.table = table;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.convertRowIndexToModel(table.getEditingRow());
            System.out.println("ligne : " + row);
            // Moves the row from the validated list to the incident list. An Integer object is
            // used again so the value, not a position, is removed.
            RepairValide.remove(new Integer(row));
            RepairIncident.add(row);

            // A modal dialog with no owner. setVisible below blocks until the dialog is disposed,
            // so the renderer is only reinstalled after the comment is entered or the dialog is
            // closed.
            JDialog dialog = new JDialog((JFrame) null, true);
            dialog.setTitle("Commentaire");
            JTextArea textComment = new JTextArea();
            JButton btnComment = new JButton("ok");
            btnComment.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent evt){
                    // On ok the text goes to column 4 of the clicked row and, through the ticket
                    // id at the same index of listRD, to the database. The cell changes before the
                    // database call; an SQLException is only logged, and the dialog closes either
                    // way.
                    jtableplanning.setValueAt(textComment.getText(), row, 4);
                    //save the comment on the db
                    int ticketID = listRD.get(row).getId();
                    try {
                        // change the old comment to new comment in the BD
                        dlRepairs.setCommentRepairTicket(ticketID, textComment.getText());
                    } catch (SQLException ex) {
                        Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    dialog.dispose();
                }
            });
            
            JPanel panelBody = new JPanel();
            JPanel panelComment = new JPanel();
            JPanel panelButton = new JPanel();
            JPanel panelHeader = new JPanel();
            
            dialog.setPreferredSize(new Dimension(500, 200));
            // The header panel holds nothing and only adds space above the text area.
            panelHeader.setPreferredSize(new Dimension(500, 40));
            panelBody.setLayout(new BorderLayout());
            panelComment.setLayout(new BorderLayout());
            panelButton.setLayout(new BorderLayout());
            
            panelComment.add(textComment, BorderLayout.CENTER);
            
            btnComment.setPreferredSize(new Dimension(100, 40));
            panelButton.add(btnComment, BorderLayout.LINE_END);
            panelButton.setPreferredSize(new Dimension(500, 50));
            
            // add header panel.
            dialog.add(panelHeader, BorderLayout.NORTH); 
            // add comment panel.
            dialog.add(panelComment, BorderLayout.CENTER); 
            
            // add button panel.
            dialog.add(panelButton, BorderLayout.SOUTH);
            
            dialog.pack();
            dialog.setLocationRelativeTo(null);
            // Closing the window instead of pressing ok leaves the row marked as incident with its
            // comment unchanged.
            dialog.setVisible(true);
            //finish create dialog

            jtableplanning.setDefaultRenderer(Object.class, new WorkingTimeCellRenderer(RepairValide, RepairIncident));
            jtableplanning.clearSelection();
        }
    }
    
    class EncaisserAction extends AbstractAction {
        private final JTable table;

        public EncaisserAction(JTable table) {
            super(Actions.ENCAISSER.toString());
            this.table = table;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.convertRowIndexToModel(table.getEditingRow());
            // This ticket becomes the one the Encaisser and MAJ buttons act on. The row's colour
            // does not change.
            currentTicket = listRD.get(row);
            // Emptied first so the detail table lists only this ticket's lines. A ticket with no
            // lines leaves it empty, which encaisseActionPerformed treats as no ticket chosen.
            modelDetail.setRowCount(0);
            // One array is reused for every line, since addRow copies it.
            Object[] rows = new Object [3] ;
            for (RepairTicketLineInfo line : currentTicket.getLines()) {
                rows[0] = line.printModele();
                rows[1] = line.printName();
                rows[2] = line.printPrice();
                modelDetail.addRow(rows);
            }
            
        }
    }
    
    /**
     * Gives the action column a live panel whose buttons run ValiderAction, IncidentAction and
     * EncaisserAction for the row being edited. Each click then ends editing, so the cell goes
     * back to the painted ButtonsRenderer.
     */
    class ButtonsEditor extends AbstractCellEditor implements TableCellEditor {
        private final ButtonsPanel panel = new ButtonsPanel();
        private final JTable table;

        // stops cell editing once a button or the panel is used.
        private class EditingStopHandler extends MouseAdapter implements ActionListener {

            @Override
            public void mousePressed(MouseEvent e) {
                Object o = e.getSource();
                // A source that is itself a TableCellEditor ends editing the same way a button
                // click does.
                if (o instanceof TableCellEditor) {
                    actionPerformed(null);
                } else if (o instanceof JButton) {
                    ButtonModel m = ((JButton) e.getComponent()).getModel();
                    if (m.isPressed() && table.isRowSelected(table.getEditingRow()) && e.isControlDown()) {
                    }
                }
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // fireEditingStopped is queued behind the current event. The button's action for
                // the same click therefore still finds the table editing when it reads
                // getEditingRow; stopping at once could make that return -1.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run(){
                        fireEditingStopped();
                    }
                });
            }
        }
        public ButtonsEditor(JTable table) {
            this.table = table;
            
            // The indices follow the Actions order set in ButtonsPanel.
            panel.buttons.get(0).setAction(new ValiderAction(table));
            panel.buttons.get(1).setAction(new IncidentAction(table));
            panel.buttons.get(2).setAction(new EncaisserAction(table));
            EditingStopHandler handler = new EditingStopHandler();
            // setAction already registers each action as a listener. Adding the handler as well
            // means every click runs both the action and the stop of editing.
            for (JButton b : panel.buttons) {
                b.addMouseListener(handler);
                b.addActionListener(handler);
            }
            panel.addMouseListener(handler);
        }

        /**
         * Shows the cell's action set on the editor's panel and keeps the value.
         * getCellEditorValue returns it unchanged, so the EnumSet stored in the model is the same
         * after editing.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            panel.updateButtons(value);
            o = value;
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return o;
        }

        /**
         * The value of the cell last handed to the editor.
         */
        private Object o;
        protected transient ChangeEvent changeEvent = null;
        
        /**
         * Accepts every event, so a single click on the action column starts editing and brings up
         * the clickable panel.
         */
        @Override
        public boolean isCellEditable(EventObject e) {
            return true;
        }
    }

 
    /**
     * Builds the layout. A title bar sits on top, then a date bar with previous, date field, next
     * and return buttons above the message label. The planning table fills the centre, and at the
     * bottom is the detail table with the Encaisser and MAJ buttons beside it. Both tables get
     * placeholder models here, which init and loadData replace.
     */
    private void initComponents() {
        
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jtableplanning = new JTable();
        jPanel1 = new JPanel();
        jPanel6 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jtableRepair = new JTable();
        jPanel7 = new JPanel();
        encaisse = new JButton();
        jUpdate = new JButton();
        jPanelLabel = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jLabel6 = new JLabel();
        previous = new JButton();
        jdate = new JTextField();
        next = new JButton();
        jbreturn = new JButton();
        jPanel5 = new JPanel();
        message = new JLabel();
        jPanelTitle = new JPanel();
        jLabel2 = new JLabel();

        setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(1000, 439));
        jPanel2.setLayout(new BorderLayout());

        jScrollPane1.setPreferredSize(new Dimension(300, 300));

        jtableplanning.setModel(new DefaultTableModel(
                new Object [][] {
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String [] {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
            ));
        jScrollPane1.setViewportView(jtableplanning);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.setPreferredSize(new Dimension(800, 200));
        jPanel1.setLayout(new BorderLayout());

        jPanel6.setLayout(new BorderLayout());

        jtableRepair.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jtableRepair);

        jPanel6.add(jScrollPane2, BorderLayout.CENTER);

        jPanel7.setPreferredSize(new Dimension(200, 150));

        encaisse.setBackground(new Color(102, 204, 255));
        encaisse.setText("Encaisser");
        encaisse.setBorderPainted(false);
        encaisse.setFocusable(false);
        encaisse.setRequestFocusEnabled(false);
        encaisse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                encaisseActionPerformed(evt);
            }
        });

        jUpdate.setBackground(new Color(102, 204, 255));
        jUpdate.setText("MAJ");
        jUpdate.setBorderPainted(false);
        jUpdate.setFocusPainted(false);
        jUpdate.setRequestFocusEnabled(false);
        jUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUpdateActionPerformed(evt);
            }
        });

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jUpdate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(encaisse, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(encaisse, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jUpdate, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 67, Short.MAX_VALUE))
        );

        jPanel6.add(jPanel7, BorderLayout.LINE_END);

        jPanel1.add(jPanel6, BorderLayout.CENTER);

        jPanelLabel.setPreferredSize(new Dimension(1000, 50));

        jLabel1.setFont(new Font("Tahoma", 1, 12));
        jLabel1.setText("l'ensemble des réparation lié au ticket courant");

        GroupLayout jPanelLabelLayout = new GroupLayout(jPanelLabel);
        jPanelLabel.setLayout(jPanelLabelLayout);
        jPanelLabelLayout.setHorizontalGroup(
            jPanelLabelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLabelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(650, Short.MAX_VALUE))
        );
        jPanelLabelLayout.setVerticalGroup(
            jPanelLabelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLabelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel1.add(jPanelLabel, BorderLayout.PAGE_START);

        jPanel2.add(jPanel1, BorderLayout.PAGE_END);

        jPanel3.setPreferredSize(new Dimension(100, 100));
        jPanel3.setLayout(new BorderLayout());

        jLabel6.setText("Date jour");
        jLabel6.setPreferredSize(new Dimension(60, 40));
        jPanel4.add(jLabel6);

        previous.setText("<<");
        previous.setPreferredSize(new Dimension(50, 40));
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });
        jPanel4.add(previous);

        // Read-only, so the shown day changes only through previous and next. Every write to it
        // uses Formats.DATE, the form those buttons parse.
        jdate.setEditable(false);
        jdate.setPreferredSize(new Dimension(200, 40));
        jdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });
        jPanel4.add(jdate);

        next.setText(">>");
        next.setPreferredSize(new Dimension(50, 40));
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        jPanel4.add(next);

        jbreturn.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/return.png")));
        jbreturn.setPreferredSize(new Dimension(50, 40));
        jbreturn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbreturnActionPerformed(evt);
            }
        });
        jPanel4.add(jbreturn);

        jPanel3.add(jPanel4, BorderLayout.CENTER);

        jPanel5.setPreferredSize(new Dimension(1000, 50));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(278, Short.MAX_VALUE)
                .addComponent(message, GroupLayout.PREFERRED_SIZE, 475, GroupLayout.PREFERRED_SIZE)
                .addGap(247, 247, 247))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .addComponent(message, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel3.add(jPanel5, BorderLayout.PAGE_END);

        jPanel2.add(jPanel3, BorderLayout.PAGE_START);

        add(jPanel2, BorderLayout.CENTER);

         jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(1197, 50));

        jLabel2.setFont(new Font("Tahoma", 1, 14));
        jLabel2.setText("Planing");
        jLabel2.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabel2);

        add(jPanelTitle, BorderLayout.PAGE_START);
    }

    private void jdateActionPerformed(ActionEvent evt) {

    }

    /**
     * Charges currentTicket. The receipt payment dialog is shown with the ticket's total and
     * customer. If it returns true, the selected payments and the active cash index are put on the
     * ticket, the ticket is saved with the inventory location, the change is shown for a cash
     * payment, the day is reloaded and the ticket is printed. It needs activate to have created
     * the payment dialog.
     */
    private void encaisseActionPerformed(ActionEvent evt) {
        //Encaisse the ticket

        JPaymentSelect paymentdialog = paymentdialogreceipt;
        paymentdialog.setPrintSelected(true);
        paymentdialog.setTransactionID(null);

            // Both tables must hold rows: the planning for the day, and the detail filled by the
            // ENCAISSER row button. A reload empties the detail again, so the outer warning
            // appears until ENCAISSER is pressed again.
            if(model.getRowCount() != 0 && modelDetail.getRowCount() != 0){
                //check if the currentTicket is selected in jttableplannig.

                if(currentTicket != null){
                    // I have to open the panal to choice the payment mode.
                    if (paymentdialog.showDialog(currentTicket.getTotal(), currentTicket.getCustomer(), null, null)) {
                        
                        // add payment and print the ticket.
                        try{
                            // Only the first selected payment decides whether the change dialog
                            // appears.
                            PaymentInfo paymentInfo = paymentdialog.getSelectedPayments().get(0);
                            
                            // Payments and cash index are set before saveRepair so that the saved
                            // ticket carries them.
                            currentTicket.setPayments(paymentdialog.getSelectedPayments());
                            currentTicket.setActiveCash(m_App.getActiveCashIndex());
                            // save the payment on the DB
                            dlRepairs.saveRepair(currentTicket, m_App.getInventoryLocation());
                            
                            // Only a payment named cash shows its change, in a large bold label in
                            // a modal dialog.
                            if ("cash".equals(paymentInfo.getName())){
                                String change = "Change: " + paymentInfo.getChange();
                                JLabel FontText = new JLabel(change);
                                FontText.setFont(new Font("Arial",Font.BOLD,36));
                                JOptionPane pane = new JOptionPane();
                                pane.setMessage(FontText);
                                pane.setPreferredSize(new Dimension(450, 150));
                                JDialog dialog = pane.createDialog("Cash payment");
                                dialog.show();
                            }
                            
                            // reload the table.
                            Date date = (Date) Formats.TIMESTAMP.parseValue(jdate.getText());
                            // loadData leaves currentTicket untouched, so the ticket printed below
                            // is still the one just paid even though the detail table has been
                            // emptied.
                            loadData(date);
                            // printing the ticket to print.
                            PrinterHelper printer = new PrinterHelper();                            
                            printer.printRepairTickets(currentTicket);
                            
                        }catch(BasicException | SQLException ex){
                            // A save, parse or load error is shown in a message box. The steps
                            // after the failing one, such as printing, are skipped.
                            new MessageInf(ex).show(this);;
                        }
                    }
                } else {
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser la réparation à encaisser", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser le ticket à encaisser ", 1500, NPosition.CENTER);
            }
    }

    /**
     * Opens the ticket repair task and records the navigation. view_back first takes the view that
     * was current, then view_current names the new task; swapping the two assignments would leave
     * both holding the target.
     */
    private void jbreturnActionPerformed(ActionEvent evt) {
        //return to ticketRepair
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelTicketRepair");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelTicketRepair";
    }

    /**
     * Moves the shown day forward by one. The field is parsed with Formats.DATE, one calendar day
     * is added, then the field is updated and the day reloaded. Calendar carries over month and
     * year ends, so the last day of a month leads to the first day of the next. A parse error
     * leaves the field unchanged, but a load error happens after setText and leaves the new day in
     * the field.
     */
    private void nextActionPerformed(ActionEvent evt) {
        try {
            //set le jour suivant au planing
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, +1);
            date = cal.getTime();
            jdate.setText(Formats.DATE.formatValue(date));
            // method for reload planning table.
            loadData(date);
            
        } catch (BasicException | SQLException ex) {
            Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same as next with one day subtracted. The first day of a month leads back to the last day of
     * the previous month, whatever its length.
     */
    private void previousActionPerformed(ActionEvent evt) {
        try {
            //set le jour précédent au planing
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            date = cal.getTime();
            jdate.setText(Formats.DATE.formatValue(date));
            loadData(date);
        } catch (BasicException | SQLException ex) {
            Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, ex);
        }    
    }
    //// go to ticket to editing the button action.
    private void jUpdateActionPerformed(ActionEvent evt) {
        //go to Update TicketRepair
        AppLocal.repairTicket = currentTicket;
        // currentTicket is published through AppLocal.repairTicket before the task is shown. It is
        // null unless a row's ENCAISSER button was pressed since init. The navigation fields are
        // then updated in the same order as for the return button.
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelTicketRepair");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelTicketRepair";
    }
    
    @Override
    public String getTitle() {
        return "Planning";
    }

    /**
     * Runs each time the panel is shown. It creates the receipt and refund payment dialogs bound
     * to the app, resets the day to today and loads it. A load error is shown in a message box
     * rather than thrown. It relies on init having set m_App, the models and the mark lists.
     */
    @Override
    public void activate() throws BasicException {
        paymentdialogreceipt = JPaymentSelectReceipt.getDialog(this);
        paymentdialogreceipt.init(m_App);
        paymentdialogrefund = JPaymentSelectRefund.getDialog(this);
        paymentdialogrefund.init(m_App);      
        Date date = DateUtils.getToday();
        jdate.setText(Formats.DATE.formatValue(date));
        try{
            loadData(date);
        } catch(BasicException | SQLException ex){
            new MessageInf(ex).show(this);
        }
    }

    /**
     * Never blocks leaving the panel.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Must run before activate. It looks up the system, repair and customer data beans, builds the
     * ticket parser, creates both table models and the mark lists, and binds the detail model to
     * the lower table. The planning model is only attached to its table by loadData.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        m_TP = new RepairTicketParser(m_App.getDeviceTicket(), dlSystem);
        //set the date
        Date date = DateUtils.getToday();
        jdate.setText(Formats.DATE.formatValue(date));
        // les instances du modele de la table planning.
        model = new DefaultTableModel();
        modelDetail = new DefaultTableModel();
        // adjust the height of cell row.
        jtableplanning.setRowHeight(40);
        
        String[] columns = {"modele", "reparation", "prix"};
        modelDetail.setColumnIdentifiers(columns);
        jtableRepair.setModel(modelDetail);
        
        payments = new ArrayList<>();
        
        RepairValide = new ArrayList<>();
        RepairIncident = new ArrayList<>();
        
        // No ticket is picked yet. Encaisser warns and MAJ passes null until a row's ENCAISSER
        // button sets one.
        currentTicket = null;
        
    }

    @Override
    public Object getBean() {
        return this;
    }
}
