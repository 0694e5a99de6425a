package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Converter$2
    implements ActionListener {

    Converter$2(Converter converter) {
        this.converter = converter;
    }

    public void actionPerformed(ActionEvent e) {
        converter.cancelButton_actionPerformed(e);
    }

    private final Converter converter;
}
