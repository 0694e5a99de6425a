package qlc.qsm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StartupDialog_bgLabel_mouseAdapter extends MouseAdapter
{

	   public void mouseClicked(MouseEvent mouseevent)
    {
        adaptee.bgLabel_mouseClicked(mouseevent);
    }

    StartupDialog_bgLabel_mouseAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
