/*
 * Holds permission name strings as constants in a nested permission class, so callers can write
 * Manifest.permission.NAME; it defines no behavior of its own.
 */
package com.evvelin.bluetooth;

public final class Manifest {

	public static final class permission {
		/**
		 * 读系统日志的权限
		 */
		public static final String READ_LOGS = "android.permission.READ_LOGS";
		/**
		 * 保持设备唤醒
		 */
		public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
		/**
		 * 用来注册/注销外部存储设备
		 */
		public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
		/**
		 * 允许程序写入系统设置
		 */
		public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
	}
}
