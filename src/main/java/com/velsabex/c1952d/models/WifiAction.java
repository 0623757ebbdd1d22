package com.velsabex.c1952d.models;

/**
 * One action of a Wi-Fi action list sent to the car (CMD_SendWifiActions); ControlService only
 * holds such a list.
 */
public class WifiAction {
}
