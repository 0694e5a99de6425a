package qlc.qsm.framework;

import qlc.qsm.QSMRuntime;
import qlc.qsm.log.Logger;

/**
 * Stops and destroys a single service registered under a
 * <CODE>ServiceManager</CODE>.
 */
final class ServiceManager$ServiceDestroyer implements Runnable
{
    // The name of the Service to be destroyed.
    String serviceName;

    private final ServiceManager manager;

    ServiceManager$ServiceDestroyer(ServiceManager manager, String name)
    {
        this.manager = manager;
        serviceName = name;
    }

    // Method called when the service has to be destroyed.
    public void run()
    {
        Service service = (Service)
                ServiceManager.getServiceList(manager).get(serviceName);
        if (service.isRunning())
        {
            if (!service.stop())
            {
                if(Logger.debugOut) System.out.println(
            decrypt("") + serviceName);
                QSMRuntime.writeLog(manager.getTextForKey(decrypt(
        "")) + serviceName);
            }                
        }
        if(service instanceof Initialisable)
        {
            if (!((Initialisable)service).destroy())
            {
				if(Logger.debugOut)
				{
                    System.out.println(decrypt("") 
						+ serviceName);
				}
                QSMRuntime.writeLog(manager.getTextForKey(
            decrypt("")) + serviceName);
            }
        }
    }

    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        // Strings of one char or less are decoded once before the bound is checked.
        boolean flag = ac.length > 1;
        int i = 0;
        int j = ac.length;
        do
        {
            if(flag ? i < j : true)
            {
                switch(i % 5)
                {
                case 0:
                    ac[i] = (char)(ac[i] ^ 'B');
                    break;
                case 1:
                    ac[i] = (char)(ac[i] ^ 'x');
                    break;
                case 2:
                    ac[i] = (char)(ac[i] ^ 'N');
                    break;
                case 3:
                    ac[i] = (char)(ac[i] ^ '\013');
                    break;
                default:
                    ac[i] = (char)(ac[i] ^ 25);
                    break;
                }
                i++;
            } else
            {
                String s1 = new String(ac);
                return s1;
            }
            flag = true;
        } while(true);
    }
     
}
