package qlc.qsm;

class StartupDialog_Timex extends Thread
        {

	int elapsedSeconds; // seconds since the dialog was shown

	private final StartupDialog dialog;

        StartupDialog_Timex(StartupDialog dialog)
        {
            this.dialog = dialog;
            elapsedSeconds = 0;
        }

        public void run()
        {
            int guard = QSMConf.guardFlag;
            try
            {
                boolean flg = (guard == 0);
                while (true)
                {
                    if (flg)
                    {
                        if (elapsedSeconds < StartupDialog.timeoutSeconds)
                        {
                            flg = false;
                            continue;
                        }
                        dialog.closeIt();
                        if (guard == 0)
                            return;
                    }
                    else
                        Thread.sleep(1000L);
                    elapsedSeconds++;
                    flg = true;
                }
             }
            catch(Exception _ex) { }
        }
    }
