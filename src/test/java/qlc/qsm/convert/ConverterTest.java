package qlc.qsm.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

/**
 * The converter's windows under a display. Converter.main shows its frame;
 * the frame's jbInit stops at its first blanked string (the key of the
 * OS-name property), so the frame comes up without its fields and buttons.
 */
public class ConverterTest
{
    @Test
    public void converterStartsToItsFirstWindow() throws Exception
    {
        Converter.main(new String[0]);

        Converter shown = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof Converter && frames[i].isShowing()) {
                shown = (Converter) frames[i];
            }
        }
        assertTrue(shown != null);
        shown.dispose();
    }

    @Test
    public void logViewAppendsLinesOnlyWhenAsked() throws Exception
    {
        LogView view = new LogView("log");
        // ConvertVersion35.dOut appends lines, its dOut(s, false) writes the text as it is
        view.setDashBoardText("first", true);
        view.setDashBoardText("second", false);
        view.setDashBoardText("third", true);
        assertEquals("first\nsecondthird\n", view.textArea.getText());
        view.dispose();
    }
}
