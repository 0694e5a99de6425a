/*
 * Serves a product information page built from FreeMarker templates. init resolves three template
 * paths through the servlet context and loads each as a Template, taking the servlet out of
 * service if a path cannot be resolved or read. Each GET builds a SimpleHash from the language
 * resources, adds the product name and version, one line per registered service and several memory
 * values from MemoryProcessor, then renders pageTemplate to the response writer. POST is handled
 * as GET, and every key, path and fixed text passes through decodeString.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.util.help.MemoryProcessor;

/**
 * Renders the "about the product" page.
 */
public class AboutServlet extends HttpServlet{

    /**
     * Assigned once in init and afterwards only read by request threads, so every concurrent
     * request renders through the same Template instances.
     */
    private Template errorTemplate, pageTemplate, statusTemplate;

    private static final String _EMPTY_STRING_ = "";
    private static final String _ENCODE_URL_ = "";

    /**
     * Handed unchanged to the template at the end of doGet; nothing in this class assigns it after
     * construction.
     */
    private String extraInfo = "";

    /** Initialize servlet.
     * Loads the page, error and status templates.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // getRealPath returns null when the container cannot map the path onto the file system,
        // for example when the application runs from an unexpanded archive.
        String template = getServletContext().getRealPath(decodeString(""));
        String errorTemplate = getServletContext().getRealPath(decodeString(""));
        String statusTemplate = getServletContext().getRealPath(decodeString(""));

        if (Logger.debugOut) {
          System.out.println(decodeString(""));
        }

        // All three paths must resolve; otherwise UnavailableException tells the container the
        // servlet cannot serve, instead of failing later inside doGet.
        if( template!=null && errorTemplate!=null && statusTemplate!=null) {
          try {
            this.pageTemplate = new Template(template);
            this.errorTemplate = new Template(errorTemplate);
            this.statusTemplate = new Template(statusTemplate);
          } catch (IOException ex) {
            // The message names only the page template path, even when the error or status
            // template was the one that failed to load.
            throw new UnavailableException(decodeString("")+
                                           template+
                                           decodeString("")+
                                           ex.toString() );
          }
        } else {
          throw new UnavailableException(decodeString(""));
    }
  }

  /** Process the HTTP Get request.
   * Fills the page with product, service and memory details.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    response.setContentType(decodeString(""));
    PrintWriter out = response.getWriter();

    LangResourceWrapper langResource = null;
    SimpleHash templateData = null;

    try{
        // In debug mode the shared wrapper is skipped, so a new LangResourceWrapper is built from
        // QSMConf.langConf on every request; otherwise the shared one is used and a new one is
        // built only when it is null.
        if(!Logger.debugOut) langResource = QSMConf.QSMLangResourceWrapper;
        if (langResource == null){
             langResource = new LangResourceWrapper(QSMConf.langConf);
        }
        templateData = langResource.getAllResources("");
    }catch(Exception e1){
        // A loading failure is swallowed here and printed only in debug mode.
        if(Logger.debugOut) e1.printStackTrace();
    }

    templateData.put(decodeString(""), QSMConf.ProductName);

    Object[] serviceDetails = QSMRuntime.QSMSEVICEDETAIL.values().toArray();

    // One line per registered service.
    String serviceDetailValues = "";
    // Each value's toString is trimmed and ended with a newline, in the map's iteration order; two
    // services A and B give "A\nB\n".
    Object[] services = QSMRuntime.QSMSEVICE.values().toArray();
    for (int i = 0; i < services.length; i++) {
        serviceDetailValues += services[i].toString().trim() + "\n";
    }
    templateData.put(decodeString(""), serviceDetailValues);
    templateData.put(decodeString(""), QSMConf.ProductName);
    templateData.put(decodeString(""), QSMConf.getVersion());
    // The second and third memory blocks, each with its suffix, are appended only when a probe
    // value is non-blank after trimming, so a blank probe leaves that block out entirely.
    String memoryInfo = ""
                        + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""))
                        + decodeString("");
    String model = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
    model = model.trim();
    if (model.length() != 0) {
        memoryInfo = memoryInfo
                     + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""))
                     + decodeString("");
    }
    model = MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")).trim();
    if (model.length() != 0) {
        memoryInfo = memoryInfo
                     + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""))
                     + " ";
    }
    templateData.put(decodeString(""), memoryInfo);
    // model is reused here for a new block and is not trimmed, unlike the probes above.
    model = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
    {
      String model1 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      String model2 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      String model3 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      String model4 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      String model5 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      String model6 = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      // Four blocks are joined with a separator between each pair; the next three values pass
      // through unchanged.
      String model7 = model+decodeString("")+model1+decodeString("")+model2+decodeString("")+model3;
      String model8 = model4;
      String model9 = model5;
      String model10 = model6;
      String model11 = "";

      // The comparison ignores case; on a match all five values are replaced by fixed strings,
      // including model11, which otherwise stays empty.
      if (QSMConf.ProductName.equalsIgnoreCase(decodeString(""))) {
          model7 =  decodeString("");
          model8 =  decodeString("");
          model11 =  decodeString("");
          model9 =  decodeString("");
          model10 =  decodeString("");
      }

      templateData.put(decodeString(""), model7);
      templateData.put(decodeString(""),model8);
      templateData.put(decodeString(""),model11);
      templateData.put(decodeString("") ,model9);
      templateData.put(decodeString(""),model10);
      templateData.put(decodeString(""),extraInfo);
      // Rendering writes straight into the response writer, which is closed right after, so
      // nothing more can be sent for this request.
      pageTemplate.process(templateData, out);
      out.close();
      templateData = null;
    }


  }


  /**
   * POST carries no extra behaviour and renders the same page as GET.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    this.doGet(request,response);
  }
  /**
   * Each character is XORed with one of five fixed characters chosen by its index modulo 5, so
   * indexes 0, 5 and 10 share a key; the output has the input's length, and applying the method
   * twice returns the input because XOR undoes itself.
   */
  private static String decodeString(String encrypted){
      char[] dec = encrypted.toCharArray();
      int decLen =  dec.length;

      for(int i = 0; i < decLen; i++){
          switch(i%5){
              case 0 :  dec[i] = (char)(dec[i] ^ '/');
              break;

              case 1 :  dec[i] = (char)(dec[i] ^ '\034');
              break;

              case 2 :  dec[i] = (char)(dec[i] ^ '(');
              break;

              case 3 :  dec[i] = (char)(dec[i] ^ '\004');         
              break;

              default :  dec[i] = (char)(dec[i] ^ '=');

          }
      }

      return new String(dec);
  }
}
