package com.rentevik.swing.components;

import com.rentevik.swing.enumeration.MesEnum;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class RentevikComboMes extends RentevikComboBox {
    public RentevikComboMes(MesEnum[] params) {
        super(params);
        // The renderer builds a new opaque RentevikLabel for every cell showing the month's
        // toString. It ignores the selection and focus flags, so a selected row looks the same as
        // the others.
        this.setRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList jList, Object o, int i, boolean b, boolean b1) {
                MesEnum mes = (MesEnum) o;
                RentevikLabel etiqueta = new RentevikLabel();
                etiqueta.setText(mes.toString());
                etiqueta.setOpaque(true);
                return etiqueta;
            }
        });
    }
}
