package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Converter$3
    implements ActionListener {

    Converter$3(Converter converter) {
        this.converter = converter;
    }

    public void actionPerformed(ActionEvent e) {
        converter.browseButton_actionPerformed(e);
    }

    private final Converter converter;
}
