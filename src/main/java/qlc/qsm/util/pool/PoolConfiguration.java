package qlc.qsm.util.pool;

/**
 * This interface will encapsulate all the objects configuration properties
 * which will be grouped in a single class.
 */
public interface PoolConfiguration {
	/**
	 * 
	 * @return initial pool size. Pool will be created with this size
	 */
	public int getInitPoolSize();

	/**
	 * 
	 * @return minimum pool size, Pool thread count should not go down from this
	 *         number
	 */
	public int getMinPoolSize();

	/**
	 * 
	 * @return max pool size.
	 */
	public int getMaxPoolSize();

	/**
	 * 
	 * @return Pool incrementation capacity.
	 */
	public int getCapacityIncrement();

	/**
	 * 
	 * @return Pool Decrementional Capacity.
	 */
	public int getCapacityDecrement();

	/**
	 * 
	 * @return Pool Name.
	 */
	public String getName();
}
