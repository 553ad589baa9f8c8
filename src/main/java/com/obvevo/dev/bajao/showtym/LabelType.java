/*
 * Four label kinds as plain constants, with no fields or methods.
 */
package com.obvevo.dev.bajao.showtym;

public enum LabelType {
	Detail,
	Home,
	Login,
	ALBUM
}
