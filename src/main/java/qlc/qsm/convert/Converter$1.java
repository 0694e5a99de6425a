package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Converter$1
    implements ActionListener {

    Converter$1(Converter converter) {
        this.converter = converter;
    }

    public void actionPerformed(ActionEvent e) {
        converter.okButton_actionPerformed(e);
    }

    private final Converter converter;
}
