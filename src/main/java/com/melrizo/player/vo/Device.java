/*
 * Mutable device id and name, copied into Crashlytics keys once set.
 */
package com.melrizo.player.vo;

public class Device {
    public String id;
    public String name;
}
