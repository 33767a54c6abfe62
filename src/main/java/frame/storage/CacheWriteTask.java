/*
 * Logs a key and writes its value to CacheStore.memory and then CacheStore.disk; if the disk save
 * throws, the memory entry stays.
 */
package frame.storage;

import cn.pelderix.meetoftuhao.StringHelper;

class CacheWriteTask implements Runnable {
	
	public String key;
	public Object value;
	
	public CacheWriteTask(String key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + key);
		CacheStore.memory.put(key, value);
		CacheStore.disk.save(key, value);
	}

}
