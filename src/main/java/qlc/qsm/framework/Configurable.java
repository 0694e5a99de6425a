package qlc.qsm.framework;

import qlc.qsm.config.Configuration;

/**
 * implemented by Configurable abject to support config load and save
*/
public interface Configurable
{
  public boolean load();

  public boolean load(Configuration c);

  public boolean save();
}
