/*
 * Stand-in for the old package name of ORO's Perl5Util: a thin class that hands on to
 * org.apache.oro.text.perl.Perl5Util (oro:oro from Maven Central). Only the members the
 * project calls (qlc.qsm.util.Utils) are here.
 */
package com.oroinc.text.perl;

public class Perl5Util
{
    private final org.apache.oro.text.perl.Perl5Util util = new org.apache.oro.text.perl.Perl5Util();

    public String substitute(String expression, String input)
    {
        return util.substitute(expression, input);
    }
}
