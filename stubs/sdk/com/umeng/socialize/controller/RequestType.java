/*
 * Stand-in for the share SDK's request types.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
