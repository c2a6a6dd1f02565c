package com.jaltelio.QDReader.support;

/**
 * Single-method unit of work run by TaskUtil.
 */
public interface Task{
	public void execute();
}
