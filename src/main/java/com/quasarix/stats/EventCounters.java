package com.quasarix.stats;

/**
 * 事件计数器
 */
public final class EventCounters {

	/** 
	 * 曝光次数记录器
	 */
	private int exposureCount;

	/** 
	 * 点击次数记录器
	 */
	private int clickCount;

	/** 
	 * 加载次数记录器
	 */
	private int loadCount;

	/** 
	 * 错误次数记录器
	 */
	private int errorCount;

	/** 
	 * 重试次数记录器
	 */
	private int retryCount;

	/** 
	 * 获取曝光次数记录器
	 * @return 曝光次数
	 */
	public final int getExposureCount() {
		return exposureCount;
	}

	/** 
	 * 设置曝光次数记录器
	 * @param exposureCount 曝光次数
	 */
	public final void setExposureCount(int exposureCount) {
		this.exposureCount = exposureCount;
	}

	/** 
	 * 获取点击次数记录器
	 * @return 点击次数
	 */
	public final int getClickCount() {
		return clickCount;
	}

	/** 
	 * 设置点击次数记录器
	 * @param clickCount 点击次数
	 */
	public final void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	/** 
	 * 获取加载次数记录器
	 * @return 加载次数
	 */
	public final int getLoadCount() {
		return loadCount;
	}

	/** 
	 * 设置加载次数记录器
	 * @param loadCount 加载次数
	 */
	public final void setLoadCount(int loadCount) {
		this.loadCount = loadCount;
	}

	/** 
	 * 获取错误次数记录器
	 * @return 错误次数
	 */
	public final int getErrorCount() {
		return errorCount;
	}

	/** 
	 * 设置错误次数记录器
	 * @param errorCount 错误次数
	 */
	public final void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	/** 
	 * 获取重试次数记录器
	 * @return 重试次数
	 */
	public final int getRetryCount() {
		return retryCount;
	}

	/** 
	 * 设置重试次数记录器
	 * @param retryCount 重试次数
	 */
	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
