package com.renrilia;

/**
 * 集成化启动类。
 * 
 */
public interface Bootstrap 
{
}
