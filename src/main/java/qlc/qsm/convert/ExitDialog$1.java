package qlc.qsm.convert;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ExitDialog$1 extends ComponentAdapter
{
	private final ExitDialog this$0;

	ExitDialog$1(ExitDialog dialog)
	{
		this.this$0 = dialog;
	}

	public void componentResized(ComponentEvent e)
	{
		this.this$0.panel1_componentResized(e);
	}
}
