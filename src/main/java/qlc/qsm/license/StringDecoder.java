/*
 * Holds one string and hands it to StringScrambler; decode returns that class's buildKey result.
 */
package qlc.qsm.license;

class StringDecoder
{

    String value;

    public StringDecoder(String value)
    {
        this.value = null;
        this.value = value;
    }

    public String decode()
    {
    	return (new StringScrambler(value)).buildKey();
    }
}
