package com.renrilia.xscript;

/**
 * Process watcher, passed on unchanged through the statements
 */
public interface ExecuteWatcher {
}
