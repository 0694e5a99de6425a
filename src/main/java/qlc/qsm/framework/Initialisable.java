package qlc.qsm.framework;

/**
 * implemented by Initialisable objects to support init and destroy
*/
public interface Initialisable
{

/**
* init this module
* @return <code>true</code>, if init was successfull
*/
public boolean init();

/**
* destroy this module
* @return <code>true</code>, if inter module references are destroyed
*/
      public boolean destroy();
}
