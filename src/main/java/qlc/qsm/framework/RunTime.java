package qlc.qsm.framework;

public interface RunTime {
    public static final String USERMANAGER= "";

    /**
     * return the manager of the service for the given key
     * @param manager key of the manager
     * @return the manager
     */
    public Object getSManager(String manager);
}
