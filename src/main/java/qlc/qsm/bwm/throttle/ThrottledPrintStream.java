package qlc.qsm.bwm.throttle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
* Stream de saída onde a troca de dados é <i>throttled</i>.
*
* O comportamento normal de um {@link PrintStream} é não lançar exceções,
* apenas setá-las através do método {@link PrintStream.checkError}.
*/
 
public class ThrottledPrintStream extends PrintStream
{
  /**
   * Número máximo de bytes que uma thread poderá escrever neste stream
   * por segundo.
   */
  
  private int bytesPerSecond;

  /**
   * Número de milisegundos que <code>bytesPerSecond.</code> simboliza.
   */
  
  private long windowMillis;

  /**
   * Número de bytes escritos na atual janela em que <code>bytesPerSecond</code>
   * está sendo contado.
   */
  
  private int bytesInWindow = 0;

  /**
   * Início da janela de tempo em que <code>bytesPerSecond</code> está sendo contado.
   * Quando compara com o instante em que se está tentando escrever no stream, o valor
   * pode ser alterado para que o throttling seja refeito em cima da nova janela.
   */
  
  private long windowStart = System.currentTimeMillis();

  /**
   * Construtor.
   *
   * @param out o <code>OutputStream</code> a ser encapsulado.
   */

  public ThrottledPrintStream(OutputStream out)
  {
    super(out);
    bytesPerSecond = 9600;
    windowMillis = 1000;
  }

  /**
   * Seta o número de bytes durante um período.
   *
   * @param bytes  o número máximo de bytes que se deseja escrever pelo stream.
   * @param window o período no qual será permitir <code>bytes</code> bytes.
   */

  public void setLimit(int bytes, long window)
  {
    bytesPerSecond = bytes;
    windowMillis = window;
  }

  /**
   * Escreve e <i>throttles</i> um único byte.
   *
   * @param b o <i>int</i> a ser <i>throttled</i>.
   */
  
  public void write(int b)
  {
    throttle(1);
    bytesInWindow += 1;
    super.write(b);
  }


  /**
   * Escreve e <i>throttles</i> um buffer de bytes.
   *
   * @param buf o buffer de bytes a ser <i>throttled</i>.
   *
   * @throws IOException quando algum erro ocorrer já que essa implementação
   * está limitando a velocidade da troca de dados.
   */
 
  public void write(byte[] buf) throws IOException 
  {
    write(buf, 0, buf.length);
  }

  /**
   * Escreve e <i>throttles</i> uma parte de <code>buf</code>.
   *
   * @param buf o buffer de bytes a ser <i>throttled</i>.
   * @param off o início da escrita em <code>buf</code>.
   * @param len o número máximo de bytes a serem escritos em <code>wrapped</code>.
   */

  public void write(byte[] buf, int off, int len) 
  {
    boolean debug = ThrottledInputStream.debugMode; 
    
    int availableBytes = availableBytes();
  
    // If there's room for us to write it immediately, or debug mode turns the
    // throttling off, just hand it off.
    
    if (debug || availableBytes >= len) {
        bytesInWindow += len;
        super.write(buf, off, len);
        return;
    }
  
    //
    // Otherwise write it in chunks limited to the bytes available
    // in the current window.

    int written = 0;
  
    while (debug == false && written < len) {
      bytesInWindow += availableBytes;
  
      long start = System.currentTimeMillis();
  
      super.write(buf, off + written, availableBytes);
  
      written += availableBytes;
      sleepToRate(availableBytes, start);
  
      // Figure out what's available based upon our rate

      availableBytes = availableBytes();
  
      // If there are more bytes available now than there are bytes left
      // in the buffer to write, just write the stuff we have

      if (availableBytes > len - written) availableBytes = len - written;
    }
  }

  /**
   * Tenta impor a velocidade mais rápida permitida pelo definido em {@link ThrottledPrintStream.computeDelay}.
   *
   * @param bytes o <code>int</code> com o número de bytes a serem escritos.
   */

  private void throttle(int bytes) 
  {
    boolean debug = ThrottledInputStream.debugMode; 
    long wakeAt = System.currentTimeMillis() + computeDelay(bytes);
    if (debug == false) if (wakeAt <= System.currentTimeMillis()) return;

    try 
    {
      if (debug == false) Thread.sleep(wakeAt - System.currentTimeMillis());
    }
    catch (InterruptedException ie) {}
  }

  /**
   * Calcula o tempo em que <code>bytes</code> deverá ser escritos no stream.
   *
   * @param bytes o <code>int</code> com o número de bytes a ser escrito no stream.
   *
   * @return o atraso que satisfaz <code>bytes</code> escritos em relação às informações em {@link ThrottledInputStream.setLimit}.
   */

  private int computeDelay(int bytes) 
  {
    boolean debugMode = ThrottledInputStream.debugMode; 
    int outstandingBytes = bytes - availableBytes();
    long addTime = 0;

    if (debugMode == false) 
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
   * Retorna o número de bytes disponíveis de acordo com as informações em {@link ThrottledInputStream.setLimit} sem que ocorra
   * <i>throttling</i> na escrita dos dados no stream.
   *
   * @return um <code>int</code> com o número de bytes disponíveis ou zero, se o número de bytes disponíveis for negativo.
   */

  private int availableBytes() 
  {
    if (System.currentTimeMillis() - windowStart >= windowMillis) resetWindow();

    int available = bytesPerSecond - bytesInWindow;
    if (available < 0) available = 0;
    return available;
  }

  /**
   * Reseta as informações sobre a janela de aplicação das conseqüências do definido em {@link ThrottledPrintStream.setLimit}.
   */

  private void resetWindow() 
  {
    windowStart = System.currentTimeMillis();
    bytesInWindow = 0;
  }

  /**
   * Calcula e impõe a velocidade matemática mais exata para a quantidade de bytes escritos.
   *
   * @param bytes o <code>int</code> com o número de bytes escritos.
   * @param start o tempo a partir do qual já foram escritos <code>bytes</code> bytes.
   */

  private void sleepToRate(int bytes, long start) 
  {
    boolean debug = ThrottledInputStream.debugMode; 
    
    try 
    {
      double rate = bytesPerSecond;
    
      // Calculate how long the bytes take at our rate, less the time it took us to write them.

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
	  
	private static String decryptString(String text)
	{
	  char[] c = text.toCharArray();
	
	  for (int i = 0, len = c.length; i < len; i++)
	    c[i] ^= (i % 5 == 0) ? 0x4b :
	            (i % 5 == 1) ? 0x21 :
	            (i % 5 == 2) ? 0x5b :
	            (i % 5 == 3) ? 0x75 : 0x6c;
	
	  return new String(c);
	}
}
