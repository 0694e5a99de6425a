package qlc.qsm.bwm.throttle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Um stream de entrada que "estrangula" a velocidade da troca de dados de acordo com o limite definido em {@link #setLimit}.
 *
 */
 
public class ThrottledInputStream extends InputStream
{
  /**
   * Stream onde os bytes estão sendo originados.
   */
  
  private InputStream wrapped;

  private int    bytesPerSecond;
  private long   windowMillis;
  private int    bytesInWindow;

  private long windowStart;
  
  /**
   * Seta o modo debug.
   */

  public static boolean debugMode = false;
  
  private boolean logEnabled = false;

  /**
   * Construtor.
   *
   * @param stream o stream a ser encapsulado.
   */

  public ThrottledInputStream(InputStream stream)
  {
    boolean debug = debugMode;
    wrapped = stream;
    bytesInWindow = 0;
    windowStart = System.currentTimeMillis();
    bytesPerSecond = 9600;
    windowMillis = 1000;
    if (debug) {
      debug = !debug;
    }
  }


  /**
   * Após o "estrangulamento", o throttler válido por
   * <code>window</code> milisegundos, mas que deverá resetar seu estado a cada <code>window</code> milisegundos.
   *
   * @param bytes  a quantidade de bytes que <code>wrapped</code> será limitado a escrever.
   * @param window a janela pela qual esta limitação será válida.
   */

  public void setLimit(int bytes, long window)
  {
    bytesPerSecond = bytes;
    windowMillis = window;
  }


  /**
   * O superstream suporta <i>mark</i>? Respondemos a mesma coisa que o stream
   * sendo abstraído!
   *
   * @return <code>true</code> se o stream encapsulado suporta <i>mark</i>
   * e <code>false</code> caso contrário.
   */

  public boolean markSupported()
  {
    return wrapped.markSupported();
  }

  /**
   * Coloca e atualiza uma marca deste stream. Coisa corriqueira da JVM.
   *
   * @param readLimit
   */

  public void mark(int readLimit)
  {
    wrapped.mark(readLimit);
  }

  /**
   * Reseta a marca para este stream. Coisa corriqueira da JVM.
   *
   * @throws IOException
   */

  public void reset() throws IOException
  {
    wrapped.reset();
  }

  /**
   * Lê um único byte controlando a velocidade da troca de dados de acordo com o definido em {@link ThrottledInputStream.setLimit}.
   *
   * @return <code>int</code> com os dados lidos ou -1 se alcançado o fim do stream.
   *
   * @throws IOException se ocorrer algum problema.
   */

  public int read() throws IOException
  {
    long start = System.currentTimeMillis();
    int i = wrapped.read();
    sleepToRate(1, start);
    bytesInWindow += 1;
    return i;
  }


  /**
   * Lê dados do stream controlando a velocidade da troca de dados de acordo com o definido em
   * {@link ThrottledInputStream.setLimit}.
   *
   * @param b buffer de bytes destino da etapa de leitura. Será preenchido com os dados lidos no começo até terminar o processo de leitura.
   *
   * @return um <code>int</code> com o número retornado pela chamada a <code>wrapped.read(byte[])</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */

  public int read(byte[] b) throws IOException
  {
    long start = System.currentTimeMillis();

    int read = wrapped.read(b);

    if (read != -1) sleepToRate(read, start);

    bytesInWindow += read;

    return read;
  }


  /**
   * Lê dados do stream controlando a velocidade da troca de dados de acordo com o definido em
   * {@link ThrottledInputStream.setLimit}.
   *
   * @param b   buffer de bytes destino da etapa de leitura. Será preenchido com os dados lidos, a partir de <code>off</code>
   * até terminar o processo de leitura.
   * @param off a posição, em <code>b</code>, na qual a escrita terá início.
   * @param len o máximo de bytes a serem lidos de <code>wrapped</code>.
   *
   * @return um <code>int</code> com o número retornado pela chamada a <code>wrapped.read(byte[])</code>.
   *
   * @throws IOException se ocorrer algum problema.
   */

  public int read(byte[] b, int off, int len) throws IOException
  {
    long start = System.currentTimeMillis();

    int read = wrapped.read(b, off, len);

    if (read != -1) sleepToRate(read, start);

    bytesInWindow += read;

    return read;
  }


/**
 * Tenta impor a velocidade mais rápida permitida pelo definido em {@link ThrottledInputStream.setLimit}.
 *
 * @param bytes o <code>int</code> com o número de bytes a serem lidos.
 *
 * @throws IOException se ocorrer algum problema.
 */

  private void throttle(int bytes) throws IOException
  {
    boolean debug = debugMode;
    long now = System.currentTimeMillis();
    long wakeAt = now + computeDelay(bytes);
    if (debug == false) if (wakeAt <= now) return;
    
    try
    {
      if (debug == false) 
      {
        Thread.sleep(wakeAt - now);
      }
    }
    catch (InterruptedException ie) {}
  }

  /**
   * Calcula e impõe a velocidade matemática mais exata para a quantidade de bytes lidos.
   *
   * @param bytes o <code>int</code> com o número de bytes a serem lidos.
   * @param start o tempo a partir do qual já foram lidos <code>bytes</code> bytes.
   *
   * @throws IOException se ocorrer algum problema.
   */

  private void sleepToRate(int bytes, long start) throws IOException
  {
    boolean debug = debugMode; 
    
    try
    {
      double rate = bytesPerSecond;

      // Calculate how long the bytes take at our rate, less the time it took us to read them.

      double tt = (double) bytes * windowMillis / rate - (System.currentTimeMillis() - start);

      // Calculate how long we should sleep

      int sleepTime = new Double(tt).intValue();

      if (debug == false) 
      {
        if (sleepTime > 0) Thread.sleep(sleepTime);
      }
    }
    catch (InterruptedException ie) {}
    catch (Exception e)
    {
      System.out.println(decryptString(""));
      e.printStackTrace();
    }
  }


  /**
   * Reseta as informações sobre a janela de aplicação das conseqüências do definido em {@link ThrottledInputStream.setLimit}.
   */

  private void resetWindow()
  {
    windowStart = System.currentTimeMillis();
    bytesInWindow = 0;
  }


  /**
   * Retorna o número de bytes disponíveis substraídos do número de bytes em calculados em <code>bytesInWindow</code>.
   *
   * @return um <code>int</code> com o número de bytes disponíveis ou zero, se o número de bytes disponíveis for negativo.
   */

  public int available() throws IOException
  {
    boolean debug = debugMode; 
    
    // Make sure we haven't crossed into a new window

    long now = System.currentTimeMillis();
    if (now - windowStart > windowMillis) resetWindow();

    int available = wrapped.available() - bytesInWindow;
    
    if (available < 0) available = 0;
    
    if (debugMode) debugMode = !debug;

    return available;
  }


  /**
   * Calcula o tempo em que <code>numBytes</code> deverão ser lidos no stream.
   *
   * @param numBytes o <code>int</code> com o número de bytes a serem lidos no stream.
   *
   * @return o atraso que satisfaz <code>numBytes</code> lidos em relação às informações em {@link ThrottledInputStream.setLimit}.
   *
   * @throws IOException se ocorrer algum problema.
   */

  private int computeDelay(int numBytes) throws IOException
  {
    boolean debug = debugMode; 
    long addTime = 0;
    int outstandingBytes = numBytes;
    
    if (debug == false) 
    {
      if (outstandingBytes < 0)
      {
        outstandingBytes = 0;
        return (int) (addTime + (windowMillis * outstandingBytes / bytesPerSecond));
      }
    
      // Time left in the current window
      addTime = windowMillis - (System.currentTimeMillis() - windowStart);
    
      if (addTime < 0) addTime = 0;
    
      outstandingBytes -= bytesPerSecond;
      if (outstandingBytes < 0) outstandingBytes = 0;
    }

    return (int) (addTime + (windowMillis * outstandingBytes / bytesPerSecond));
  }


    /**
     * Avança <code>n</code> bytes na posição do stream.
     *
     * @param n a quantidade de bytes a ser pulada na posição atual do stream.
     *
     * @throws IOException se ocorrer algum problema.
     *
     * @return o número efetivamente pulado do stream ou o <i>count</i> aproximado que realmente foi pulado. Algumas implementações podem não pular precisamente o número solicitado de bytes.
     */

    public long skip(long n) throws IOException
  {
    return wrapped.skip(n);
  }


    /**
     * Fecha o stream e libera o espaço da memória RAM ocupado por <code>wrapped</code>.
     *
     * @throws IOException se ocorrer algum problema.
     */

    public void close() throws IOException
  {
    wrapped.close();
    wrapped = null;
  }

  /**
   * Imprime o texto <code>p</code> se o debug estiver ativado, senão não imprime nada.
   *
   * @param p String representando a mensagem para ser impressa no debug do stream.
   */

  private void log(String p)
  {
    if (logEnabled) System.out.println(p);
  }
  
  private static String decryptString(String text)
  {
    char[] c = text.toCharArray();
  
    for (int i = 0, len = c.length; i < len; i++)
      c[i] ^= (i % 5 == 0) ? 0x7c :
              (i % 5 == 1) ? 0x6a :
              (i % 5 == 2) ? 0x02 :
              (i % 5 == 3) ? 0x11 : 0x1a;
  
    return new String(c);
  }
}
