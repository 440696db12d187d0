/*
 * Checked exception with no members of its own beyond those of Exception.
 */
package com.zenrania.headcreation.customException;

public class ServerError extends Exception{
}
