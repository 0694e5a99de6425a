package qlc.qsm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StartupDialog_showitCheckBox_mouseAdapter extends MouseAdapter
{

	   public void mouseClicked(MouseEvent mouseevent)
    {
        adaptee.showitCheckBox_mouseClicked(mouseevent);
    }

    StartupDialog_showitCheckBox_mouseAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
