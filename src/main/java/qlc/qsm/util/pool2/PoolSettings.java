/*
 * Sizing values that a WorkerPool copies when it is built; PoolConfig supplies them.
 */
package qlc.qsm.util.pool2;

public interface PoolSettings
{
  public int getInitialSize();
  public int getMinIdle();
  public int getMaxSize();
  public int getGrowStep();
  public int getShrinkStep();
  public String getUrl();
}
