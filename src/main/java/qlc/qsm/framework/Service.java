/*
 * Lifecycle contract: start, stop, restart and reload report success; enabled and running states
 * are queryable.
 */
package qlc.qsm.framework;

public interface Service {
    public boolean start();

    public boolean stop();

    public boolean restart();

    public boolean reload();

    public void setEnabled(boolean state);

    public boolean isEnabled();

    public boolean isRunning();
}
