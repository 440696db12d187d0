package com.zenrania.headcreation.customException;

/**
 * @description This is custom exception  which will be thrown when detected head is not supported
 */

public class HeadNotSupportedException extends Exception{
}
