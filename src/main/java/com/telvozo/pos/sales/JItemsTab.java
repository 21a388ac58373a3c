package com.telvozo.pos.sales;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Panel showing product buttons in a JFlowPanel wrapped in a JScrollPane.
 *
 */
public class JItemsTab extends javax.swing.JPanel  {
    
    
    private JFlowPanel flowpanel;
    private ThumbNailBuilder tnbbutton;
    
    /** Creates new JItemsTab */
    public JItemsTab() {
        // Must run first, since it installs the BorderLayout that the CENTER constraint below
        // relies on.
        initComponents();

        flowpanel = new JFlowPanel();
        JScrollPane scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Widens the always-shown vertical scrollbar to 35 pixels; horizontal scrolling is turned
        // off.
        scroll.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(35, 35));
        tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");

        scroll.setOpaque(true);
        //Apparence du panel
        flowpanel.setBackground(SystemColor.inactiveCaptionBorder);

        add(scroll, BorderLayout.CENTER);
    }

    
    
    @Override
    public void setEnabled(boolean value) {
        // Passes the state to the inner flow panel as well, which the parent call alone would not
        // touch.
        flowpanel.setEnabled(value);
        super.setEnabled(value);
    }
    
    /**
     * Adds a product button; the name is split over two lines.
     *
     * @param image image file name under the user's images/products folder, may be null
     * @param name button text, may be null
     * @param al listener called when the button is pressed
     */
    public void addButton(String image, String name, ActionListener al) {
        
        if(name != null){
            // Words split on single spaces; the first half, rounded down, goes on line 1. "Red
            // apple juice" has 3 words and half 1, giving "Red " and "apple juice ". A one-word
            // name leaves line 1 empty.
            String[] tabString = name.split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for(int i = 0; i < half; i++){
                line1 = line1 + tabString[i] + " ";
            }

            String line2 = "";
            for(int i = half; i < longueur; i++){
                line2 = line2 + tabString[i] + " ";
            }

            // The html wrapper makes the button honour the br line break.
            name = "<html>"+ line1 + "<br>" + line2 +"</html>";
        }
        
        CustomJButton btn = new CustomJButton(name, null, 150, 70, new Color(137, 196, 244), Color.BLACK);
        
        btn.create();
        btn.setMargin(new Insets(2, 2, 2, 2));
        //Alignement de l'image et du text
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.RIGHT);
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        
        if (image != null) {
            // Looked up under the home folder; a missing file leaves the button without an icon,
            // and a read failure is logged while the button is still added.
            File       f = new File(new File(System.getProperty("user.home")), "images/products/"+ image);
            //On import l'image est elle existe
            if (f.exists()) {
                try {
                    btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(f))));
                } catch (IOException ex) {
                    Logger.getLogger(JItemsTab.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        btn.addActionListener(al);
        flowpanel.add(btn);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        setBackground(java.awt.SystemColor.inactiveCaptionBorder);
        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>
                        


    
    
}
