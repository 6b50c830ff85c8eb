/*
 * HTTP methods a request can use; the delegate turns each one into the matching Apache request
 * class.
 */
package com.dalvemex.apps.mobile.android.rest;

public enum RestAction
{
	GET, POST, DELETE, PUT;
}
