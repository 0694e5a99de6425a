package qlc.qsm.framework.plus;

import qlc.qsm.framework.Service;

/**
 * A plus service that is also a framework Service.
 */
public interface TrueService extends PMPlus, Service
{}
