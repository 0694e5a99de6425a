/*
 * Counter that hands out consecutive longs, starting at 1 or at a given value.
 */
package qlc.qsm.util;

/**
 类描述	:Simple sequence generator.
 **/
public class Sequence {

  private long value;

  public Sequence() {
	 value = 1;
  }

  public Sequence(long value) {
	 this.value = value;
  }

  public long nextNumber() {
	 // Returns the current value and then advances it, so a new Sequence yields 1, 2, 3.
	 return value++;
  }

  public void reset()
  {
	  value = 1;
  }

  public void reset(long value)
  {
	  this.value = value;
  }

}
