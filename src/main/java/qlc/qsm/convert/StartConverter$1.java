package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartConverter$1
        implements ActionListener
{
  private final StartConverter frame;

  StartConverter$1(StartConverter frame)
  {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.frame.jButton1_actionPerformed(e);
  }
}
