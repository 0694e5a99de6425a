package qlc.qsm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StartupDialog_msgTextArea_mouseAdapter extends MouseAdapter
{

	   public void mouseClicked(MouseEvent mouseevent)
    {
        adaptee.msgTextArea_mouseClicked(mouseevent);
    }

    StartupDialog_msgTextArea_mouseAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
