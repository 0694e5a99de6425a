package qlc.qsm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartupDialog_closeButton_actionAdapter implements ActionListener
{

	   public void actionPerformed(ActionEvent actionevent)
    {
        adaptee.closeButton_actionPerformed(actionevent);
    }

    StartupDialog_closeButton_actionAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
