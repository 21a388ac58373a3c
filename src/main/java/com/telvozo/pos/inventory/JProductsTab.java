/*
 * Builds a scrollable panel of large product buttons, one per addButton call, placed in a flow
 * panel. Each button gets its label split over two lines, a blue background and an optional
 * thumbnail icon. The icon is read from a products image folder under the user's home directory.
 */
package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class JProductsTab extends JPanel  {
    
    private JFlowPanel flowpanel;
    private ThumbNailBuilder tnbbutton;   
    
    /** Creates new form JProductsTab */
    public JProductsTab() {

        // Must run first: it installs the BorderLayout that the CENTER constraint on the scroll
        // pane relies on.
        initComponents();

        // Scrollable panel holding the product buttons.
        flowpanel = new JFlowPanel();
        JScrollPane scroll = new JScrollPane(flowpanel);
        // Horizontal scrolling is off, so the flow panel wraps buttons onto new rows and only
        // scrolls vertically.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(35, 35));
        
        // The builder is given 48 by 48 and a default image resource, and it turns each product
        // image into a button icon.
        tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");
        this.add(scroll, BorderLayout.CENTER);
    }
    public void setEnabled(boolean value) {
        // Forwards the state to the flow panel holding the buttons as well as to this panel.
        flowpanel.setEnabled(value);
        super.setEnabled(value);
    }
    /**
     * Throws IOException when an existing image file cannot be read.
     */
    public void addButton(String path, String name, ActionListener al) throws IOException {
        
        JButton btn = new JButton();
        btn.applyComponentOrientation(getComponentOrientation());
        btn.setFocusPainted(false);
        btn.setFocusable(true);
            
        if(name !=null) btn.setToolTipText(name);

            // Split the name over two lines, half of the words on each
            if(name!=null){
                String[] tabString = name.split(" ");
                int longueur = tabString.length;
                // With an odd word count the second line gets the extra word: "a b c" gives half
                // 1, so line1 is "a " and line2 is "b c ". A single word leaves line1 empty.
                int half =  longueur/2;
                
                String line1 = "";
                for(int i=0; i<half;i++)
                {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for(int i=half; i<longueur;i++)
                {
                    line2 = line2 + tabString[i] + " ";
                }
                name = "<html>" + line1 + "<br>" + line2 + "</html>";   
            }
            // When name is null the button is left without text.
            btn.setText(name);

        btn.setRequestFocusEnabled(true);
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.RIGHT);
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        btn.setMargin(new Insets(2, 2, 2, 2));
        btn.setPreferredSize(new Dimension(150, 70));
        btn.setContentAreaFilled(true);
        btn.setBorderPainted(false);
        btn.setOpaque(true);
        btn.setRolloverEnabled(true);
        btn.setBackground(new Color(137,196,244));

        if (path != null) {
            File image = new File(new File(System.getProperty("user.home")), "images/products/" + path);
            // A missing file leaves the button without an icon and raises no error.
            if (image.exists()) {
                btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
            }
        }

        btn.addActionListener(al);

        flowpanel.add(btn);
    }



    private void initComponents() {//GEN-BEGIN:initComponents

        setFont(new java.awt.Font("Arial", 0, 12));
        setLayout(new java.awt.BorderLayout());

    }//GEN-END:initComponents

            
}
