package qlc.qsm.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitDialog$3
	implements ActionListener
{
	private final ExitDialog this$0;

	ExitDialog$3(ExitDialog dialog)
	{
		this.this$0 = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.this$0.button2_actionPerformed(e);
	}
}
