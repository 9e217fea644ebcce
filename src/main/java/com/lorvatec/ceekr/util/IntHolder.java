/*
 * Package-private mutable holder for one int, whose value starts at 0.
 */
package com.lorvatec.ceekr.util;

class IntHolder {
	int value;
}
