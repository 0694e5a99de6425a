/*
 * Unchecked configuration error, plus a static flag other package classes branch on.
 */
package qlc.qsm.config;

public class ConfigurationException extends RuntimeException{
    public static boolean enabled = false;

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String s) {
        super(s);
    }

}
