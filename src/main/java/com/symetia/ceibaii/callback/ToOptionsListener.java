package com.symetia.ceibaii.callback;

/**
 * Asks the tab host to switch: 1 real time, 2 setting, 3 warning.
 */
public interface ToOptionsListener {
	void toOptions(int itemOption);
}
