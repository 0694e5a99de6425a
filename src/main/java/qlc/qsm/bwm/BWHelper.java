package qlc.qsm.bwm;

import java.util.Hashtable;
import java.util.List;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMWindow;
import qlc.qsm.config.BwmConfiguration;
import qlc.qsm.util.QSMProp;

/**
 * Class to help setting the BW for a particular App.
 */
public class BWHelper
{
	private final float maxPercent = 100.0F;

	/**
	 * contains bw in bps for apps (Integer) key = app name (String)
	 */
	private static Hashtable bpsByApp;

	// percentage available (because it's not used) per app
	private float unusedPercentPerApp = 0.0F;

	private static BWHelper instance = null;

	// used to divide the available bw by this number (degradition)
	private float degraditionFactor = 1.0F;

	// bw less than minimumBps is set to minimumBps
	int minimumBps = 4096;

	private boolean sharingEnabled = true;

	private BWHelper()
	{
		bpsByApp = new Hashtable();
		// read the degradition factor and the minimum bps from QSMProp
		String degVal = QSMProp.getInstance().getValue(decrypt("")).trim();
		degraditionFactor = Float.parseFloat(degVal);
		String strMinBps = QSMProp.getInstance().getValue(decrypt(""));
		minimumBps = Integer.parseInt(strMinBps);
	}

	public static BWHelper getInstance()
	{
		if (instance == null)
		{
			instance = new BWHelper();
		}

		try
		{
			BwmConfiguration.loadConfiguration();
		}
		catch (Exception e)
		{
		}

		return instance;
	}


	public void appsChanged(boolean changed){
		if (changed) distributeBandwidth();

	}


	/**
	 * Call this method when you add applications to the BW Management framework
	 * or delete them
	 */
	private void distributeBandwidth()
	{

		log(decrypt(""));

		unusedPercentPerApp = 0.0F;

		float percentUsed = 0.0F;

		// Get all running apps
		List runningApps = BandwidthManager.getInstance().getRunningApps();
		log(decrypt("") + runningApps.size());

		if (!BandwidthManager.debugMode)
		{
			// if more than 1, share by the configured percentages
			if (runningApps.size() > 1)
			{
				// compute the total percent used by the apps
				for (int i = 0; i < runningApps.size(); i++)
				{
					String app = (String)runningApps.get(i);
					float percentForApp = getBWForApp(app);
					percentUsed = percentUsed + percentForApp;
				}

				// see what percent is left = unused
				float percentLeft = maxPercent - percentUsed;
				if (percentLeft > 0.0F)
				{
					computeUnsedBWPerApp(maxPercent - percentUsed, runningApps.size());
				}

				// add the bw per app
				// first clear the old bps per app
				bpsByApp.clear();
				for (int i = 0; i < runningApps.size(); i++)
				{
					String app = (String)runningApps.get(i);
					log(decrypt("") + app);
					float percent = getBWForApp(app);

					percent = percent + unusedPercentPerApp;
					bpsByApp.put(app, new Integer(getBpsForPercent(percent)));
					
					if(QSMConf.getDashBoardState()){						
						QSMWindow.getInstance().setDashBoardText(decrypt("") +  app +  decrypt("") + getBpsForPercent(percent));
					}
				}
				return;
			}
			log(decrypt(""));
		}

		// there is only one prog running
		// send the whole available bw to
		// this single prog
		if (runningApps.size() == 1)
		{
			bpsByApp.put(runningApps.get(0), new Integer(getAvailableBandwidth())); // (bps)
		}
	}

	/**
	 * If not all the % are used, then we need to distribute this unsused % as
	 * extra bw.
	 * @param percent float
	 * @param numberOfApps int
	 */
	private void computeUnsedBWPerApp(float percent, int numberOfApps)
	{
		try
		{
			unusedPercentPerApp = percent / numberOfApps;
		}
		catch (ArithmeticException e)
		{
			log(decrypt("") + e);
		}
	}

	/**
	 * percent we get from the table is a percent of the total available bandwidth
	 * @param percent float
	 * @return int
	 */
	private int getBpsForPercent(float percent)
	{
		// degraditionFactor
		int bps = 1;

		try
		{
			bps = (int)((percent * (getAvailableBandwidth() / degraditionFactor)) / 100);
		}
		catch (ArithmeticException e)
		{
			log(decrypt("") + e);
		}
		return bps;
	}

	/**
	 * Get the percentage of the available BW for this application
	 * @param appName String
	 * @return float
	 */
	private float getBWForApp(String appName)
	{
		return BwmConfiguration.getBandwidthForApp(appName.trim());
	}

	/**
	 * Call this to get the BW available for this app in bps
	 * (from the hashtable bpsByApp)
	 * @param appName String
	 * @return int
	 */
	public int getBpsForApp(String appName)
	{

		log(bpsByApp.size() + decrypt("") + appName);

		if (bpsByApp.containsKey(appName))
		{

			Integer bps = (Integer)bpsByApp.get(appName);
			// as there can be several instances of the
			// same app we must compute how many and divide by num

			BandwidthManager bwm = BandwidthManager.getInstance();
			// get number of instances
			int num = bwm.getRunningStreamCount(appName);

			int bpsPerStream = bps.intValue() / num;
			if (bpsPerStream < minimumBps)
			{
				if(QSMConf.getDashBoardState()){						
					QSMWindow.getInstance().setDashBoardText(appName + decrypt("") +
							bwm.getRunningStreamCount(appName)+ decrypt("") + minimumBps);
				}
				return minimumBps;
			}
			if(QSMConf.getDashBoardState()){						
				QSMWindow.getInstance().setDashBoardText(appName + decrypt("") +
						bwm.getRunningStreamCount(appName)+ decrypt("") + bpsPerStream);
			}
			return bpsPerStream;
		}

		// no computed bandwidth for this app
		return 1;
	}

	/**
	 * get the available bandwidth in bps
	 * @return int
	 */
	private int getAvailableBandwidth()
	{
		int bwKb = (int)BwmConfiguration.getBandwidth();
		// in bits per second
		return bwKb * 1024;
	}

	private void log(String text)
	{
	}

	public void setDegraditionFactor(float factor)
	{
		degraditionFactor = factor;
	}

	public float getDegraditionFactor()
	{
		return degraditionFactor;
	}

	// XOR string decoder; always processes at least the first char
	private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 72;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while (i < n);
		return new String(chars);
	}
}
