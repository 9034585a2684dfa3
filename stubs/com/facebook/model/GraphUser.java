/*
 * Stand-in for the Facebook SDK 3 GraphUser (see com.facebook.Session).
 */
package com.facebook.model;

public interface GraphUser {

	String getId();
}
