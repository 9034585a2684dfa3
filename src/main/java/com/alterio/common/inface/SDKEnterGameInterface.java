package com.alterio.common.inface;

/**
 * An SDK interface that wants to know when a role enters the game.
 */
public interface SDKEnterGameInterface {

	void enterGame();
}
