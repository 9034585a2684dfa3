package com.alterio.autoupdate;

/**
 * One game server of the version file: state 1 is maintenance, stateMessage its text.
 */
public class ServerBean {
	public String id;
	public String name;
	public String ip;
	public int state;
	public String stateMessage;
	public String section;
}
