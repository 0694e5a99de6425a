package qlc.qsm;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StartupDialog_this_windowAdapter extends WindowAdapter
{

	   public void windowClosing(WindowEvent windowevent)
    {
        adaptee.this_windowClosing(windowevent);
    }

    StartupDialog_this_windowAdapter(StartupDialog  StartupDialog)
    {
        adaptee = StartupDialog;
    }

    private   StartupDialog adaptee;
}
