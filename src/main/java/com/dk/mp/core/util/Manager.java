package com.dk.mp.core.util;

/**
 * 业务管理类的基类
 */
public class Manager {
}
