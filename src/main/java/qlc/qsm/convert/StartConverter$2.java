package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartConverter$2
        implements ActionListener
{
  private final StartConverter frame;

  StartConverter$2(StartConverter frame)
  {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.frame.jButton2_actionPerformed(e);
  }
}
