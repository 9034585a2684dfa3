package com.alterio.common.inface;

import android.content.Context;
import android.os.Bundle;

/**
 * The game's commands to the game SDK.
 */
public interface SDKInterface {

	void init();

	void login();

	void pay(int payId, Context context);

	void logout();

	void changeAccount();

	void eventTrack(Bundle params);

	void expandMessage(int iMsg);
}
