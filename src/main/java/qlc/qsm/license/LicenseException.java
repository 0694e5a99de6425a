/*
 * A checked exception carrying a message, plus a static flag shared across the package.
 */
package qlc.qsm.license;

public class LicenseException
        extends Exception
{
    public static boolean tamperFlag = false;

    public LicenseException(String msg)
    {
        super(msg);
    }
}
