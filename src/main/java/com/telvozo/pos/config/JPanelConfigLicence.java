/*
 * Lets the user pick one of three licence types, "venteDetail", "restauration" or "livraison", by
 * clicking one of three buttons, and stores the choice under the "licence.type" configuration
 * property. loadProperties reads the stored value into typeLicence and highlights the matching
 * button. Each button's handler overwrites typeLicence and moves the highlight, and saveProperties
 * writes typeLicence back. typeLicence is the only state shared by the loader, the handlers and
 * the saver, and the button colours are the only place the current choice is shown.
 */
package com.telvozo.pos.config;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

public class JPanelConfigLicence extends javax.swing.JPanel implements PanelConfig {

    /**
     * Tracks unsaved edits for hasChanged; loadProperties and saveProperties both reset it to
     * clean as their last step.
     */
    private final DirtyManager dirty = new DirtyManager();
    private static final String DEFAULT_VALUE = "(Default)";
    /**
     * Current choice, null until loadProperties finds the key or a button is clicked; otherwise it
     * holds whatever string was last loaded or one of the three literals the handlers assign.
     */
    private String typeLicence;

    /**
     * Creates new form JPanelConfigLicence
     */
    public JPanelConfigLicence() {
        initComponents();
    }

    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        // getProperty gives null when the key is absent; the null check then skips recolouring, so
        // all three buttons keep the white background set in initComponents.
        typeLicence = config.getProperty("licence.type");
        if (typeLicence != null) {
            // Matching is exact and case-sensitive; any other stored value leaves every button's
            // colour unchanged but stays in typeLicence, so saveProperties writes it back as it
            // was.
            switch (typeLicence) {
                case "venteDetail":
                    // The chosen button gets the highlight colour and the other two the neutral
                    // colour, the same pair the click handlers use, so a loaded choice and a
                    // clicked choice look identical.
                    jBtnVenteDetail.setBackground(new java.awt.Color(89, 171, 227));
                    jBtnRestauration.setBackground(new java.awt.Color(242, 241, 239));
                    jBtnLaivraison.setBackground(new java.awt.Color(242, 241, 239));
                    break;
                case "restauration":
                    jBtnRestauration.setBackground(new java.awt.Color(89, 171, 227));
                    jBtnVenteDetail.setBackground(new java.awt.Color(242, 241, 239));
                    jBtnLaivraison.setBackground(new java.awt.Color(242, 241, 239));
                    break;
                case "livraison":
                    jBtnLaivraison.setBackground(new java.awt.Color(89, 171, 227));
                    jBtnVenteDetail.setBackground(new java.awt.Color(242, 241, 239));
                    jBtnRestauration.setBackground(new java.awt.Color(242, 241, 239));
                    break;
            }
        }
        // Cleared after loading so that values just read from the config do not count as an
        // unsaved edit.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {
        // Retail sale is the licence type when none was chosen
        if (typeLicence == null) {
            typeLicence = "venteDetail";
        }
        // Runs on every save, so after saving the config always holds a non-null licence type,
        // even if it had none before.
        config.setProperty("licence.type", typeLicence);

        // Cleared because the stored config now matches what the panel shows.
        dirty.setDirty(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jBtnVenteDetail = new javax.swing.JButton();
        jBtnRestauration = new javax.swing.JButton();
        jBtnLaivraison = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(0, 0));
        setPreferredSize(new java.awt.Dimension(650, 450));

        jPanel1.setPreferredSize(new java.awt.Dimension(600, 400));

        // White is the initial look for every button and means nothing is selected yet, until
        // loadProperties or a click recolours them.
        jBtnVenteDetail.setBackground(new java.awt.Color(255, 255, 255));
        jBtnVenteDetail.setText("Vente Detail");
        jBtnVenteDetail.setBorder(new javax.swing.border.MatteBorder(null));
        jBtnVenteDetail.setFocusPainted(false);
        jBtnVenteDetail.setFocusable(false);
        jBtnVenteDetail.setRequestFocusEnabled(false);
        jBtnVenteDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnVenteDetailActionPerformed(evt);
            }
        });

        jBtnRestauration.setBackground(new java.awt.Color(255, 255, 255));
        jBtnRestauration.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sp.png"))); // NOI18N
        jBtnRestauration.setText("Restauration");
        jBtnRestauration.setBorder(new javax.swing.border.MatteBorder(null));
        jBtnRestauration.setFocusPainted(false);
        jBtnRestauration.setFocusable(false);
        jBtnRestauration.setRequestFocusEnabled(false);
        jBtnRestauration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnRestaurationActionPerformed(evt);
            }
        });

        jBtnLaivraison.setBackground(new java.awt.Color(255, 255, 255));
        jBtnLaivraison.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/delivery.png"))); // NOI18N
        jBtnLaivraison.setText("Livraison");
        jBtnLaivraison.setBorder(new javax.swing.border.MatteBorder(null));
        jBtnLaivraison.setFocusPainted(false);
        jBtnLaivraison.setFocusable(false);
        jBtnLaivraison.setRequestFocusEnabled(false);
        jBtnLaivraison.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnLaivraisonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally: a 54 gap, three 145-wide buttons with a stretchable gap (35 preferred)
        // after the first and a fixed 27 after the second, then 49, so 54+145+35+145+27+145+49 =
        // 600, the inner panel's preferred width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(54, 54, 54)
                .addComponent(jBtnVenteDetail, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
                .addComponent(jBtnRestauration, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(jBtnLaivraison, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(49, 49, 49))
        );
        // Vertically: a 135 top gap, the three 142-high buttons aligned on their baseline, and a
        // 123 bottom gap, so 135+142+123 = 400, the inner panel's preferred height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(135, 135, 135)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtnVenteDetail, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtnLaivraison, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtnRestauration, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(123, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The outer layout keeps the inner panel at its preferred size with a 50 trailing gap and,
        // vertically, gaps of 2 and 48, giving 600+50 = 650 by 2+400+48 = 450, this panel's
        // preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(50, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(48, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jBtnVenteDetailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnVenteDetailActionPerformed
        // Records the retail choice for saveProperties to write; the colour swap matches the
        // "venteDetail" case in loadProperties.
        typeLicence = "venteDetail";
        jBtnVenteDetail.setBackground(new java.awt.Color(89, 171, 227));
        jBtnRestauration.setBackground(new java.awt.Color(242, 241, 239));
        jBtnLaivraison.setBackground(new java.awt.Color(242, 241, 239));
    }//GEN-LAST:event_jBtnVenteDetailActionPerformed

    private void jBtnRestaurationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnRestaurationActionPerformed
        // Same pattern as the retail handler, selecting "restauration".
        typeLicence = "restauration";
        jBtnVenteDetail.setBackground(new java.awt.Color(242, 241, 239));
        jBtnRestauration.setBackground(new java.awt.Color(89, 171, 227));
        jBtnLaivraison.setBackground(new java.awt.Color(242, 241, 239));
    }//GEN-LAST:event_jBtnRestaurationActionPerformed

    private void jBtnLaivraisonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnLaivraisonActionPerformed
        // Same pattern again, selecting "livraison", the value loadProperties matches for this
        // button.
        typeLicence = "livraison";
        jBtnVenteDetail.setBackground(new java.awt.Color(242, 241, 239));
        jBtnRestauration.setBackground(new java.awt.Color(242, 241, 239));
        jBtnLaivraison.setBackground(new java.awt.Color(89, 171, 227));
    }//GEN-LAST:event_jBtnLaivraisonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBtnLaivraison;
    private javax.swing.JButton jBtnRestauration;
    private javax.swing.JButton jBtnVenteDetail;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables
}
