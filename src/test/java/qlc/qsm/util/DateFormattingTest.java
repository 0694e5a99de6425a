/*
 * Checks that the no-argument getDateFormatted equals formatting new Date(), and formats again
 * afterwards in case the minute or second turned between the readings.
 */
package qlc.qsm.util;

import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateFormattingTest
{
    @Test
    public void formattedNowIsTheFormattedCurrentDate()
    {
        String before = DateFormatting.getDateFormatted(new Date());
        String now = DateFormatting.getDateFormatted();
        assertTrue(now.equals(before) || now.equals(DateFormatting.getDateFormatted(new Date())));
    }
}
