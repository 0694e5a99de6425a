package qlc.qsm.bwm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMWindow;
import qlc.qsm.bwm.throttle.ThrottledInputStream;
import qlc.qsm.bwm.throttle.ThrottledPrintStream;
import qlc.qsm.config.BwmConfiguration;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;

/**
 * Mantiene um mapeamento entre as aplicações e seus respectivos produtores e consumidores de dados.
 *
 */

public class BandwidthManager
{
  /*
   * Instancia única
   */
  private static BandwidthManager instance;

  /*
   * Mantém a lista de aplicações que estão tendo dados lidos.
   */
  private static Hashtable inputCounts;
 
  /*
   * Mantém a lista de aplicações que estão tendo dados escritos na rede. 
   */
  private static Hashtable outputCounts;
 
  /*
   * Fornece a taxa de bytes por segundo de cada aplicação. 
   */
  private static BWHelper bwHelper = null;
  
  /*
   * debug habilitado ou desabilitado.
   */
  public static boolean debugMode = false;

  private static Logger logger = null;
  private int streamCount = 0;
  
  /**
   * Construtor privado, pois a classe <code>BandwidthManager</code> é um singleton.
   */
  
  private BandwidthManager()
  {
    inputCounts  = new Hashtable();
    outputCounts = new Hashtable();

    LogManager lm = (LogManager) QSMRuntime.getManager(decryptString(""));
    logger   = lm.openLog(QSMLogConf.bandwidthLog);
    logger.setEnabled(true);

    try 
    {
      BwmConfiguration.loadConfiguration();
    }
    
    catch (Exception e) 
    {
    }
  }

  /**
   * Retorna a instância <i>singleton</i> desta classe.
   *
   * @return a instância <i>singleton</i> de <code>BandwidthManager</code>.
   */

  public static BandwidthManager getInstance()
  {
    if (instance == null)
    {
      instance  =  new BandwidthManager();
      bwHelper  =  BWHelper.getInstance();
    }

    return instance;
  }

  /**
   * Cria um stream de entrada <i>throttled</i>, ou devolve o original.
   *
   * @param in      o stream de entrada original.
   * @param appName o nome da aplicação que é <i>dona</i> do stream.
   * @param oneFlow <code>true</code> para devolver <code>in</code> sem controle.
   *
   * @return um stream de entrada <i>throttled</i> para <code>appName</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */

  public synchronized InputStream getControlledInputStream(InputStream in, String appName, boolean oneFlow) throws IOException
  {
    if (oneFlow) return in;
    return getControlledInputStream(in, appName);
  }

  /**
   * Cria um stream de entrada <i>throttled</i>, ou devolve o original.
   *
   * @param in      o stream de entrada original.
   * @param appName o nome da aplicação que é <i>dona</i> do stream.
   *
   * @return um stream de entrada <i>throttled</i> para <code>appName</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */
  
  public synchronized InputStream getControlledInputStream(InputStream in, String appName) throws IOException
  {
    boolean debug = debugMode;
    if (! BwmConfiguration.getBwmEnabled()) return in;
    
    if (debug == false)
    {
      boolean flag = false;
  
      if (inputCounts.containsKey(appName))
      {
        int count = ((Integer) inputCounts.get(appName)).intValue();
  
        count++;
  
        inputCounts.put(appName, new Integer(count));
      }
      else if (debug == false) 
      {
        inputCounts.put(appName, new Integer(1));
        flag = true;
      }
      
      streamCount =  streamCount + 1;
      
      if (debug == false) if (flag) bwHelper.appsChanged(true);
      if (debug == false) flag  =  inputCounts.size() == 1;
  
      if (debug == false) if (flag)
      {
        if (QSMConf.getDashBoardState()) 
        {
          QSMWindow.getInstance().setDashBoardText(decryptString("")+ appName + decryptString(""));
        }
        return in;
      }
      else if (QSMConf.getDashBoardState() && debug == false) 
      {
        QSMWindow.getInstance().setDashBoardText(decryptString("")+ inputCounts.size());
      }
    }

    int bps = bwHelper.getBpsForApp(appName);

    ThrottledInputStream tin = new ThrottledInputStream(in);
    tin.setLimit(bps, 1000);

    logger.log(Logger.LOG_NOTICE, decryptString("")+ appName + decryptString("")+ bps);

    return tin;
  }

  /**
   * Cria um stream de saída <i>throttled</i>, ou devolve o original.
   *
   * @param out     o stream de saída original.
   * @param appName o nome da aplicação que é usuária deste stream.
   * @param oneFlow <code>true</code> para devolver <code>out</code> sem controle.
   *
   * @return um stream de saída <i>throttled</i> para <code>appName</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */
  
  public synchronized OutputStream getControlledOutputStream(OutputStream out, String appName, boolean oneFlow) throws IOException
  {
    if (oneFlow) return out;
    return getControlledOutputStream(out, appName);
  }

  /**
   * Cria um stream de saída <i>throttled</i>, ou devolve o original.
   *
   * @param out     o stream de saída original.
   * @param appName o nome da aplicação que é usuária deste stream.
   *
   * @return um stream de saída <i>throttled</i> para <code>appName</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */
  
  public synchronized OutputStream getControlledOutputStream(OutputStream out, String appName) throws IOException
  {
    boolean debug = debugMode;
    if (BwmConfiguration.getBwmEnabled() == debug) return out;

    if (debug == false)
    {
      boolean flag = false;

      if (outputCounts.containsKey(appName))
      {
        int count = ((Integer) outputCounts.get(appName)).intValue();

        count++;

        outputCounts.put(appName, new Integer(count));
      }
      else if (debug == false) 
      {
        outputCounts.put(appName, new Integer(1));
        flag = true;
      }
      
      streamCount =  streamCount + 1;
    
      if (debug == false) if (flag) bwHelper.appsChanged(true);
      if (debug == false) flag  =  outputCounts.size() == 1;
    
      if (debug == false) if (flag)
      {
        if (QSMConf.getDashBoardState()) 
        {
          QSMWindow.getInstance().setDashBoardText(decryptString("")+ appName + decryptString(""));
        }
        return out;
      }
      else if (debug == false && QSMConf.getDashBoardState()) 
      {
        QSMWindow.getInstance().setDashBoardText(decryptString("")+ outputCounts.size());
      }
    }

    int bps = bwHelper.getBpsForApp(appName);

    ThrottledPrintStream tout = new ThrottledPrintStream(out);
    tout.setLimit(bps, 1000);

    return tout;
  }

  /**
   * Retorna o nome de todas as aplicações que, de alguma forma, possuem fluxos de entrada e/ou saída ativos.
   *
   * @return uma lista de nomes de aplicações do QSM.
   */
  
  public List getRunningApps() 
  {
    boolean debug = debugMode; 
    
    List runningApps = new ArrayList();

    Enumeration keys = inputCounts.keys();

    while ((debug == false) && keys.hasMoreElements()) 
    {
      String appName = (String) keys.nextElement();
      runningApps.add(appName);
    }

    keys = outputCounts.keys();

    while ((debug == false) && keys.hasMoreElements()) 
    {
      String appName = (String) keys.nextElement();
      if (runningApps.contains(appName) == false) runningApps.add(appName);
    }

    return runningApps;
  }

  /**
   * Retorna o número de fluxos de entrada e/ou saída que estão ativos em uma aplicação.
   *
   * @param appName o nome da aplicação na qual deseja-se saber o número de fluxos de entrada e/ou saída em aberto.
   *
   * @return o número de fluxos de entrada e/ou saída que estão ativos em <code>appName</code>.
   */
  
  public int getRunningStreamCount(String appName)
  {
    int count = 0;
    
    if (inputCounts.containsKey(appName)) count = ((Integer) inputCounts.get(appName)).intValue();
    
    if (outputCounts.containsKey(appName)) count = count + ((Integer) outputCounts.get(appName)).intValue();
    
    return count;
  }

  /**
   * Avisa que um fluxo de saída para <code>name</code> acabou.
   *
   * @param name o nome da aplicação experimentando fim de um fluxo de saída.
   *
   * @return sempre <code>true</code>.
   */
  
  public synchronized boolean closeOutput(String name) throws IOException
  {
    boolean debug = debugMode;
    
    if (debug == false)
    {
      boolean flag = false; 
  
      if (outputCounts.containsKey(name))
      {
        int count = ((Integer) outputCounts.get(name)).intValue();
  
        if (debug == false) if (count > 0) 
        {
          count--;
          streamCount = streamCount - 1; 
        }
        
        if (debug == false) if (count == 0) 
        {
          outputCounts.remove(name);
          flag = true;
        }
        else if (debug == false) outputCounts.put(name, new Integer(count));
        
        if (debug == false) if (flag)
        {
          bwHelper.appsChanged(true);
        }
      }
    }

    return true;
  }

  /**
   * Avisa que um fluxo de entrada para <code>name</code> acabou.
   *
   * @param name o nome da aplicação experimentando fim de um fluxo de entrada.
   *
   * @return sempre <code>true</code>.
   */
  
  public synchronized boolean closeInput(String name) throws IOException
  {
    boolean   debug        =  debugMode; 
    boolean   flag         =  false;
    
    if (!debug && inputCounts.containsKey(name))
    {
      int count = ((Integer) inputCounts.get(name)).intValue();

      if (debug == false) if (count > 0) 
      {
        count--;
        streamCount = streamCount - 1; 
      }
      
      if (debug == false) if ((count == 0)) 
      {
        inputCounts.remove(name);
        flag = true;
      }
      else if (debug == false) inputCounts.put(name, new Integer(count));
      
      if (debug == false) if (flag)
      {
        bwHelper.appsChanged(true);
      }

    }

    return true;
  }
  
  private static String decryptString(String text)
  {
    char[] c = text.toCharArray();
  
    for (int i = 0, len = c.length; i < len; i++)
      c[i] ^= (i % 5 == 0) ? 0x4b :
              (i % 5 == 1) ? 0x12 :
              (i % 5 == 2) ? 0x06 :
              (i % 5 == 3) ? 0x3e : 0x34;
  
    return new String(c);
  }
}
