package qlc.qsm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StartupDialog_hdrLabel_mouseAdapter extends MouseAdapter
{

	   public void mouseClicked(MouseEvent mouseevent)
    {
        adaptee.hdrLabel_mouseClicked(mouseevent);
    }

    StartupDialog_hdrLabel_mouseAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
