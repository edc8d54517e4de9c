package com.renrilia.load;

/**
 * An object that a Loader can load: identified by id, with the time it was
 * loaded and a time after which it is expired
 */
public interface Loadable {

	String getId();

	/**
	 * The time (ms) the object was created or loaded
	 */
	long getTimestamp();

	/**
	 * Whether the object is expired at the time now (ms)
	 */
	boolean isExpired(long now);

	/**
	 * Expire the object from the time t (ms) on
	 */
	void expire(long t);

	/**
	 * Keeps the timestamp and the expiry; subclasses give the id
	 */
	abstract class Abstract implements Loadable {

		protected long timestamp = System.currentTimeMillis();

		/**
		 * 0 means never expired
		 */
		protected long expiredTime = 0;

		@Override
		public long getTimestamp() {
			return timestamp;
		}

		@Override
		public boolean isExpired(long now) {
			return expiredTime > 0 && now >= expiredTime;
		}

		@Override
		public void expire(long t) {
			expiredTime = t;
		}
	}
}
