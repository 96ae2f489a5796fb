/*
 * Byte command codes for a host protocol, grouped by value range: 0x01 to 0x06 for device control
 * and identity, 0x10 to 0x18 for configuration and network settings, 0x20 to 0x23 for keys and
 * relays, 0x40 to 0x41 for EEPROM access.
 */
package com.melrazo.group.common;

/**
 * Only constants and no behavior, kept even where nothing refers to them.
 */
@SuppressWarnings("unused")
public class TariqCmd {
	
	public static final byte HOST_CMD_ALIVE		= 0x01;
	public static final byte HOST_CMD_REBOOT	= 0x02;
	public static final byte HOST_CMD_DONE		= 0x03;
	public static final byte HOST_CMD_SET_MAC	= 0x04;
	public static final byte HOST_CMD_GET_MAC	= 0x03;
	public static final byte HOST_CMD_GET_CPUID	= 0x05;
	public static final byte HOST_CMD_IP_MAC	= 0x06;

	public static final byte HOST_CMD_GET_CFG	= 0x10;
	public static final byte HOST_CMD_SET_CFG	= 0x11;
	public static final byte HOST_CMD_SAVE_CFG	= 0x12;

	public static final byte  HOST_CMD_SET_STA	= 0x12;
	public static final byte  HOST_CMD_STA_EN	= 0x13;
	public static final byte  HOST_CMD_STA_AP	= 0x14;
	public static final byte  HOST_CMD_STA_PWD	= 0x15;
	public static final byte  HOST_CMD_AP_EN	= 0x16;
	public static final byte  HOST_CMD_AP_SSID	= 0x17;
	public static final byte  HOST_CMD_AP_PWD	= 0x18;
	
	
	public static final byte HOST_CMD_GET_KEY	= 0x20;
	public static final byte HOST_CMD_GET_RLY	= 0x21;
	public static final byte HOST_CMD_SET_RLY	= 0x22;
	public static final byte HOST_CMD_TIM_RLY	= 0x23;
	
	public static final byte HOST_CMD_EEP_READ	= 0x40;
	public static final byte HOST_CMD_EEP_WRITE	= 0x41;

	
}
