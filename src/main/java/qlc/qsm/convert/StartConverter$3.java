package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartConverter$3
        implements ActionListener
{
  private final StartConverter frame;

  StartConverter$3(StartConverter frame)
  {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.frame.jButton3_actionPerformed(e);
  }
}
